/*
 * Starts the shared game without arranging the server first, then checks from the game's thread
 * which building types the loaded town holds and that its world has scene objects.
 */
package com.prirevik.greedforgloryt1.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.net.message.BuildingType;

import java.util.EnumSet;
import java.util.Set;
import org.junit.Test;

public class DesktopStartTest {

    @Test
    public void theDesktopStartLogsInAndShowsTheBootTown() throws Exception {
        final MainGame game = GameHarness.start();
        // Read on the game's thread, where the world lives; an EnumSet drops duplicates, so two
        // buildings of one type count once.
        Set<BuildingType> types = GameHarness.onGameThread(() -> {
            Set<BuildingType> found = EnumSet.noneOf(BuildingType.class);
            for (ResourceBuilding building : game.getMainMenuScreen().getWorld().getEntities()) {
                found.add(building.getBuildingStats());
            }
            return found;
        });
        // The set must equal exactly these eight types, so a missing or an extra type fails the
        // test.
        assertEquals(EnumSet.of(BuildingType.TOWN_CENTER, BuildingType.BUILDER_SHOP, BuildingType.GOLD_MINE, BuildingType.IRON_QUARRY,
                BuildingType.GOLD_HOARD, BuildingType.IRON_PIT, BuildingType.BARRACKS, BuildingType.WAR_CAMP), types);
        assertTrue(GameHarness.onGameThread(() -> game.getMainMenuScreen().getWorld().getSceneObjects().iterator().hasNext()));
    }
}
