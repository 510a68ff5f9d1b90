package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.BuildingConverter;
import com.prirevik.greedforgloryt1.game.event.DurationEvent;
import com.prirevik.greedforgloryt1.game.building.ResourceEconomy;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.UnitEntity;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.net.message.Action;
import com.prirevik.greedforgloryt1.net.message.UnitData;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.net.message.ViewBattleResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ReplayScreen extends ActionOwner {
    private LinkedList<ActionBinding> replayEvents;
    private Map<Integer, UnitEntity> unitsById;
    private long duration;

    private long elapsed = 0;
    int speedMultiplier = 1;
    TextButton speedButton;

    public ReplayScreen(MainGame game) {
        super(game, "replay");
        registerEvent(DurationEvent.class, new BattleEventListener2(this));
        subscribeEvents();
    }

    @Override
    protected void initStage() {
        super.initStage();

        Table root = new Table();
        root.setFillParent(true);
        Stack overlayStack = new Stack();
        Table overlayTable = new Table();

        root.add(overlayStack).b().j();
        overlayStack.add(overlayTable);

        rootGroup.addActor(root);

        Stack honorStack = new Stack();

        Table damageTable = new Table();
        honorStack.add(new Image(skin.getDrawable("battle/honor_bg")));
        honorStack.add(damageTable);

        Stack starStack = new Stack();
        starStack.add(new Image(skin, "battle/damage_star0"));
        starImage1 = new Image(skin, "battle/damage_star1");
        starStack.add(starImage1);
        starImage1.setVisible(false);
        starImage2 = new Image(skin, "battle/damage_star2");
        starStack.add(starImage2);
        starImage2.setVisible(false);
        starImage3 = new Image(skin, "battle/damage_star3");
        starStack.add(starImage3);
        starImage3.setVisible(false);

        damageTable.add(starStack).g().j();

        Table damageTable2 = new Table();

        damageTable2.add(new Label("DAMAGE:", skin, "attack-damage"));

        damageTable2.row();

        damageLabel = new Label("0%", skin, "attack-damage");
        damageTable2.add(damageLabel);

        damageTable.add(damageTable2);
        overlayTable.add(honorStack).f().g().f(20).g(20);

        timeLabel = new Label(Localization.formatDuration(remainingTime), skin);
        overlayTable.add(timeLabel).e().f().j();

        overlayTable.row();

        TextButton returnHomeButton = new TextButton("RETURN\nHOME", skin, "return_home_button");
        returnHomeButton.addListener(new ReturnHomeListener(this));
        overlayTable.add(returnHomeButton).h().g().h(20).g(20);

        Table speedTable = new Table();
        speedTable.add(new Label("REPLAY SPEED:", skin));
        speedTable.row();
        speedButton = new TextButton(speedMultiplier + "x", skin, "purple_button");
        speedButton.addListener(new ReplaySpeedListener(this));
        speedTable.add(speedButton);
        overlayTable.add(speedTable).h().e();
    }

    @Override
    protected void onBuildingEvent(Building b) {
        ResourceEconomy.onBuildingPlaced(world, b);
    }

    @Override
    public void render(float delta) {
        refreshHud();
        if(remainingTime > 0) {
            remainingTime -= frameTime * speedMultiplier;
            timeLabel.setText(Localization.formatDuration(remainingTime));

            elapsed += frameTime * speedMultiplier;
            ActionBinding ab = replayEvents.peek();
            while(ab != null && elapsed >= ab.delay) {
                replayEvents.removeFirst();
                UnitEntity u = unitsById.get(ab.action.elementId);
                if(u != null) {
                    u.setHealth((float)u.getLastAttackTime());
                    setUnitPosition(u, ab.action.position.x * 5, ab.action.position.y * 5);
                }

                ab = replayEvents.peek();
            }
            if(remainingTime <= 0) {
                finished = true;
            }
        }
        super.render(delta * speedMultiplier);
    }

    public void loadReplay(ViewBattleResponse vbr) {
        applyState(vbr.world, BattleMode.ATTACK, false);

        duration = vbr.combatEndTime.getTime() - vbr.combatStartTime.getTime();
        timeLabel.setText(Localization.formatDuration(duration));

        replayEvents = new LinkedList<>();
        for(Action action : vbr.placements) {
            replayEvents.add(new ActionBinding(this, action, action.time.getTime() - vbr.combatStartTime.getTime()));
        }
        unitsById = new HashMap<>();
        for(UnitData d : vbr.deployedUnits) {
            UnitEntity e = BuildingConverter.toObstacle(d, world);
            if(e.getItemType() != UnitType.DEFAULT) {
                Decoration.attachSprite(e, skin, batch);
                e.setDirty(true);
                unitsById.put(d.unitId, e);
            }
        }

        world.setWorldId(0);
        ResourceEconomy.recalcStorageCapacity(world);
    }

    @Override
    public void onActivate() {
        super.onActivate();
        remainingTime = duration;
    }

    @Override
    public boolean onBackPressed() {
        game.openNewGameScreen();
        return true;
    }
}
