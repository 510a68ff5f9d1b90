/*
 * Turns a clear-reward event into player feedback. onEvent casts the event and hands it to
 * onClearReward. When the reward is positive, that method places a pooled diamond particle effect
 * at the deposit's position in the screen's world. It shows a localized popup for rewards of one
 * to three, then refreshes the screen's builder status.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.gdxpatch.ParticleEffectPool3D;
import com.badlogic.gdx.math.Vector3;
import com.prirevik.greedforgloryt1.game.event.CountedEvent;
import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.world.Deposit;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.ui.ErrorPopup;

class ClearPopupListener implements EventListener2 {
    final GameplayScreen scene;

    ClearPopupListener(GameplayScreen gameplayScreen) {
        this.scene = gameplayScreen;
    }

    public void onClearReward(CountedEvent countedEvent) {
        int reward = countedEvent.getCount();
        Deposit deposit = countedEvent.getSource();
        if (reward > 0) {
            // The effect comes from the shared static pool on BaseGameScreen and is passed to the
            // world.
            ParticleEffectPool3D.PooledEffect effect = BaseGameScreen.diamondPool.obtain();
            Vector3 position = deposit.getPosition();
            effect.setPosition(position.x, position.y, position.z);
            this.scene.world.addParticleEffect(effect);
        }
        // Counts outside 1–3 show no popup; a reward of 4 still spawns the effect but no message.
        switch (reward) {
            case 1:
                ErrorPopup.show(Localization.getGenericString("DIAMOND_FROM_CLEAR_POPUP_1"), false);
                break;
            case 2:
                ErrorPopup.show(Localization.getGenericString("DIAMOND_FROM_CLEAR_POPUP_2"), false);
                break;
            case 3:
                ErrorPopup.show(Localization.getGenericString("DIAMOND_FROM_CLEAR_POPUP_3"), false);
                break;
        }
        // Runs for every count, including zero or negative.
        this.scene.updateBuilderStatus();
    }

    @Override // com.prirevik.greedforgloryt1.game.event.EventListener2
    public void onEvent(PoolableEvent event) {
        // Any event that is not a CountedEvent throws ClassCastException here.
        onClearReward((CountedEvent) event);
    }
}
