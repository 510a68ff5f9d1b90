/*
 * Spawns trained units when a training group completes. Each member is a UnitSummary, and for each
 * one, count new entities of its type are created, tied to a war camp, placed at the event's
 * source building, given a view and added to the world. After all of them are spawned, the
 * completion sound plays once. During the FINISH_TRAINING tutorial step, the tutorial completes
 * when the world holds at least 20 knights.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.building.UnitTraining;
import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.GroupEvent;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.game.world.UnitEntity;
import com.prirevik.greedforgloryt1.net.message.TutorialStep;
import com.prirevik.greedforgloryt1.net.message.UnitSummary;
import com.prirevik.greedforgloryt1.net.message.UnitType;

class TrainingCompleteListener implements EventListener2 {
    final GameplayScreen gameScreen;
    final MainGame game;

    TrainingCompleteListener(GameplayScreen gameplayScreen, MainGame mainGame) {
        this.gameScreen = gameplayScreen;
        this.game = mainGame;
    }

    @Override
    public void onEvent(PoolableEvent poolableEvent) {
        // The cast means only GroupEvent instances may be delivered here; any other type throws
        // ClassCastException.
        onTrainingComplete((GroupEvent) poolableEvent);
    }

    public void onTrainingComplete(GroupEvent actionGroup) {
        for (Object obj : actionGroup.getMembers()) {
            // Members are cast to UnitSummary, so the group must hold only those.
            UnitSummary summary = (UnitSummary) obj;
            int totalTrained = 0;
            // A count of zero or less spawns nothing for that summary; a count of 3 runs the loop
            // three times.
            while (totalTrained < summary.count.intValue()) {
                UnitEntity unitEntity = new UnitEntity(this.gameScreen.world, summary.type);
                // Each unit takes the next id from the world before it is added.
                unitEntity.setId(this.gameScreen.world.getNextUnitId());
                unitEntity.setLevel(this.gameScreen.world.getItemCount(summary.type));
                // The id of the war camp chosen by findBestWarCamp is stored through
                // setLastAttackTime.
                unitEntity.setLastAttackTime(((Building) UnitTraining.findBestWarCamp(unitEntity, this.gameScreen.world)).getId());
                // Every unit in the group starts at the source building's position.
                unitEntity.setPosition(((Building) actionGroup.getSource()).getPosition());
                this.gameScreen.gameState.createUnitView(unitEntity);
                // Health is set after the view is created, to the unit's slot count.
                unitEntity.setHealth((float) unitEntity.getSlotCount());
                unitEntity.setDirty(true);
                this.gameScreen.world.addUnit(unitEntity);
                totalTrained++;
            }
        }
        this.gameScreen.soundManager.playSound("sound/Troop_Complete.ogg");
        if (this.game.getPendingData().tutorialStep == TutorialStep.FINISH_TRAINING) {
            int total = 0;
            // Knights are counted across all world items, not just the ones spawned by this event,
            // so earlier knights count toward the 20.
            for (TrainingBuilding e : this.gameScreen.world.getItems()) {
                if (e.getItemType() == UnitType.KNIGHT) {
                    total++;
                }
            }
            if (total >= 20) {
                this.gameScreen.tutorialController.onComplete();
            }
        }
    }
}
