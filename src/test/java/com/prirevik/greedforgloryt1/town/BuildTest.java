/*
 * Prepares a boot town with levels set by building type, 3900 gold and iron, four builder shops, a
 * row of walls and three buildings under construction, then starts the game once for the class.
 * The ids of the buildings under construction go into static fields. Each test works through the
 * UI with Town and Widgets, asserts the immediate effect on the game side, syncs and waits for the
 * stored copy, and usually restarts to confirm that the state reloads. The tests share one game,
 * so resources and buildings changed by one test remain for the next.
 */
package com.prirevik.greedforgloryt1.town;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.prirevik.greedforgloryt1.desktop.GameHarness;
import com.prirevik.greedforgloryt1.desktop.Widgets;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.BootData;
import com.prirevik.greedforgloryt1.net.message.BuildingData;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.ui.BuildCategoryButton;
import com.prirevik.greedforgloryt1.ui.BuildingCard;
import com.prirevik.greedforgloryt1.ui.DiamondBuyPopup;
import com.prirevik.greedforgloryt1.ui.UpgradeBuildingWindow;
import com.prirevik.greedforgloryt1.util.localization.ConnectionError;
import com.prirevik.greedforgloryt1.util.localization.ErrorMessages;
import com.prirevik.greedforgloryt1.util.localization.Language;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Date;
import java.util.List;

/**
 * The building jobs of a town at town centre level 2 with two builders: build from the menu, move, upgrade, cancel and
 * finish with diamonds, construction ending on its timer, wall rows.
 */
public class BuildTest {

    @BeforeClass
    public static void startTheGame() throws Exception {
        GameHarness.start(server -> {
            BootData town = GameHarness.townPastTheTutorial(server);
            long now = System.currentTimeMillis();
            for (BuildingData building : town.worldData.buildings) {
                // Town centre, GOLD_HOARD and IRON_PIT go to level 2; every other building goes to
                // level 1.
                building.level = building.type == BuildingType.TOWN_CENTER || building.type == BuildingType.GOLD_HOARD
                        || building.type == BuildingType.IRON_PIT ? 2 : 1;
            }
            town.userData.gold = 3900;
            town.userData.iron = 3900;
            Town.add(town, BuildingType.BUILDER_SHOP, 1, 9f, -1f);
            Town.add(town, BuildingType.BUILDER_SHOP, 1, 9f, 2f);
            Town.add(town, BuildingType.BUILDER_SHOP, 1, 12f, -1f);
            Town.add(town, BuildingType.BUILDER_SHOP, 1, 12f, 2f);
            // x takes -2.5, -1.5 and -0.5, giving the three adjacent walls that the row test
            // expects to select.
            for (float x = -2.5f; x < 0f; x++) {
                Town.add(town, BuildingType.WALL, 1, x, -10.5f);
            }
            // The mine finishes 15 seconds after start and the quarry and barracks an hour after.
            // Only the mine's timer therefore runs out during the tests.
            mine = building(Town.add(town, BuildingType.GOLD_MINE, 1, -12.5f, 2.5f), now + 15000L);
            quarry = building(Town.add(town, BuildingType.IRON_QUARRY, 1, -12.5f, -2.5f), now + 3600000L);
            barracks = building(Town.add(town, BuildingType.BARRACKS, 1, 12.5f, 6.5f), now + 3600000L);
        });
    }

    /**
     * These three ids are set by the start callback and read by
     * constructionEndsOnItsTimerWithDiamondsOrIsCancelled.
     */
    private static long mine;
    private static long quarry;
    private static long barracks;

    /** Puts the stored building under construction until then; its id. */
    private static long building(BuildingData building, long end) {
        building.buildEndTime = new Date(end);
        building.timerTotalTime = new Date(end);
        building.upgradeEndTime = 60000L;
        return building.id;
    }

    private static BuildingCard card(BuildingType type) {
        // Returns null until the build menu has created the card, which is what openCard waits
        // for.
        return Widgets.find(BuildingCard.class, card -> Widgets.field(card, "building") == type);
    }

    private static void openCard(BuildingType type, String category) throws Exception {
        // Opens the build menu from the home screen, taps the category button whose name matches,
        // and waits for the card to appear.
        Town.tap(() -> Widgets.field(Town.home(), "buildButton"));
        Town.tap(() -> Widgets.find(BuildCategoryButton.class, button -> category.equals(button.getName())));
        Town.waitFor(() -> card(type) != null);
    }

    @Test
    public void buildsFromTheMenu() throws Exception {
        openCard(BuildingType.BALLISTA, "DEFENSES");
        // The first pass taps the info button, matched by its skin style, opens secondPanel, then
        // places the building and cancels, so no ballista may exist afterwards.
        Town.tap(() -> Widgets.find(Button.class, button -> button.isDescendantOf(card(BuildingType.BALLISTA))
                && button.getStyle() == GameHarness.game.getUiSkin().get("build_building_info", Button.ButtonStyle.class)));
        Town.waitFor(() -> Widgets.<Actor>field(card(BuildingType.BALLISTA), "secondPanel").isVisible());
        Town.tap(() -> Widgets.field(card(BuildingType.BALLISTA), "secondPanel"));
        Town.tap(() -> Widgets.field(card(BuildingType.BALLISTA), "button"));
        Town.tap(() -> Widgets.field(Town.home(), "cancelButton"));
        assertNull(Town.onGame(() -> Town.building(BuildingType.BALLISTA)));

        // The local gold holds getLevel, which is expected to drop by 250 once the placement is
        // confirmed.
        int gold = Town.onGame(() -> Town.player().getLevel());
        openCard(BuildingType.BALLISTA, "DEFENSES");
        Town.tap(() -> Widgets.field(card(BuildingType.BALLISTA), "button"));
        Town.tap(() -> Widgets.field(Town.home(), "confirmButton"));
        Building ballista = Town.onGame(() -> Town.building(BuildingType.BALLISTA));
        assertNotNull(ballista);
        assertTrue(ballista.getBoostEndTime() > 0);
        assertEquals(gold - 250, (int) Town.onGame(() -> Town.player().getLevel()));

        openCard(BuildingType.BALLISTA, "DEFENSES");
        // With one ballista placed, the card's button is expected to be disabled.
        assertTrue("limit reached", Town.onGame(() -> Widgets.<Button>field(card(BuildingType.BALLISTA), "button").isDisabled()));
        Town.onGame(() -> {
            // Leaves the town for the main menu. returnHome later re-enters it, so the state is
            // checked after that as well as after the restart.
            GameHarness.game.returnToMainMenu();
            return null;
        });

        Town.sync();
        Town.waitFor(() -> Town.stored(ballista.getId()) != null);
        Town.returnHome();
        assertTrue(Town.onGame(() -> Town.building(BuildingType.BALLISTA).getBoostEndTime() > 0));
        GameHarness.restart();
        assertTrue(Town.onGame(() -> Town.building(BuildingType.BALLISTA).getBoostEndTime() > 0));
    }

    @Test
    public void movesABuilding() throws Exception {
        Building hut = Town.onGame(() -> Town.building(BuildingType.BUILDER_SHOP));
        Town.tap(hut);
        // The first drag moves the shop to (25, 0, -20). The second drag, to the origin, must not
        // stick: after tapping another building the shop is back at (25, 0, -20).
        Town.drag(hut, new Vector3(25f, 0f, -20f));
        assertEquals(new Vector3(25f, 0f, -20f), Town.onGame(() -> hut.getPosition().cpy()));

        Town.drag(hut, new Vector3(0f, 0f, 0f));
        Town.tap(Town.onGame(() -> Town.building(BuildingType.IRON_PIT)));
        assertEquals("not on the town centre", new Vector3(25f, 0f, -20f), Town.onGame(() -> hut.getPosition().cpy()));

        Town.sync();
        Town.waitFor(() -> Town.stored(hut.getId()).position.y == -4f);
        GameHarness.restart();
        assertEquals(new Vector3(25f, 0f, -20f), Town.onGame(() -> Town.building(hut.getId()).getPosition().cpy()));
    }

    @Test
    public void upgradesCancelsAndFinishesWithDiamonds() throws Exception {
        // The local iron holds getXp. An upgrade takes 2500 from it, and cancelling returns half,
        // leaving iron - 1250.
        Building camp = Town.onGame(() -> Town.building(BuildingType.WAR_CAMP));
        int iron = Town.onGame(() -> Town.player().getXp());
        Town.tap(camp);
        Town.tap(() -> Town.action(ActionType.UPGRADE));
        Town.tap(() -> Widgets.find(TextButton.class, button -> button.isDescendantOf(Widgets.find(UpgradeBuildingWindow.class, window -> true))));
        assertTrue(Town.onGame(() -> camp.getUpgradeEndTime() > 0));
        assertEquals(iron - 2500, (int) Town.onGame(() -> Town.player().getXp()));

        Town.tap(() -> Town.action(ActionType.CANCEL_UPGRADE));
        assertEquals(0L, (long) Town.onGame(() -> camp.getUpgradeEndTime()));
        assertEquals(iron - 1250, (int) Town.onGame(() -> Town.player().getXp()));

        int diamonds = Town.onGame(() -> Town.player().getCoins());
        Town.tap(camp);
        Town.tap(camp);
        Town.tap(() -> Town.action(ActionType.UPGRADE));
        Town.tap(() -> Widgets.find(TextButton.class, button -> button.isDescendantOf(Widgets.find(UpgradeBuildingWindow.class, window -> true))));
        // Finishing through the diamond popup raises the camp to level 2 at once and lowers
        // getCoins.
        Town.tap(() -> Town.action(ActionType.FINISH_UPGRADE));
        Town.tap(() -> Widgets.field(Widgets.find(DiamondBuyPopup.class, popup -> true), "buyButton"));
        assertEquals(2, (int) Town.onGame(() -> camp.getLevel2()));
        assertTrue(Town.onGame(() -> Town.player().getCoins()) < diamonds);

        // A further upgrade at town centre level 2 is refused with NEED_HIGHER_TOWN_CENTER_LEVEL,
        // and the level stays 2.
        Town.tap(() -> Town.action(ActionType.UPGRADE));
        Town.tap(() -> Widgets.find(TextButton.class, button -> button.isDescendantOf(Widgets.find(UpgradeBuildingWindow.class, window -> true))));
        assertEquals(ErrorMessages.getMessage(Language.ENGLISH, ConnectionError.NEED_HIGHER_TOWN_CENTER_LEVEL), Town.onGame(Town::toast));
        assertEquals(2, (int) Town.onGame(() -> camp.getLevel2()));

        Town.sync();
        Town.waitFor(() -> Town.stored(camp.getId()).level == 2);
        GameHarness.restart();
        assertEquals(2, (int) Town.onGame(() -> Town.building(camp.getId()).getLevel2()));
    }

    @Test
    public void constructionEndsOnItsTimerWithDiamondsOrIsCancelled() throws Exception {
        // The mine is waited on until its own timer ends, first on the game side and then in the
        // stored copy.
        Town.waitFor(() -> Town.building(mine).getBoostEndTime() == 0L);
        Town.sync();
        Town.waitFor(() -> Town.stored(mine).buildEndTime.getTime() == 0L);

        int diamonds = Town.onGame(() -> Town.player().getCoins());
        Town.tap(Town.onGame(() -> Town.building(quarry)));
        Town.tap(() -> Town.action(ActionType.FINISH_BUILD));
        Town.tap(() -> Widgets.field(Widgets.find(DiamondBuyPopup.class, popup -> true), "buyButton"));
        assertEquals(0L, (long) Town.onGame(() -> Town.building(quarry).getBoostEndTime()));
        assertTrue(Town.onGame(() -> Town.player().getCoins()) < diamonds);

        int iron = Town.onGame(() -> Town.player().getXp());
        Town.tap(Town.onGame(() -> Town.building(barracks)));
        // Cancelling construction removes the barracks and adds 100 to getXp.
        Town.tap(() -> Town.action(ActionType.CANCEL_BUILD));
        assertNull(Town.onGame(() -> Town.building(barracks)));
        assertEquals("half the cost back", iron + 100, (int) Town.onGame(() -> Town.player().getXp()));

        Town.sync();
        Town.waitFor(() -> Town.stored(quarry).buildEndTime.getTime() == 0L && Town.stored(barracks) == null);
        GameHarness.restart();
        // Adding both boost end times checks the mine and the quarry together; each must be 0.
        assertEquals(0L, (long) Town.onGame(() -> Town.building(mine).getBoostEndTime() + Town.building(quarry).getBoostEndTime()));
        assertNull(Town.onGame(() -> Town.building(barracks)));
    }

    @Test
    public void selectsUpgradesAndRotatesAWallRow() throws Exception {
        List<Building> walls = Town.onGame(() -> Town.buildings(BuildingType.WALL));
        int gold = Town.onGame(() -> Town.player().getLevel());
        // Tapping the middle wall and then SELECT_ROW selects all three walls in the row.
        Town.tap(walls.get(1));
        Town.tap(() -> Town.action(ActionType.SELECT_ROW));
        assertEquals(3, Widgets.<List<?>>field(Town.home(), "selectedRow").size());

        // Upgrading the row raises all three walls to level 2 for 3000 from getLevel, 1000 per
        // wall.
        Town.tap(() -> Town.action(ActionType.UPGRADE_ROW));
        Town.waitFor(() -> walls.stream().allMatch(wall -> wall.getLevel2() == 2));
        assertEquals(gold - 3000, (int) Town.onGame(() -> Town.player().getLevel()));
        Town.tap(() -> Town.action(ActionType.UPGRADE_ROW));
        assertEquals(ErrorMessages.getMessage(Language.ENGLISH, ConnectionError.NEED_HIGHER_TOWN_CENTER_LEVEL), Town.onGame(Town::toast));

        // After rotating and dragging, all three walls share one x: -0.5 in the stored copies and
        // -2.5 on the game side after the restart.
        Town.tap(() -> Town.action(ActionType.ROTATE_ROW));
        Town.drag(walls.get(1), Town.onGame(() -> walls.get(1).getPosition().cpy().add(5f, 0f, 0f)));
        Town.sync();
        Town.waitFor(() -> walls.stream().allMatch(wall -> Town.stored(wall.getId()).position.x == -0.5f && Town.stored(wall.getId()).level == 2));
        GameHarness.restart();
        for (Building wall : walls) {
            assertEquals(-2.5f, Town.onGame(() -> Town.building(wall.getId()).getPosition().x), 0f);
        }
    }
}
