/*
 * Runnable that, when run, asks BuildingActions.performAction to apply COLLECT_GOLD to its
 * building, using that building's scene and the city state read through the factory's game context
 * at run time.
 */
package com.prirevik.greedforgloryt1.animation;

import com.prirevik.greedforgloryt1.game.BuildingActions;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.net.message.ActionType;

class GoldCollectTask implements Runnable {

    final ViewFactory viewFactory;
    final Building building;

    GoldCollectTask(ViewFactory viewFactory, Building building) {
        this.viewFactory = viewFactory;
        this.building = building;
    }

    @Override
    public void run() {
        BuildingActions.performAction(building, ActionType.COLLECT_GOLD, building.getScene(), viewFactory.gameContext.getCityState());
    }
}
