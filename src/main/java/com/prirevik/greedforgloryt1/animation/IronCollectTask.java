/*
 * Runnable counterpart for iron: running it calls BuildingActions.performAction with COLLECT_IRON,
 * the building's own scene and the city state fetched from the factory's game context at the
 * moment it runs.
 */
package com.prirevik.greedforgloryt1.animation;

import com.prirevik.greedforgloryt1.game.BuildingActions;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.net.message.ActionType;

class IronCollectTask implements Runnable {

    final ViewFactory viewFactory;
    final Building building;

    IronCollectTask(ViewFactory viewFactory, Building pBuilding) {
        this.viewFactory = viewFactory;
        building = pBuilding;
    }

    @Override
    public void run() {
        BuildingActions.performAction(building, ActionType.COLLECT_IRON, building.getScene(), viewFactory.gameContext.getCityState());
    }
}
