/*
 * Button handler that runs a building action, shows a pooled particle effect at the building and,
 * for boosts, records the building in the game state. Each instance is bound to one screen, action
 * type and building, and every change event repeats the whole sequence.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.gdxpatch.ParticleEffectPool3D;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.prirevik.greedforgloryt1.game.BuildingActions;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.ui.DiamondBuyPopup;

/**
 * Applies the specified action to the building and displays its
 * effect.
 *
 */
class BoostEffectListener extends ChangeListener {

    final GameplayScreen screen;
    final ActionType effectType;
    final Building building;

    BoostEffectListener(GameplayScreen validationScreen, ActionType type, Building boostedCombatBuilding) {
        this.screen = validationScreen;
        this.effectType = type;
        this.building = boostedCombatBuilding;
    }

    @Override
    public void changed(ChangeListener.ChangeEvent event, Actor actor) {

        ParticleEffectPool3D.PooledEffect effectm = null;

        // BOOST draws from the boost pool, and every other action type falls back to the upgrade
        // pool, so effectm is never left null.
        switch(effectType) {
            case BOOST:
                effectm = BaseGameScreen.boostPool.obtain();
                break;
        default:
            effectm = BaseGameScreen.upgradePool.obtain();
            break;
        }
        Vector3 pos = building.getPosition();
        effectm.setPosition(pos.x, pos.y, pos.z);
        screen.world.addParticleEffect(effectm);

        BuildingActions.performAction(building, effectType, screen.world, screen.game.getCityState());

        // Only boosts are added to the game state's building effects; other action types record
        // nothing further after performAction.
        switch (effectType) {
            case BOOST:
                screen.gameState.addBuildingEffect(building);
                break;
        default:
            break;
        }

        // An open diamond-buy popup is closed once the action has run; any other active popup
        // stays open.
        if (screen.activePopup instanceof DiamondBuyPopup) {
            screen.activePopup.close();
        }
    }
}
