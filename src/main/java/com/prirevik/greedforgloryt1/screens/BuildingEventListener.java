/*
 * Updates the gameplay screen when a building's property changes, choosing the work by which
 * effect the event names. A finished level rebuilds the building's view, relinks walls, advances
 * the tutorial, records building types unlocked by a town center upgrade, resizes the gold or iron
 * storage bar and plays the upgrade sound. Build and timer changes refresh the action panel,
 * builder status and tutorial progress. Only LEVEL, BUILD_END_TIME, TIMER_TOTAL_TIME and
 * UPGRADE_END_TIME are handled; any other effect does nothing.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.building.BuildingProduction;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.event.UnitEffectPair;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.localization.TutorialFlow;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.ResourceType;
import com.prirevik.greedforgloryt1.net.message.TutorialStep;

class BuildingEventListener implements EventListener2 {
    final GameplayScreen gameScreen;
    final MainGame game;

    BuildingEventListener(GameplayScreen gameplayScreen, MainGame mainGame) {
        this.gameScreen = gameplayScreen;
        this.game = mainGame;
    }

    @Override
    public void onEvent(PoolableEvent poolableEvent) {
        // The cast means only UnitEffectPair events may be delivered here; any other type throws
        // ClassCastException.
        onBuildingEvent((UnitEffectPair) poolableEvent);
    }

    public void onBuildingEvent(UnitEffectPair wrapper) {
        // The unit is cast to Building, so only events about buildings may reach this listener.
        Building building = (Building) wrapper.getUnit();
        switch (wrapper.getEffect()) {
            case LEVEL:
                // The view is recreated from the building's current state so it matches the new
                // level.
                this.gameScreen.gameState.createBuildingViewFor(building, this.gameScreen.getGameMode(), this.gameScreen.skin, this.gameScreen.skin2, this.gameScreen.rootGroup2, this.gameScreen);
                if (building.getBuildingStats() == BuildingType.WALL) {
                    this.gameScreen.world.refreshWallLinks(building);
                }
                // The upgrade-finish tutorial step completes only when the building that levelled
                // up is the town center.
                if (this.game.getPendingData().tutorialStep == TutorialStep.UPGRADE_FINISH && wrapper.getUnit().getBuildingStats() == BuildingType.TOWN_CENTER) {
                    this.gameScreen.tutorialController.onComplete();
                }
                if (building.getBuildingStats() == BuildingType.TOWN_CENTER) {
                    // getLevel2 here is the town center's new level, so the prompt appears when it
                    // reaches level 3.
                    if (building.getLevel2() == 3) {
                        this.gameScreen.showRateAppPrompt();
                    }
                    // Record building types that become available at the new town center level
                    for (BuildingType buildingType : BuildingType.values()) {
                        // A town center reaching level 4 records a type whose limit goes from 0 at
                        // level 3 to 2 at level 4. A type going from 1 to 2 is not recorded,
                        // because it was already available.
                        int oldLimit = BuildingStats.getBuildingLimit(buildingType, building.getLevel2() - 1);
                        int newLimit = BuildingStats.getBuildingLimit(buildingType, building.getLevel2());
                        if (oldLimit == 0 && newLimit > oldLimit) {
                            this.game.getLoadedAssetNames().add(buildingType);
                        }
                    }
                }
                // Only the storage type that changed gets its bar's maximum recomputed from the
                // world.
                if (wrapper.getUnit().getBuildingStats() == BuildingType.GOLD_HOARD) {
                    this.gameScreen.goldBar.setMaxValue(BuildingProduction.getStorageCapacity(ResourceType.GOLD, this.gameScreen.world));
                } else if (wrapper.getUnit().getBuildingStats() == BuildingType.IRON_PIT) {
                    this.gameScreen.ironBar.setMaxValue(BuildingProduction.getStorageCapacity(ResourceType.IRON, this.gameScreen.world));
                }
                this.gameScreen.soundManager.playSound("sound/BuildingUpgrade_Complete.ogg");
                // The action panel is refreshed only when the upgraded building is the current
                // selection; both branches then return.
                if (building == this.gameScreen.world.getSelection()) {
                    this.gameScreen.showBuildingActions(building);
                    return;
                }
                return;
            case BUILD_END_TIME:
                if (building == this.gameScreen.world.getSelection()) {
                    this.gameScreen.showBuildingActions(building);
                }
                // The completion sound plays only when the building's boost end time is exactly
                // zero.
                if (building.getBoostEndTime() == 0) {
                    this.gameScreen.soundManager.playSound("sound/BuildingUpgrade_Complete.ogg");
                    return;
                }
                return;
            case TIMER_TOTAL_TIME:
                // The tutorial finish check runs only when the boost end time is zero or negative
                // and the tutorial has not reached END.
                if (wrapper.getUnit().getBoostEndTime() <= 0) {
                    TutorialStep step = this.game.getPendingData().tutorialStep;
                    if (step != TutorialStep.END) {
                        TutorialFlow.updateBuildingFinish(wrapper.getUnit(), step, this.gameScreen.tutorialController);
                    }
                }
                // Builder status is refreshed on every timer change, whether or not the tutorial
                // check ran.
                this.gameScreen.updateBuilderStatus();
                return;
            case UPGRADE_END_TIME:
                // The upgrade-intro tutorial step completes only when the upgrade timer belongs to
                // the town center.
                if (this.game.getPendingData().tutorialStep == TutorialStep.UPGRADE_INTRO && wrapper.getUnit().getBuildingStats() == BuildingType.TOWN_CENTER) {
                    this.gameScreen.tutorialController.onComplete();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
