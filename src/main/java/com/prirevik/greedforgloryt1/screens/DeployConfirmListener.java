/*
 * Starts a search for a new opponent from an AttackScreen. It first calls the economy for match
 * gold, then sends a FindMatch request over the network. It then rebuilds the screen's world and
 * opens a GameScreen transition back into that attack screen.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.prirevik.greedforgloryt1.ClientErrorCodeException;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.PayloadEvent;
import com.prirevik.greedforgloryt1.game.building.ResourceEconomy;
import com.prirevik.greedforgloryt1.net.message.FindMatch;

class DeployConfirmListener extends ChangeListener {
    final AttackScreen screen;

    DeployConfirmListener(AttackScreen screen) {
        this.screen = screen;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        // If the economy call throws, the error is broadcast on the event bus and no request is
        // sent and no world is rebuilt.
        try {
            ResourceEconomy.awardMatchGold(this.screen.game.getCityState(), this.screen.level);
        } catch (ClientErrorCodeException e) {
            EventBus.dispatch(new PayloadEvent(e));
            return;
        }

        FindMatch findMatch = new FindMatch();
        // Marks this request as not the first search.
        findMatch.isFirst = false;
        ((MainGame)Gdx.app.getApplicationListener()).getNetworkMessenger().sendMessage(findMatch);
        // The old world is disposed and the field cleared before initWorld builds a fresh one.
        this.screen.world.disposeAll();
        this.screen.world = null;
        this.screen.initWorld();
        this.screen.game.setScreen(new GameScreen(this.screen.game, (BaseScreen)this.screen.game.getScreen(), this.screen, false));
    }
}
