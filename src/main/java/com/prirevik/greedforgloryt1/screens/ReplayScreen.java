/*
 * Plays back a recorded battle. loadReplay applies the recorded world, turns each recorded
 * placement into an ActionBinding whose delay is its offset from combat start, and maps recorded
 * unit ids to prepared units. Each frame, render advances a replay clock by elapsed milliseconds
 * times the speed multiplier, places every unit that has come due, and counts down the time shown
 * in the status label. onActivate resets the countdown to the full duration, so loadReplay must
 * set the duration before activation.
 */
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
    /**
     * Pending placements in recorded order; render only ever inspects and removes the head.
     */
    private LinkedList<ActionBinding> replayEvents;
    /**
     * Prepared units keyed by recorded unit id; a placement whose id is absent is dropped without
     * placing anything.
     */
    private Map<Long, UnitEntity> unitsById;
    /**
     * Combat length in ms: end time minus start time.
     */
    private long duration;
    /**
     * Countdown in ms, reset to duration by onActivate; reaching 0 or below marks the replay
     * finished.
     */
    private long remainingTime;

    /**
     * Replay clock in ms, scaled by the speed multiplier and compared with each binding's delay.
     */
    private long elapsed = 0;
    /**
     * Holds 1, 2 or 4; ReplaySpeedListener cycles it.
     */
    int speedMultiplier = 1;
    TextButton speedButton;

    public ReplayScreen(MainGame game) {
        super(game, "replay");
        // Duration events trigger the gold and iron effects through BattleEventListener2.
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

        root.add(overlayStack).fill().expand();
        overlayStack.add(overlayTable);

        rootGroup.addActor(root);

        Stack honorStack = new Stack();

        Table damageTable = new Table();
        honorStack.add(new Image(skin.getDrawable("battle/honor_bg")));
        honorStack.add(damageTable);

        Stack starStack = new Stack();
        starStack.add(new Image(skin, "battle/damage_star0"));
        stage1Image = new Image(skin, "battle/damage_star1");
        starStack.add(stage1Image);
        stage1Image.setVisible(false);
        stage2Image = new Image(skin, "battle/damage_star2");
        starStack.add(stage2Image);
        stage2Image.setVisible(false);
        stage3Image = new Image(skin, "battle/damage_star3");
        starStack.add(stage3Image);
        stage3Image.setVisible(false);

        damageTable.add(starStack).left().expand();

        Table damageTable2 = new Table();

        damageTable2.add(new Label("DAMAGE:", skin, "attack-damage"));

        damageTable2.row();

        progressLabel = new Label("0%", skin, "attack-damage");
        damageTable2.add(progressLabel);

        damageTable.add(damageTable2);
        overlayTable.add(honorStack).top().left().padTop(20).padLeft(20);

        statusLabel = new Label(Localization.formatDuration(remainingTime), skin);
        overlayTable.add(statusLabel).center().top().expand();

        overlayTable.row();

        TextButton returnHomeButton = new TextButton("RETURN\nHOME", skin, "return_home_button");
        returnHomeButton.addListener(new ReturnHomeListener(this));
        overlayTable.add(returnHomeButton).bottom().left().padBottom(20).padLeft(20);

        Table speedTable = new Table();
        speedTable.add(new Label("REPLAY SPEED:", skin));
        speedTable.row();
        speedButton = new TextButton(speedMultiplier + "x", skin, "purple_button");
        speedButton.addListener(new ReplaySpeedListener(this));
        speedTable.add(speedButton);
        overlayTable.add(speedTable).bottom().center();
    }

    @Override
    protected void onBuildingDestroyed(Building b) {
        ResourceEconomy.onBuildingPlaced(town, b);
    }

    @Override
    public void render(float delta) {
        updateTimers();
        if(remainingTime > 0) {
            // For example, at 2x speed with 16 ms elapsed, the countdown drops by 32 ms and the
            // replay clock advances by 32 ms.
            remainingTime -= elapsedMs * speedMultiplier;
            statusLabel.setText(Localization.formatDuration(remainingTime));

            elapsed += elapsedMs * speedMultiplier;
            ActionBinding ab = replayEvents.peek();
            // Places every binding that is now due, so one slow frame can place several units.
            // Each binding is removed before its unit is looked up, so an unknown id does not
            // stall the queue.
            while(ab != null && elapsed >= ab.delay) {
                replayEvents.removeFirst();
                UnitEntity u = unitsById.get(ab.action.elementId);
                if(u != null) {
                    // Restores full health and scales the recorded position by 5; for example,
                    // recorded (3, 7) places the unit at (15, 35).
                    u.setHealth((float)u.getSlotCount());
                    placeUnit(u, ab.action.position.x * 5, ab.action.position.y * 5);
                }

                ab = replayEvents.peek();
            }
            if(remainingTime <= 0) {
                finished = true;
            }
        }
        // The base render receives delta scaled by the same multiplier, so the frame update keeps
        // pace with the placement clock.
        super.render(delta * speedMultiplier);
    }

    public void loadReplay(ViewBattleResponse vbr) {
        applyState(vbr.world, BattleMode.ATTACK, false);

        // For example, a start time of 1000 ms and an end time of 181000 ms give a duration of
        // 180000 ms.
        duration = vbr.combatEndTime.getTime() - vbr.combatStartTime.getTime();
        statusLabel.setText(Localization.formatDuration(duration));

        replayEvents = new LinkedList<>();
        for(Action action : vbr.placements) {
            // The delay is the placement time minus combat start, in ms, the same unit as elapsed.
            replayEvents.add(new ActionBinding(this, action, action.time.getTime() - vbr.combatStartTime.getTime()));
        }
        unitsById = new HashMap<>();
        for(UnitData d : vbr.deployedUnits) {
            UnitEntity e = BuildingConverter.toObstacle(d, world);
            // Units of DEFAULT type get no view and no map entry, so placements for them are
            // skipped.
            if(e.getItemType() != UnitType.DEFAULT) {
                gameState.createHeroUnitView(e, skin, rootGroup2);
                e.setDirty(true);
                unitsById.put(d.unitId, e);
            }
        }

        world.setWorldId(0);
        ResourceEconomy.recalcStorageCapacity(town);
    }

    @Override
    public void onActivate() {
        // Each activation restarts the countdown from the full duration.
        super.onActivate();
        remainingTime = duration;
    }

    @Override
    public boolean onBackPressed() {
        game.openNewGameScreen();
        return true;
    }
}
