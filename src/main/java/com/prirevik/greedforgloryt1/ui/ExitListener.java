/*
 * Change listener for a battle log entry. It closes the log window, sends a view request for that
 * battle's id, then switches to a game screen built around a new replay screen.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.net.message.BattleMessage;
import com.prirevik.greedforgloryt1.net.message.ViewBattle;
import com.prirevik.greedforgloryt1.screens.BaseScreen;
import com.prirevik.greedforgloryt1.screens.GameScreen;
import com.prirevik.greedforgloryt1.screens.ReplayScreen;

class ExitListener
extends ChangeListener {
    final BattleLogWindow parent;
    final BattleMessage data;

    ExitListener(BattleLogWindow buildMenu, BattleMessage battleMessage) {
        this.parent = buildMenu;
        this.data = battleMessage;
    }

    @Override
    public void changed(ChangeListener.ChangeEvent event, Actor actor) {
        MainGame mainGame = this.parent.player;
        this.parent.close();
        ViewBattle viewBattle = new ViewBattle();
        viewBattle.battleId = this.data.battleId;
        mainGame.getNetworkMessenger().sendMessage(viewBattle);
        // The current screen is cast to BaseScreen and passed in, so this handler must fire while
        // a BaseScreen is active.
        mainGame.setScreen(new GameScreen(mainGame, (BaseScreen)mainGame.getScreen(), new ReplayScreen(mainGame), true));
    }
}
