/*
 * Battle in which knights with orc views attack a copy of a given world plan. The constructor
 * registers the building listener and three attack points in tile units. loadAssets2 copies the
 * plan's buildings and obstacles into the world and sets the town total. It then spawns one knight
 * per point, scaled by tile size, and paths each knight toward the first ballista found. Each
 * render advances timers, and once the town's children iterator is empty it marks the screen
 * finished and returns to the main menu.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.action.PathFinder;
import com.prirevik.greedforgloryt1.action.SequenceAction;
import com.prirevik.greedforgloryt1.game.building.ResourceEconomy;
import com.prirevik.greedforgloryt1.game.event.DurationEvent;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.Obstacle;
import com.prirevik.greedforgloryt1.game.world.Town;
import com.prirevik.greedforgloryt1.game.world.UnitEntity;
import com.prirevik.greedforgloryt1.game.world.WorldManager;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.UnitType;

import java.util.Iterator;
import java.util.LinkedList;

public class TutorialOrcAttackScreen extends ActionOwner {
    /**
     * Spawn points in tiles, multiplied by the world tile size in loadAssets2; with a tile size of
     * 2 the point (2, 17) becomes (4, 34).
     */
    private LinkedList attackPoints = new LinkedList();
    private WorldManager attackPlan;

    public TutorialOrcAttackScreen(MainGame game, WorldManager attackPlan) {
        super(game, "tutorialOrcAttack");
        this.attackPlan = attackPlan;
        this.registerEvent(DurationEvent.class, new BuildingEventListener2(this));
        this.subscribeEvents();
        this.attackPoints.add(new Vector2(0.0F, 18.0F));
        this.attackPoints.add(new Vector2(2.0F, 17.0F));
        this.attackPoints.add(new Vector2(-10.0F, 13.0F));
    }

    @Override
    protected void loadAssets2() {
        super.loadAssets2();
        this.setupPlan(this.attackPlan, BattleMode.ATTACK);
        applyBallistaBonus(this.town);
        float multiplier = this.world.getConfig().getTileSize();
        // Only the first ballista found is targeted; with none, knights are still placed but get
        // no path.
        Building ballista = null;
        Iterator target = this.town.getEntities().iterator();

        while(target.hasNext()) {
            Building next = (Building)target.next();
            if(next.getBuildingStats() == BuildingType.BALLISTA) {
                ballista = next;
                break;
            }
        }

        target = this.attackPoints.iterator();

        while(target.hasNext()) {
            Vector2 next1 = (Vector2)target.next();
            UnitEntity unitEntity = new UnitEntity(this.world, UnitType.KNIGHT);
            unitEntity.setHealth((float)unitEntity.getSlotCount());
            this.gameState.createOrcUnitView(unitEntity, this.skin, this.rootGroup2);
            unitEntity.setDirty(true);
            this.placeUnit(unitEntity, next1.x * multiplier, next1.y * multiplier);
            if(ballista != null) {
                // Existing tasks are cleared before the path is added, and a null path leaves the
                // knight with no task.
                unitEntity.clearTasks();
                SequenceAction path = PathFinder.pathNearTarget(this.world, unitEntity, ballista);
                if(path != null) {
                    unitEntity.addTask(path);
                }
            }
        }

    }

    /**
     * Sums ResourceEconomy.storageCost over every town entity and stores it with setTotal; an
     * empty town gives 0.
     */
    private static void applyBallistaBonus(Town town) {
        int total = 0;

        Building building;
        // The addition sits in the loop's update clause, so it runs after each building has been
        // fetched in the body.
        for(Iterator buildings = town.getEntities().iterator(); buildings.hasNext(); total += ResourceEconomy.storageCost(building)) {
            building = (Building)buildings.next();
        }

        town.setTotal(total);
    }

    /**
     * World id and lastSyncId both take the plan's last save time. Each building and obstacle copy
     * is marked dirty and then added to this world. Actors are refreshed and notifying is switched
     * on only after every entity is in.
     */
    private void setupPlan(WorldManager worldPlan, BattleMode mode) {
        this.world.setWorldId(worldPlan.getLastSaveTime());
        this.lastSyncId = worldPlan.getLastSaveTime();

        Building building;
        for(Iterator entitis = worldPlan.getEntities().iterator(); entitis.hasNext(); this.world.addBuilding(building)) {
            Building next = (Building)entitis.next();
            building = this.copyBuilding(next);
            building.setDirty(true);
        }

        Obstacle obstacle;
        for(Iterator sceneObjects = worldPlan.getSceneObjects().iterator(); sceneObjects.hasNext(); this.world.addObstacle(obstacle)) {
            Obstacle next1 = (Obstacle)sceneObjects.next();
            obstacle = this.copyObstacle(next1);
            obstacle.setDirty(true);
        }

        this.refreshActors(mode);
        this.setBuildModeVisible(mode.getAttacking());
        this.world.setNotifying(true);
    }

    /**
     * Copies id, deposit type, position, timer total and clear end time into a new obstacle owned
     * by this world.
     */
    private Obstacle copyObstacle(Obstacle source) {
        Obstacle obstacle = new Obstacle(this.world);
        obstacle.setId(source.getId());
        obstacle.setDepositType(source.getDepositType());
        obstacle.setPosition(source.getPosition());
        obstacle.setTimerTotalTime(source.getTimerTotalTime());
        obstacle.setClearEndTime(source.getClearEndTime());
        return obstacle;
    }

    /**
     * Builds a new building owned by this screen's world from the source's values, including id,
     * position, type, health and level.
     */
    private Building copyBuilding(Building target) {
        Building building = new Building(this.world);
        building.setId(target.getId());
        building.setPosition(target.getPosition());
        building.setLevel(target.getLevel2());
        building.setType(target.getBuildingStats());
        building.setTrainStartTime(target.getLastCollectionTime());
        building.setBuildEndTime(target.getBoostEndTime());
        building.setTimerTotalTime(target.getBuildEndTime());
        building.setLastCollectionTime(target.getUpgradeEndTime());
        building.setUpgradeEndTime(target.getTimerTotalTime());
        building.setBoostEndTime(target.getTrainStartTime());
        building.setHealth(target.getHealth());
        building.setWorkerCount(target.getCapacity());
        return building;
    }

    @Override
    protected void onBuildingDestroyed(Building building) {
        ResourceEconomy.onBuildingPlaced(this.town, building);
    }

    @Override
    protected void initStage() {
        super.initStage();
        Table table = new Table();
        table.setFillParent(true);
        Stack stack = new Stack();
        Table table2 = new Table();
        table.add(stack).fill().expand();
        stack.add(table2);
        this.rootGroup.addActor(table);
    }

    @Override
    public void render(float delta) {
        this.updateTimers();
        if(!this.town.getChildren().iterator().hasNext()) {
            this.finished = true;
            this.onArmyDefeated();
        }

        super.render(delta);
    }

    @Override
    public boolean onBackPressed() {
        this.showQuitPopup();
        return true;
    }

    @Override
    protected void onArmyDefeated(){
        this.game.returnToMainMenu();
        this.game.refreshMainMenu();
    }
}
