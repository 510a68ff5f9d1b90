/*
 * Keeps an open TrainUnitsWindow in step with its building's unit queue. TrainUnitsWindow
 * registers it on the EventBus for UnitEffectPair events. Each event whose effect is the unit
 * queue refreshes the slots and buttons and rewrites the capacity label. During the
 * finish-training tutorial step it also recounts pending knights and updates the knight button's
 * tutorial counter.
 */
package com.prirevik.greedforgloryt1.ui;

import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.event.UnitEffectPair;
import com.prirevik.greedforgloryt1.game.building.UnitTraining;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.world.BuildingProperty;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.net.message.TutorialStep;
import com.prirevik.greedforgloryt1.net.message.UnitType;

class QueueChangeListener implements EventListener2 {
  
    final TrainUnitsWindow window;
    final MainGame game;
    
    QueueChangeListener(final TrainUnitsWindow wd, final MainGame game) {
        this.window = wd;
        this.game = game;
    }
   
    @Override
    public void onEvent(final PoolableEvent event) {
        // The cast relies on the registration in TrainUnitsWindow, which keys this listener to the
        // UnitEffectPair class.
        this.onQueueChanged((UnitEffectPair)event);
    }
    
    public void onQueueChanged(final UnitEffectPair pair) {
        if (pair.getEffect() != BuildingProperty.UNIT_QUEUE) {
            return;
        }
        this.window.refreshQueue();
        this.window.capacityLabel.setText(String.format(Localization.getGenericString("CAPACITY"), 
                UnitTraining.getBarracksUsage(window.building), BuildingStats.getUnitQueueSize(window.building.getBuildingStats(), window.building.getLevel2())));
        // Update pending knights condition for arrow visibility
        if (game.getPendingData().tutorialStep == TutorialStep.FINISH_TRAINING) {
            // Reset before counting so repeated events don't accumulate; the count covers every
            // world item whose type is KNIGHT, and the knight button shows it plus the current
            // barracks usage.
            window.pendingKnights = 0;
            Iterable<TrainingBuilding> queue = (Iterable<TrainingBuilding>) game.getMainMenuScreen().getWorld().getItems();
            for (TrainingBuilding knight : queue) {
                if (knight.getItemType() == UnitType.KNIGHT) {
                    window.pendingKnights++;
                }
            }
            ((TroopTrainButton) window.unitButtons.get(UnitType.KNIGHT)).setTutorialCount(window.pendingKnights + UnitTraining.getBarracksUsage(window.building));
        }
    }
}
