/*
 * Starts a campaign attack when the battle menu's attack button changes: with a level selected, it
 * sends a GetLevel request for that level's name key, plays the departure sound, detaches the main
 * menu's event listeners, and switches to a GameScreen that wraps the current screen and a new
 * AttackScreen2.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.net.message.GetLevel;

class BattleAttackListener extends ChangeListener {

    final BattleMenuScreen screen;

    BattleAttackListener(BattleMenuScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        // Nothing happens until SlotSelectListener has chosen a level, because selectedSlot starts
        // out null.
        if(this.screen.selectedSlot != null) {
            GetLevel getLevel = new GetLevel();
            getLevel.nameKey = this.screen.selectedSlot.nameKey;
            ((MainGame) Gdx.app.getApplicationListener()).getNetworkMessenger().sendMessage(getLevel);
            this.screen.soundManager.playSound("sound/OffToAttack.ogg");
            this.screen.game.getMainMenuScreen().unsubscribeEvents();
            AttackScreen2 attackScreen = new AttackScreen2(this.screen.game, this.screen.worldManager, this.screen.skin3, this.screen.selectedSlot);
            this.screen.game.setScreen(new GameScreen(this.screen.game, (BaseScreen) this.screen.game.getScreen(), attackScreen, true));
        }

    }

}
