/*
 * Exercises the player's own screens on a town past the tutorial, whose first stored building is
 * set to level 2 with an upgrade running. Tests tap through real input and check both the game on
 * its thread and the town the server keeps. The game starts once for the class; tests that change
 * the session, such as the back-key quit, the attack log and the dropped server, restart it
 * through GameHarness so the tests after them begin from a running game. choose, toggles and on
 * wrap the popup answers and the switches the tests read.
 */
package com.prirevik.greedforgloryt1.town;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.prirevik.greedforgloryt1.desktop.GameHarness;
import com.prirevik.greedforgloryt1.desktop.Widgets;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.BattleMessage;
import com.prirevik.greedforgloryt1.net.message.BuildingData;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.ui.AttackedWindow;
import com.prirevik.greedforgloryt1.ui.ConfirmPopup;
import com.prirevik.greedforgloryt1.ui.DiamondBuyPopup;
import com.prirevik.greedforgloryt1.ui.OptionsPopup;
import com.prirevik.greedforgloryt1.ui.ReloadPopup;
import com.prirevik.greedforgloryt1.ui.ToggleSwitch;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Date;
import java.util.List;

/**
 * The player's own jobs in a town whose centre is being upgraded to level 3: options, the rate-app prompt, the attacks
 * while away, the quit prompt of the back key and the reload popup when the server goes away.
 */
public class PlayerTest {
    private static final long HOUR = 3600000L;

    @BeforeClass
    public static void startTheGame() throws Exception {
        GameHarness.start(server -> {
            // The first stored building is the one the tests later look up as TOWN_CENTER. Level 2
            // with an upgrade time of 8 × 3,600,000 = 28,800,000 lets the rate-app test finish it
            // to level 3, and lastCollectionTime is put at now + 28,800,000 ms.
            BuildingData centre = GameHarness.townPastTheTutorial(server).worldData.buildings.get(0);
            centre.level = 2;
            centre.lastCollectionTime = new Date(System.currentTimeMillis() + 8 * HOUR);
            centre.upgradeEndTime = 8 * HOUR;
        });
    }

    /**
     * Taps the confirm popup's button whose text is the localized string for answer, such as "NO",
     * "YES" or "RATE_APP"; Town.tap waits for it to appear.
     */
    private static void choose(String answer) throws Exception {
        Town.tap(() -> Widgets.find(TextButton.class, button -> button.isDescendantOf(Widgets.find(ConfirmPopup.class, popup -> true))
                && button.getText().toString().equals(Localization.getGenericString(answer))));
    }

    /**
     * Returns the three switches of the open options popup in a fixed order, so index 1 is the
     * sound switch; the list is built on each call from the popup found at that moment.
     */
    private static List<ToggleSwitch> toggles() {
        OptionsPopup options = Widgets.find(OptionsPopup.class, popup -> true);
        return List.of(Widgets.field(options, "musicToggle"), Widgets.field(options, "soundToggle"), Widgets.field(options, "notificationsToggle"));
    }

    /**
     * A switch counts as on when its inner switchButton is checked.
     */
    private static boolean on(ToggleSwitch toggle) {
        return Widgets.<Button>field(toggle, "switchButton").isChecked();
    }

    @Test
    public void keepsTheOptionsAndReportsAnIssue() throws Exception {
        Town.tap(() -> Widgets.field(Town.home(), "optionsButton"));
        // Taps each switch once, then expects all three to read off and the sound manager to
        // report sound disabled.
        for (int i = 0; i < 3; i++) {
            int toggle = i;
            Town.tap(() -> toggles().get(toggle));
        }
        assertFalse(Town.onGame(() -> on(toggles().get(0)) || on(toggles().get(1)) || on(toggles().get(2))));
        assertFalse(Town.onGame(() -> GameHarness.game.getSoundManager().isSoundEnabled()));
        // Taps a TextButton inside the options popup, then closes the popup.
        Town.tap(() -> Widgets.find(TextButton.class, button -> button.isDescendantOf(Widgets.find(OptionsPopup.class, popup -> true))));
        Town.tap(() -> Widgets.field(Widgets.find(OptionsPopup.class, popup -> true), "closeButton"));

        // The restart checks that the switch states and the disabled sound were kept; tapping the
        // sound switch alone is then expected to turn sound back on.
        GameHarness.restart();
        Town.tap(() -> Widgets.field(Town.home(), "optionsButton"));
        Town.waitFor(() -> Widgets.find(OptionsPopup.class, popup -> true) != null);
        assertFalse(Town.onGame(() -> on(toggles().get(0)) || on(toggles().get(1)) || on(toggles().get(2))));
        assertFalse(Town.onGame(() -> GameHarness.game.getSoundManager().isSoundEnabled()));
        Town.tap(() -> toggles().get(1));
        assertTrue(Town.onGame(() -> GameHarness.game.getSoundManager().isSoundEnabled()));
        Town.tap(() -> Widgets.field(Widgets.find(OptionsPopup.class, popup -> true), "closeButton"));
    }

    @Test
    public void promptsToRateTheAppAtTownCentreLevelThree() throws Exception {
        Building centre = Town.onGame(() -> Town.building(BuildingType.TOWN_CENTER));
        Town.tap(centre);
        // FINISH_UPGRADE is paid through the DiamondBuyPopup. Once level 3 is reached, a confirm
        // popup with the RATE_APP answer is expected.
        Town.tap(() -> Town.action(ActionType.FINISH_UPGRADE));
        Town.tap(() -> Widgets.field(Widgets.find(DiamondBuyPopup.class, popup -> true), "buyButton"));
        assertEquals(3, (int) Town.onGame(() -> centre.getLevel2()));
        int diamonds = Town.onGame(() -> Town.player().getCoins());
        // Rating is expected to add 50 diamonds here and to set ratedApp in the server's copy.
        choose("RATE_APP");
        assertEquals(diamonds + 50, (int) Town.onGame(() -> Town.player().getCoins()));
        Town.waitFor(() -> Town.stored().userExtra.ratedApp);
    }

    @Test
    public void showsTheAttacksMadeWhileAway() throws Exception {
        // Adds one attack at index 0, the front of the device's battle log, as the game restarts.
        // Its window must appear without any tap and must go away once its button is tapped.
        GameHarness.restart(server -> {
            BattleMessage attack = new BattleMessage();
            attack.battleId = 77L;
            attack.attackerName = "Grimgor";
            attack.gold = 120;
            attack.iron = 80;
            attack.medals = -5;
            attack.time = new Date();
            server.battleLog(GameHarness.DEVICE_ID).battles.add(0, attack);
        });
        Town.waitFor(() -> Widgets.find(AttackedWindow.class, window -> true) != null);
        Town.tap(() -> Widgets.find(TextButton.class, button -> button.isDescendantOf(Widgets.find(AttackedWindow.class, window -> true))));
        assertNull(Town.onGame(() -> Widgets.find(AttackedWindow.class, window -> true)));
    }

    @Test
    public void asksBeforeQuittingOnTheBackKey() throws Exception {
        // The back key is sent straight to the input processor as a key release. NO must close the
        // ConfirmPopup, and YES is followed by a restart before the test ends.
        Town.onGame(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK));
        choose("NO");
        assertNull(Town.onGame(() -> Widgets.find(ConfirmPopup.class, popup -> true)));
        Town.onGame(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK));
        choose("YES");
        GameHarness.restart();
    }

    @Test
    public void offersToReloadWhenTheServerGoesAway() throws Exception {
        // With the server's clients dropped, moving the builder shop and syncing is expected to
        // end in a ReloadPopup offering RELOAD.
        GameHarness.server.dropClients();
        Building hut = Town.onGame(() -> Town.building(BuildingType.BUILDER_SHOP));
        // The shop is tapped first to select it, since drag moves the selected thing. It is then
        // dragged five units back along z, from a copy of its position so the building's own
        // vector is left alone.
        Town.tap(hut);
        Town.drag(hut, Town.onGame(() -> hut.getPosition().cpy().add(0f, 0f, -5f)));
        Town.sync();
        Town.waitFor(() -> Widgets.find(ReloadPopup.class, popup -> true) != null);
        assertNotNull(Town.onGame(() -> Widgets.find(TextButton.class, button -> button.getText().toString().equals(Localization.getGenericString("RELOAD")))));
        // The popup is closed and the game restarted so any later test starts from a running game.
        Town.tap(() -> Widgets.field(Widgets.find(ReloadPopup.class, popup -> true), "closeButton"));
        GameHarness.restart();
    }
}
