/*
 * Guards the battle menu: BattleMenuScreen opens only when the world holds at least one combat
 * unit. Otherwise an English no-units error is shown and the current screen stays.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.game.data.unit.UnitStats;
import com.prirevik.greedforgloryt1.ui.BuildingActionButton;
import com.prirevik.greedforgloryt1.ui.ErrorPopup;
import com.prirevik.greedforgloryt1.ui.UpgradeResultCallback;
import com.prirevik.greedforgloryt1.util.localization.Language;

class UnitCheckListener implements UpgradeResultCallback {
    final GameplayScreen screen;

    UnitCheckListener(GameplayScreen validationScreen) {
        this.screen = validationScreen;
    }

    @Override
    public void onResult(BuildingActionButton button) {

        // Starts as failed so an empty item list also counts as having no units; the loop stops at
        // the first combat unit it finds.
        boolean unitCheckFailed = true;
        for(com.prirevik.greedforgloryt1.game.world.TrainingBuilding unit : screen.world.getItems()) {
            if (UnitStats.isCombatUnit(unit.getItemType())) {
                unitCheckFailed = false;
                break;
            }
        }

        if (unitCheckFailed) {
            ErrorPopup.show(com.prirevik.greedforgloryt1.util.localization.ErrorMessages.getMessage(Language.ENGLISH,com.prirevik.greedforgloryt1.util.localization.ConnectionError.NO_AVAILABLE_UNITS), false);
        } else {
            screen.game.setScreen(new BattleMenuScreen(screen.game, screen.world, screen.skin));
        }
    }
}
