/*
 * Drives the economy screens of a town past its tutorial with real taps on the game's input, then
 * checks the player's counters on the game thread and, after Town.sync, the town the server
 * stores. The game and server are started once for the class in startTheGame, which seeds 2000
 * diamonds and backdates the mine and quarry timers so both have output waiting. Every test then
 * works on that same game, and several end by restarting it through GameHarness to show the change
 * survived a reload. yes, buy and buyNow wrap the popup taps the tests repeat.
 */
package com.prirevik.greedforgloryt1.town;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.prirevik.greedforgloryt1.desktop.GameHarness;
import com.prirevik.greedforgloryt1.desktop.Widgets;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.BootData;
import com.prirevik.greedforgloryt1.net.message.BuildingData;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.ui.BuildCategoryButton;
import com.prirevik.greedforgloryt1.ui.BuildingCard;
import com.prirevik.greedforgloryt1.ui.BuyTreasureCard;
import com.prirevik.greedforgloryt1.ui.ConfirmPopup;
import com.prirevik.greedforgloryt1.ui.DiamondBuyPopup;
import com.prirevik.greedforgloryt1.ui.DiamondUpsalePopup;
import com.prirevik.greedforgloryt1.ui.ShieldCard;
import com.prirevik.greedforgloryt1.ui.TreasureCard;
import com.prirevik.greedforgloryt1.ui.UpgradeBuildingWindow;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Date;

/**
 * The money jobs of the starting town, its tutorial done: collect from the mines, boost, shields, treasure, diamonds, and the upsell when
 * gold or builders are short.
 */
public class EconomyTest {
    /**
     * Milliseconds in one hour: 60 × 60 × 1000 = 3,600,000, used for the backdated timers and the
     * shield time below.
     */
    private static final long HOUR = 3600000L;

    @BeforeClass
    public static void startTheGame() throws Exception {
        GameHarness.start(server -> {
            // The lambda receives the harness server, and the town it keeps for the device is
            // edited here before the tests run.
            BootData town = GameHarness.townPastTheTutorial(server);
            town.userData.diamonds = 2000;
            for (BuildingData building : town.worldData.buildings) {
                if (building.type == BuildingType.GOLD_MINE || building.type == BuildingType.IRON_QUARRY) {
                    // Moves the timer back three hours for a gold mine and one hour for an iron
                    // quarry; a gold mine gets now − 3 × 3,600,000 = now − 10,800,000 ms. The
                    // collect test relies on this head start, and its server check on the quarry
                    // compares against the one-hour-old time.
                    building.timerTotalTime = new Date(System.currentTimeMillis() - (building.type == BuildingType.GOLD_MINE ? 3 : 1) * HOUR);
                }
            }
        });
    }

    /**
     * Taps the confirm popup's button whose text is the localized YES. Town.tap keeps retrying
     * until that button exists, is enabled and sits still, so this can follow straight after the
     * tap that opens the popup.
     */
    private static void yes() throws Exception {
        Town.tap(() -> Widgets.find(TextButton.class, button -> button.isDescendantOf(Widgets.find(ConfirmPopup.class, popup -> true))
                && button.getText().toString().equals(Localization.getGenericString("YES"))));
    }

    /** Taps the buy button at the side of the town screen's bar. */
    private static void buy(String bar) throws Exception {
        // The named field is read from the home screen and its own button field is tapped; after
        // buy("shieldButton") the test looks for ShieldCard widgets.
        Town.tap(() -> Widgets.field(Widgets.field(Town.home(), bar), "button"));
    }

    /**
     * Taps the buyButton of whichever popup of the given type is showing; every diamond payment
     * here goes through a DiamondBuyPopup.
     */
    private static void buyNow(Class<? extends com.badlogic.gdx.scenes.scene2d.Actor> popupType) throws Exception {
        Town.tap(() -> Widgets.field(Widgets.find(popupType, popup -> true), "buyButton"));
    }

    @Test
    public void collectsGoldAndIronUpToTheStorage() throws Exception {
        Building mine = Town.onGame(() -> Town.building(BuildingType.GOLD_MINE));
        Building quarry = Town.onGame(() -> Town.building(BuildingType.IRON_QUARRY));
        Town.onGame(() -> {
            // Lowers the counters first so the collections land on known values: the tap on the
            // mine is expected to leave getLevel at 2500, and the tap on the quarry getXp at 800.
            Town.player().spendGems(2300);
            Town.player().spendCoins(600);
            return null;
        });
        Town.tap(mine);
        assertEquals("500 gold made, 200 kept", 2500, (int) Town.onGame(() -> Town.player().getLevel()));
        Town.tap(quarry);
        assertEquals(800, (int) Town.onGame(() -> Town.player().getXp()));

        // Sends the collections to the server, then waits until the stored quarry timer is less
        // than 60,000 ms old. The setup put it an hour back, so only a saved collection passes.
        Town.sync();
        Town.waitFor(() -> Town.stored(quarry.getId()).timerTotalTime.getTime() > System.currentTimeMillis() - 60000L);
        // After the restart the mine is looked up again by id, and a ready count of 0 shows its
        // collection was not lost.
        GameHarness.restart();
        assertEquals(0, (int) Town.onGame(() -> com.prirevik.greedforgloryt1.game.building.BuildingProduction.getReadyCount(
                Town.building(mine.getId()), ClockOffset.toRelativeTime(System.currentTimeMillis()))));
    }

    @Test
    public void boostsTheBarracks() throws Exception {
        Building barracks = Town.onGame(() -> Town.building(BuildingType.BARRACKS));
        // getCoins is the counter this class treats as diamonds; the boost is expected to take 25
        // of them.
        int diamonds = Town.onGame(() -> Town.player().getCoins());
        Town.tap(barracks);
        Town.tap(() -> Town.action(ActionType.BOOST));
        buyNow(DiamondBuyPopup.class);
        // A boosted barracks has its last collection time beyond the present, compared in the
        // game's relative time from ClockOffset.
        assertTrue(Town.onGame(() -> barracks.getLastCollectionTime() > ClockOffset.toRelativeTime(System.currentTimeMillis())));
        assertEquals(diamonds - 25, (int) Town.onGame(() -> Town.player().getCoins()));
        // Waits for a BOOST action button to be found again, then expects its inner button to be
        // disabled so a second boost cannot be bought.
        Town.waitFor(() -> Town.action(ActionType.BOOST) != null);
        assertTrue("no second boost", Town.onGame(() -> Widgets.<Button>field(Town.action(ActionType.BOOST), "button").isDisabled()));

        Town.sync();
        // Waits for the server's copy to show a train start time in the future before restarting
        // and checking the boost again.
        Town.waitFor(() -> Town.stored(barracks.getId()).trainStartTime.getTime() > System.currentTimeMillis());
        GameHarness.restart();
        assertTrue(Town.onGame(() -> Town.building(barracks.getId()).getLastCollectionTime() > ClockOffset.toRelativeTime(System.currentTimeMillis())));
    }

    @Test
    public void buysShieldsUntilTheirCooldown() throws Exception {
        int diamonds = Town.onGame(() -> Town.player().getCoins());
        // Buys each shield length once, in this order. Each round opens the store, taps the card
        // whose shieldType matches, confirms, and waits for the home screen before the next round.
        for (ActionType shield : new ActionType[] {ActionType.BUY_ONE_DAY_SHIELD, ActionType.BUY_TWO_DAY_SHIELD, ActionType.BUY_ONE_WEEK_SHIELD}) {
            buy("shieldButton");
            Town.tap(() -> Widgets.field(Widgets.find(ShieldCard.class, card -> Widgets.field(card, "shieldType") == shield), "button"));
            yes();
            Town.waitFor(() -> GameHarness.game.getScreen() == Town.home());
        }
        // The three purchases together are expected to cost 500 diamonds and to leave more than 9
        // × 24 × 3,600,000 = 777,600,000 ms of shield.
        assertEquals(diamonds - 500, (int) Town.onGame(() -> Town.player().getCoins()));
        assertTrue(Town.onGame(() -> Widgets.<Long>field(Town.home(), "shieldTimeRemaining") > 9 * 24 * HOUR));

        // A fourth visit expects the card's button to be disabled while the purchases cool down.
        // The store is then left through returnToMainMenu on the game thread, not by a tap.
        buy("shieldButton");
        Town.waitFor(() -> Widgets.find(ShieldCard.class, card -> true) != null);
        assertTrue("cooling down", Town.onGame(() -> Widgets.<Button>field(Widgets.find(ShieldCard.class, card -> true), "button").isDisabled()));
        Town.onGame(() -> {
            GameHarness.game.returnToMainMenu();
            return null;
        });

        Town.sync();
        // Three stored purchase entries mean every shield reached the server before the restart
        // checks the remaining time again.
        Town.waitFor(() -> Town.stored().userExtra.lastShieldPurchases.size() == 3);
        GameHarness.restart();
        assertTrue(Town.onGame(() -> Widgets.<Long>field(Town.home(), "shieldTimeRemaining") > 9 * 24 * HOUR));
    }

    @Test
    public void buysTreasureWithDiamonds() throws Exception {
        // Spends down first so the treasure buys land on known amounts: TEN_GOLD is expected to
        // give getLevel 1250, and FILL_IRON getXp 2500.
        Town.onGame(() -> {
            Town.player().spendGems(1000);
            Town.player().spendCoins(1000);
            return null;
        });
        int diamonds = Town.onGame(() -> Town.player().getCoins());
        buy("diamondButton");
        Town.waitFor(() -> Widgets.find(TreasureCard.class, card -> true) != null);
        // Only TreasureCard entries are expected; the assertion's message says the desktop build
        // has no diamond store, so no BuyTreasureCard should appear.
        assertNull("no diamond store on the desktop", Town.onGame(() -> Widgets.find(BuyTreasureCard.class, card -> true)));
        Town.tap(() -> Widgets.field(Widgets.find(TreasureCard.class, card -> Widgets.field(card, "treasureType") == ActionType.TEN_GOLD), "button"));
        yes();
        assertEquals(1250, (int) Town.onGame(() -> Town.player().getLevel()));

        buy("diamondButton");
        Town.tap(() -> Widgets.field(Widgets.find(TreasureCard.class, card -> Widgets.field(card, "treasureType") == ActionType.FILL_IRON), "button"));
        yes();
        assertEquals(2500, (int) Town.onGame(() -> Town.player().getXp()));
        assertTrue(Town.onGame(() -> Town.player().getCoins()) < diamonds);

        Town.onGame(() -> {
            // After trackEvent(0), the HALF_GOLD buy is expected to open a DiamondUpsalePopup and
            // leave getLevel at 1250. The test closes that popup so the screen is clear for later
            // tests.
            Town.player().trackEvent(0);
            return null;
        });
        buy("diamondButton");
        Town.tap(() -> Widgets.field(Widgets.find(TreasureCard.class, card -> Widgets.field(card, "treasureType") == ActionType.HALF_GOLD), "button"));
        yes();
        Town.waitFor(() -> Widgets.find(DiamondUpsalePopup.class, popup -> true) != null);
        assertEquals(1250, (int) Town.onGame(() -> Town.player().getLevel()));
        Town.tap(() -> Widgets.field(Widgets.find(DiamondUpsalePopup.class, popup -> true), "closeButton"));
    }

    @Test
    public void upsellsGoldAndBuilders() throws Exception {
        Building centre = Town.onGame(() -> Town.building(BuildingType.TOWN_CENTER));
        Town.onGame(() -> {
            // Sets up the short case. The upgrade and the ballista both go through a
            // DiamondBuyPopup, and getLevel is expected to read 0 once the upgrade starts.
            Town.player().spendGems(100);
            return null;
        });
        Town.tap(centre);
        Town.tap(() -> Town.action(ActionType.UPGRADE));
        // Taps the TextButton found inside the upgrade window; the DiamondBuyPopup that follows is
        // paid with buyNow.
        Town.tap(() -> Widgets.find(TextButton.class, button -> button.isDescendantOf(Widgets.find(UpgradeBuildingWindow.class, window -> true))));
        buyNow(DiamondBuyPopup.class);
        assertTrue("upgrading", Town.onGame(() -> centre.getUpgradeEndTime() > 0));
        assertEquals(0, (int) Town.onGame(() -> Town.player().getLevel()));

        Town.tap(() -> Widgets.field(Town.home(), "buildButton"));
        // Build categories are found by actor name, here DEFENSES, then the card whose building is
        // BALLISTA; confirmButton places it where the town offers.
        Town.tap(() -> Widgets.find(BuildCategoryButton.class, button -> "DEFENSES".equals(button.getName())));
        Town.tap(() -> Widgets.field(Widgets.find(BuildingCard.class, card -> Widgets.field(card, "building") == BuildingType.BALLISTA), "button"));
        Town.tap(() -> Widgets.field(Town.home(), "confirmButton"));
        // Paying here is expected to finish the town centre's upgrade, so getLevel2 reads 2, and
        // to place the ballista.
        buyNow(DiamondBuyPopup.class);
        assertEquals("finished", 2, (int) Town.onGame(() -> centre.getLevel2()));
        assertNotNull("placed", Town.onGame(() -> Town.building(BuildingType.BALLISTA)));

        Town.sync();
        // Waits for both changes in the server's town: the centre at level 2 and a ballista in its
        // building list.
        Town.waitFor(() -> Town.stored(centre.getId()).level == 2 && Town.stored().worldData.buildings.stream().anyMatch(b -> b.type == BuildingType.BALLISTA));
    }
}
