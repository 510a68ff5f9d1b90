/*
 * Trains one unit of the tapped button's type each time the hold listener fires, and stops hold
 * repeats before the barracks queue would overflow. During the finish-training tutorial it updates
 * the knight counter, or once that count reaches 20 it swaps the counter for the window's bobbing
 * arrow.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.building.UnitTraining;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.data.unit.UnitStats;
import com.prirevik.greedforgloryt1.net.message.TutorialStep;
import com.prirevik.greedforgloryt1.net.message.UnitType;

/**
 * Defines what happens during a tap that corresponds to the train button.
 *
 */
class TrainAddListener extends HoldClickListener {
    
    final TrainUnitsWindow window;
    final MainGame game;
    
    TrainAddListener(final TrainUnitsWindow window, final MainGame game) {
        this.window = window;
        this.game = game;
    }

    @Override
    protected boolean repeat(final Actor actor, final int repeatCount) {
        // The listener sits on a child of the button, so the button itself is the actor's parent.
        final TroopTrainButton button = (TroopTrainButton)actor.getParent();
        final UnitType troopType = button.getTroopType();
        
        // Don't allow slot overflow while holding
        if (repeatCount > 0 && UnitTraining.getBarracksUsage(this.window.building) + 
                UnitStats.getHousingSpace(troopType) 
                > BuildingStats.getUnitQueueSize(this.window.building.getBuildingStats(), this.window.building.getLevel2())) {
            // Only repeats are checked; the first call, with repeatCount 0, always reaches
            // trainUnit. Example: usage 18 plus housing space 3 gives 21, which is over a queue
            // size of 20, so no unit is added.
            return false;
        }
        
        UnitTraining.trainUnit(troopType, this.window.building, this.game.getMainMenuScreen().getWorld(), this.game.getCityState());
        
        // Finish training tutorial
        if (this.game.getPendingData().tutorialStep == TutorialStep.FINISH_TRAINING) {
            int knights = UnitTraining.getBarracksUsage(this.window.building) + this.window.pendingKnights;
            if (knights >= 20) {
                // Hide button and show arrow
                button.setTutorialVisible(false);
                // Guarded so the endless bob (10 units diagonally and back, one second per cycle)
                // is added only once rather than stacking on every tap.
                if (!this.window.arrowImage.isVisible()) {
                    this.window.arrowImage.setVisible(true);
                    this.window.arrowImage.addAction(Actions.repeat(-1, 
                            Actions.sequence(Actions.moveBy(10.0f, 10.0f, 0.5f), Actions.moveBy(-10.0f, -10.0f, 0.5f))));
                }
            } else {
                // Update count
                button.setTutorialCount(knights);
                this.window.arrowImage.setVisible(false);
                this.window.arrowImage.clearActions();
            }
        }
        return true;
    }
}
