/*
 * ViewFactory installs this Runnable as a barracks overlay's on-complete callback; each run hands
 * the screen's onNotification the building and a new BuildAction of type TRAIN built with the
 * fixed arguments -1, null and -1L.
 */
package com.prirevik.greedforgloryt1.animation;

import com.prirevik.greedforgloryt1.game.BuildAction;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.screens.BaseGameScreen;

class TrainTask implements Runnable {

    final ViewFactory viewFactory;
    final BaseGameScreen screen;
    final Building building;

    TrainTask(ViewFactory viewFactory, BaseGameScreen screen, Building building) {
        this.viewFactory = viewFactory;
        this.screen = screen;
        this.building = building;
    }

    @Override
    public void run() {
        screen.onNotification(building, new BuildAction(ActionType.TRAIN, -1, null, -1L));
    }
}
