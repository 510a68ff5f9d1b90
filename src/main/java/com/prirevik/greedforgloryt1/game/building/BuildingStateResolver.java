/*
 * Chooses the status indicator shown over a building. The answer is NONE when
 * TutorialFlow.isOutOfOrder reports FINISH_BUILDER against the pending tutorial step, and NONE
 * when the building has no health left. Gold mines and iron quarries defer to
 * BuildingProduction.getDisplayState. Barracks, training grounds and the war camp derive TRAIN,
 * RESEARCH or ARMY_FULL from timers, the unit queue and housing, and every other type gets NONE.
 */
package com.prirevik.greedforgloryt1.game.building;

import com.badlogic.gdx.Gdx;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStatus;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.PlayerState;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.net.message.TutorialStep;

import java.util.Iterator;

public class BuildingStateResolver {
    public static BuildingStatus resolveStatus(com.prirevik.greedforgloryt1.game.world.Building building, PlayerState playerState) {
        BuildingStatus status;
        // The tutorial step is read from the running MainGame's pending data, so the libGDX
        // application must already be up.
        TutorialStep tutStep = ((MainGame)Gdx.app.getApplicationListener()).getPendingData().tutorialStep;
        if (com.prirevik.greedforgloryt1.localization.TutorialFlow.isOutOfOrder(TutorialStep.FINISH_BUILDER, tutStep)) {
            status = BuildingStatus.NONE;
        } else if (building.getHealth() <= 0.0F) {
            status = BuildingStatus.NONE;
        } else {
            switch (building.getBuildingStats()) {
                case GOLD_MINE:
                case IRON_QUARRY:
                    status = BuildingProduction.getDisplayState(building, playerState);
                    break;
                case BARRACKS:
                    // A visible building shows no indicator; training grounds and the war camp
                    // follow the same rule.
                    if (building.isVisible()) {
                        status = BuildingStatus.NONE;
                    } else {
                        long currentTime = ClockOffset.toRelativeTime(System.currentTimeMillis());
                        // Both end times are compared with the current time from ClockOffset, and
                        // an upgrade or boost still running hides TRAIN.
                        if (building.getUpgradeEndTime() > currentTime) {
                            status = BuildingStatus.NONE;
                        } else if (building.getBoostEndTime() > currentTime) {
                            status = BuildingStatus.NONE;
                        } else {
                            // Only an empty unit queue gives TRAIN; the iterator serves only to
                            // test for a first element.
                            Iterator iterator = building.getUnitQueue().iterator();
                            if (iterator.hasNext()) {
                                status = BuildingStatus.NONE;
                            } else {
                                status = BuildingStatus.TRAIN;
                            }
                        }
                    }
                    break;
                case TRAINING_GROUNDS:
                    if (building.isVisible()) {
                        status = BuildingStatus.NONE;
                    } else {
                        GameHost scene = building.getScene();
                        long currentTime = ClockOffset.toRelativeTime(System.currentTimeMillis());
                        if (building.getUpgradeEndTime() > currentTime) {
                            status = BuildingStatus.NONE;
                        } else if (building.getBoostEndTime() > currentTime) {
                            status = BuildingStatus.NONE;
                        } else if (scene.getElapsedTime() > currentTime) {
                            status = BuildingStatus.NONE;
                        } else {
                            status = BuildingStatus.RESEARCH;
                        }
                    }
                    break;
                case WAR_CAMP:
                    GameHost scene = building.getScene();
                    if (building.isVisible()) {
                        status = BuildingStatus.NONE;
                    } else if (UnitTraining.getTotalHousing(scene) < scene.getPopulation()) {
                        status = BuildingStatus.NONE;
                    } else {
                        status = BuildingStatus.ARMY_FULL;
                    }
                    break;
                default:
                    status = BuildingStatus.NONE;
            }
        }
        return status;
    }
}
