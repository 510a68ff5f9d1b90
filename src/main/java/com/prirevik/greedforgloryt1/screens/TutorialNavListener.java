/*
 * Upgrade-result callback that sends the player to a build screen chosen by the pending tutorial
 * step; the button argument is not read. After the tutorial, and for any step without a mapping,
 * the general BuildScreen2 opens.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.game.data.building.BuildingGroup;
import com.prirevik.greedforgloryt1.net.message.TutorialStep;
import com.prirevik.greedforgloryt1.ui.BuildingActionButton;
import com.prirevik.greedforgloryt1.ui.UpgradeResultCallback;

class TutorialNavListener implements UpgradeResultCallback {
    final GameplayScreen screen;

    TutorialNavListener(GameplayScreen validationScreen) {
        this.screen = validationScreen;
    }

    @Override
    public void onResult(BuildingActionButton button) {
        // Nav to build
        if (screen.game.getPendingData().tutorialStep == TutorialStep.END) {
            screen.game.setScreen(new BuildScreen2(screen.game, screen.skin));
        } else {
            // Build steps open BuildScreen on one building group with the second skin and a true
            // flag. The builder, quarry, stockpile and hoard steps go to RESOURCES, the ballista
            // step to DEFENSES and the barracks step to ARMY.
            switch(screen.game.getPendingData().tutorialStep) {
                case NEW_BUILDER:
                case BUILD_QUARRY:
                case BUILD_STOCKPILE:
                case BUILD_HOARD:
                    screen.game.setScreen(new BuildScreen(screen.game, BuildingGroup.RESOURCES.name(),
                            false, screen.skin2, true, "build"));
                    break;
                case BUILD_BALLISTA:
                    screen.game.setScreen(new BuildScreen(screen.game, BuildingGroup.DEFENSES.name(),
                            false, screen.skin2, true, "build"));
                    break;
                case BUILD_BARRACKS:
                    screen.game.setScreen(new BuildScreen(screen.game, BuildingGroup.ARMY.name(),
                            false, screen.skin2, true, "build"));
                    break;
                default:
                    screen.game.setScreen(new BuildScreen2(screen.game, screen.skin));
                    break;
            }
        }
    }
}
