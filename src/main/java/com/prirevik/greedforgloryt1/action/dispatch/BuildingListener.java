package com.prirevik.greedforgloryt1.action.dispatch;

import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;

/**
 * A class that listens for building constructions and destructions.
 */
public interface BuildingListener {

    void onReplaced(ResourceBuilding oldBuilding, ResourceBuilding newBuilding);

    public void onBuilt(ResourceBuilding newBuilding);

    public void onDestroyed(ResourceBuilding oldBuilding);
}
