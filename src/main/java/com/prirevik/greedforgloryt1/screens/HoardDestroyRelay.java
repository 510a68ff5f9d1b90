/*
 * Uses the resource in a pair event's second value to pick a storage kind, then passes each world
 * entity with matching building stats to gameState.updateBuildingFill. GOLD selects GOLD_HOARD
 * entities and IRON selects IRON_PIT. Any other resource matches no case and does nothing.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PairEvent;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;

class HoardDestroyRelay implements EventListener2
{
    final BaseGameScreen screen;

    HoardDestroyRelay(BaseGameScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onEvent(PoolableEvent event)
    {
        destroyHoards((PairEvent) event);
    }

    public void destroyHoards(PairEvent event)
    {
        // hand every storage building of the event's resource to the game state
        switch(event.getSecond())
        {
            case GOLD:
                for(ResourceBuilding b : screen.world.getEntities())
                {
                    switch(b.getBuildingStats())
                    {
                        case GOLD_HOARD:
                            // Each match is cast to Building, so matching ResourceBuildings must
                            // also be Buildings. The inner switch has no other cases, so other
                            // building kinds are skipped.
                            screen.gameState.updateBuildingFill((Building)b);
                    }
                }
                break;
            case IRON:
                for(ResourceBuilding b : screen.world.getEntities())
                {
                    switch(b.getBuildingStats())
                    {
                        case IRON_PIT:
                            screen.gameState.updateBuildingFill((Building)b);
                    }
                }
                break;
        }
    }
}
