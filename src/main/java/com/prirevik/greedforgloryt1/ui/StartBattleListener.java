/*
 * Handler that starts a revenge attack from a battle log entry. It first checks that the main menu
 * world holds at least one combat unit and shows an English error popup if it does not. Otherwise
 * it closes the log and sends a revenge request carrying the battle and target user ids. It then
 * stops the main menu's event subscriptions and switches to a game screen around a new attack
 * screen on the same world. Last, it marks the log entry disabled.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.data.unit.UnitStats;
import com.prirevik.greedforgloryt1.game.world.UnitEntity;
import com.prirevik.greedforgloryt1.game.world.WorldManager;
import com.prirevik.greedforgloryt1.util.localization.ConnectionError;
import com.prirevik.greedforgloryt1.util.localization.ErrorMessages;
import com.prirevik.greedforgloryt1.util.localization.Language;
import com.prirevik.greedforgloryt1.net.message.BattleMessage;
import com.prirevik.greedforgloryt1.net.message.RevengeMessage;
import com.prirevik.greedforgloryt1.screens.AttackScreen;
import com.prirevik.greedforgloryt1.screens.BaseScreen;
import com.prirevik.greedforgloryt1.screens.GameScreen;

import java.util.Iterator;

class StartBattleListener
extends ChangeListener {
    final BattleLogWindow parent;
    final BattleMessage data;

    StartBattleListener(BattleLogWindow buildMenu, BattleMessage battleMessage) {
        this.parent = buildMenu;
        this.data = battleMessage;
    }

    @Override
    public void changed(ChangeListener.ChangeEvent event, Actor actor) {
        MainGame mainGame = this.parent.player;
        WorldManager worldManager = mainGame.getMainMenuScreen().world;
        boolean hasCombatUnit = false;
        // Stops at the first combat unit found, and each item it visits is cast to UnitEntity.
        Iterator iterator = worldManager.getItems().iterator();
        while (iterator.hasNext()) {
            UnitEntity unitEntity = (UnitEntity)iterator.next();
            if (!UnitStats.isCombatUnit(unitEntity.getItemType())) continue;
            hasCombatUnit = true;
            break;
        }
        if (!hasCombatUnit) {
            // The text always comes from the English table, and nothing else changes, so the entry
            // stays enabled.
            ErrorPopup.show(ErrorMessages.getMessage(Language.ENGLISH, ConnectionError.NO_AVAILABLE_UNITS), false);
        } else {
            this.parent.close();
            RevengeMessage revengeMessage = new RevengeMessage();
            revengeMessage.battleId = this.data.battleId;
            revengeMessage.toAttackUserId = this.data.targetUserId;
            mainGame.getNetworkMessenger().sendMessage(revengeMessage);
            mainGame.getMainMenuScreen().unsubscribeEvents();
            AttackScreen attackScreen = new AttackScreen(mainGame, worldManager, this.parent.iconSkin, false);
            mainGame.setScreen(new GameScreen(mainGame, (BaseScreen)mainGame.getScreen(), attackScreen, true));
            // This is set only after a successful start, so an entry that failed the unit check
            // can be tried again.
            this.data.enabled = false;
        }
    }
}
