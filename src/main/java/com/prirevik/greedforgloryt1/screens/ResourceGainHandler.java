/*
 * Reacts to ability-use events from resource buildings with collection feedback: a burst of coin
 * or iron particles, a floating number above the building and a sound. The gap between the event's
 * slot and level values drives both the number shown and the particle count. Game timers are saved
 * before any effect is spawned. Only GOLD and IRON abilities produce effects.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.gdxpatch.ParticleEffectPool3D;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.event.AbilityUseEvent;
import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.localization.VectorPools;

class ResourceGainHandler implements EventListener2 {
    final GameplayScreen screen;
    final MainGame      context;

    ResourceGainHandler(GameplayScreen validationScreen, MainGame gameContext) {
        this.screen = validationScreen;
        this.context = gameContext;
    }

    @Override
    public void onEvent(PoolableEvent event) {
        // Assumes the listener is registered only for AbilityUseEvent; any other event type fails
        // the cast.
        collectResource((AbilityUseEvent) event);
    }

    public void collectResource(AbilityUseEvent event) {

        int slot = event.getSlot();
        int level = event.getLevel();
        // A zero difference returns at once, before timers are saved or any effect is shown.
        int difference = slot - level;
        if (difference == 0) {
            return;
        }

        // Timers are saved for every nonzero change, including abilities that the switch below
        // ignores.
        context.saveGameTimers();

        Building building = (Building) event.getCaster();
        BuildingType buildingStats = building.getBuildingStats();

        // Particle count scales with the share of storage collected, kept between 2 and 18
        int capacity = BuildingStats.getCapacity(buildingStats, building.getLevel2());
        // Example: a difference of 250 with capacity 1000 gives 250 / 1000 * 18 = 4.5, cast to 4
        // particles, while a difference of 50 gives 0.9, cast to 0 and raised to 2. A zero
        // capacity makes the quotient infinite, which casts to the largest int and clamps to 18.
        int coinCount = (int)(Math.abs(event.getLevel() - event.getSlot()) / (float) capacity * 18);
        if (coinCount < 2)
            coinCount = 2;
        else if (coinCount > 18)
            coinCount = 18;
        ParticleEffectPool3D.PooledEffect coin;
        Vector3 textPosition;
        BoundingBox coinBounds;

        switch(event.getAbility()) {
            case GOLD:
                for(int i = 0; i < coinCount; i++) {
                    coin = BaseGameScreen.coinsPool.obtain();
                    coin.setPosition(building.getPosition().x, building.getPosition().y, building.getPosition().z);
                    building.getModel().add(coin);
                }
                textPosition = new Vector3(building.getPosition());
                // The pooled box is filled with the building's bounds so its height lifts the
                // number above the building; it is freed only after that height has been read.
                coinBounds = VectorPools.obtainBoundingBox();
                building.extendBounds(coinBounds);
                textPosition.y += coinBounds.getHeight();

                VectorPools.freeBoundingBox(coinBounds);

                screen.showFloatingNumber(textPosition, screen.skin.getColor("coin-gold"), difference);
                screen.soundManager.playSound("sound/Collect_Gold.ogg");
                break;

            case IRON:
                for(int i = 0; i < coinCount; i++) {
                    coin = BaseGameScreen.ironPool.obtain();
                    coin.setPosition(building.getPosition().x, building.getPosition().y, building.getPosition().z);
                    building.getModel().add(coin);
                }
                textPosition = new Vector3(building.getPosition());
                coinBounds = VectorPools.obtainBoundingBox();
                building.extendBounds(coinBounds);
                textPosition.y += coinBounds.getHeight();

                VectorPools.freeBoundingBox(coinBounds);
                screen.showFloatingNumber(textPosition, screen.skin.getColor("iron-red"), difference);
                screen.soundManager.playSound("sound/Collect_Iron.ogg");
                break;

            default:
                break;
        }
    }

}
