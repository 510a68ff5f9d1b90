/*
 * Turns DurationEvents on a DeployScreen into resource collection. When the event's building
 * belongs to the screen's town, ResourceEconomy computes its yield over the event duration within
 * the gold and iron capacities. A positive yield then shows the matching gold, iron or combined
 * effect. Afterwards the gold and iron bars are refreshed from the town.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.event.DurationEvent;
import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.building.ResourceEconomy;
import com.prirevik.greedforgloryt1.game.world.Building;

class PlacementListener implements EventListener2
{
    final DeployScreen screen;
    final MainGame game;

    PlacementListener(DeployScreen screen, MainGame game)
    {
        this.screen = screen;
        this.game = game;
    }
    
    @Override
    public void onEvent(PoolableEvent payload)
    {
        onDurationEvent((DurationEvent)payload);
    }

    public void onDurationEvent(DurationEvent payload)
    {
        Building building = (Building)payload.getTarget();
        // An identity check against the town; buildings in any other scene yield nothing here.
        if(building.getScene() == screen.town)
        {
            int yield = ResourceEconomy.collectBuildingYield(payload.getTarget(), screen.town, payload.getDuration(), game.getCityState(), screen.goldCapacity, screen.ironCapacity);
            // A zero or negative yield shows no effect, and neither does a building type not
            // listed below.
            if(yield > 0)
            {
                switch (building.getBuildingStats())
                {
                    case IRON_PIT:
                    case IRON_QUARRY:
                    {
                        screen.spawnIronEffect(building);
                        break;
                    }
                    case GOLD_HOARD:
                    case GOLD_MINE:
                    {
                        screen.spawnGoldEffect(building);
                        break;
                    }
                    // Town centre and orc stronghold yield both resources, so both effects and
                    // both sounds play.
                    case TOWN_CENTER:
                    {
                        screen.spawnGoldEffect(building);
                        screen.spawnIronEffect(building);
                        break;
                    }
                    case ORC_STRONGHOLD:
                    {
                        screen.spawnGoldEffect(building);
                        screen.spawnIronEffect(building);
                        break;
                    }
                }
            }
        }
        
        // The bars refresh on every event, even one with no yield, as long as a town exists. The
        // town's scroll X and Y values are truncated to int and set with the second argument true.
        if(screen.town != null)
        {
            screen.goldBar.setValue(((int)screen.town.getScrollX()), true);
            screen.ironBar.setValue(((int)screen.town.getScrollY()), true);
        }
    }
}
