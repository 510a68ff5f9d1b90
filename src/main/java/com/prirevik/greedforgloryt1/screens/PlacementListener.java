package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.event.DurationEvent;
import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.building.ResourceEconomy;
import com.prirevik.greedforgloryt1.game.world.Building;

class PlacementListener implements EventListener2
{
    final DeployController screen;
    final MainGame game;

    PlacementListener(DeployController screen, MainGame game)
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
        if(building.getScene() == screen.activeScene)
        {
            int yield = ResourceEconomy.collectBuildingYield(payload.getTarget(), screen.activeScene, payload.getDuration(), game.getCityState(), screen.productionLevel, screen.storageLevel);
            if(yield > 0)
            {
                switch (building.getBuildingStats())
                {
                    case IRON_PIT:
                    case IRON_QUARRY:
                    {
                        screen.collectIron(building);
                        break;
                    }
                    case GOLD_HOARD:
                    case GOLD_MINE:
                    {
                        screen.collectGold(building);
                        break;
                    }
                    case TOWN_CENTER:
                    {
                        screen.collectGold(building);
                        screen.collectIron(building);
                        break;
                    }
                    case ORC_STRONGHOLD:
                    {
                        screen.collectGold(building);
                        screen.collectIron(building);
                        break;
                    }
                }
            }
        }
        
        if(screen.activeScene != null)
        {
            screen.columnIndicator.setIndex(((int)screen.activeScene.getCellX()), true);
            screen.rowIndicator.setIndex(((int)screen.activeScene.getCellY()), true);
        }
    }
}
