/*
 * One game is shared by three tests run in name order. Test a opens the battle map, picks its only
 * level and waits for the attack screen with the orc town. Test b deploys sixteen units, waits for
 * a star and ends the battle. Test c checks that the stars are stored by both the client and the
 * harness's server and that the map now shows two levels.
 */
package com.prirevik.greedforgloryt1.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.desktop.GameHarness;
import com.prirevik.greedforgloryt1.desktop.Widgets;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.Town;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.LevelStatus;
import com.prirevik.greedforgloryt1.screens.AttackScreen2;
import com.prirevik.greedforgloryt1.ui.BattleMenuPanel;
import com.prirevik.greedforgloryt1.ui.BattleResultsWindow;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The campaign: the first level picked on the map, raided with knights until it gives a star, ended by the player,
 * and its stars kept by the game and the server, which opens the next level on the map.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CampaignBattleTest {
    static MainGame game;
    /**
     * Set in test a and used by test b.
     */
    static AttackScreen2 screen;

    @BeforeClass
    public static void boot() throws Exception {
        game = GameHarness.start(server -> Play.arm(server, GameHarness.DEVICE_ID, 20));
    }

    /**
     * Counts the BattleMenuPanel widgets named "0" to "11", which are the levels on the map: 1
     * before any win and 2 after.
     */
    static int levelsOnMap() throws Exception {
        return GameHarness.onGameThread(() -> {
            int panels = 0;
            for (int i = 0; i < 12; i++) {
                final String name = Integer.toString(i);
                panels += Widgets.find(BattleMenuPanel.class, panel -> name.equals(panel.getName())) != null ? 1 : 0;
            }
            return panels;
        });
    }

    @Test
    public void a_aLevelPickedOnTheMapIsAttacked() throws Exception {
        Play.openBattleMenu(game);
        assertEquals(1, levelsOnMap());
        GameHarness.onGameThread(() -> {
            BattleMenuPanel level = Widgets.find(BattleMenuPanel.class, panel -> true);
            level.getCloseButton().setChecked(true);
            Play.change(Play.withListener(game, "BattleAttackListener"));
            return null;
        });
        // A troopCount above zero means the player's troops have reached the attack screen, so the
        // taps in test b have units to deploy.
        GameHarness.waitFor(() -> game.getScreen() instanceof AttackScreen2 && Widgets.<Integer>field(game.getScreen(), "troopCount") > 0, 20);
        screen = (AttackScreen2) game.getScreen();
        // The level's name key must give the first campaign level's localized name.
        assertEquals("Orc Outpost", Localization.getCampaignString(Widgets.<LevelStatus>field(screen, "attackData").nameKey));
        assertTrue(GameHarness.onGameThread(() -> {
            boolean stronghold = false;
            for (ResourceBuilding building : Widgets.<Town>field(screen, "town").getEntities()) {
                stronghold |= building.getBuildingStats() == BuildingType.ORC_STRONGHOLD;
            }
            return stronghold && Widgets.<Town>field(screen, "town").getRowCount() > 0;
        }));
    }

    @Test
    public void b_theRaidWinsAStarAndEndsWithTheResults() throws Exception {
        GameHarness.onGameThread(() -> {
            // Sixteen taps cover a 4 by 4 grid. i % 4 moves x from -9 to -12, and i / 4 moves y
            // from -7 to -10; each tap follows a click that selects a unit.
            for (int i = 0; i < 16; i++) {
                Play.click(Play.withListener(game, "CheckedClickListener"));
                Play.tap(screen, -9f - i % 4, -7f - i / 4);
            }
            return null;
        });
        // Waits up to 90 s for the town's pending count to rise above zero, which is the star the
        // raid must win before the player ends it.
        GameHarness.waitFor(() -> Widgets.<Town>field(screen, "town").getPending() > 0, 90);
        GameHarness.onGameThread(() -> {
            Play.change(Play.withListener(game, "StageChangeListener"));
            // Confirming the end shows the results window at once, in the same game-thread turn as
            // the check below.
            Play.change(Play.withListener(game, "ConfirmPopupYesListener"));
            return null;
        });
        assertNotNull(GameHarness.onGameThread(() -> Widgets.find(BattleResultsWindow.class, window -> true)));
        Play.returnHome(game);
    }

    @Test
    public void c_theStarsAreKeptAndTheNextLevelOpens() throws Exception {
        int stars = GameHarness.onGameThread(() -> game.getPendingData().levelStatuses.get(0).stars);
        assertTrue(stars > 0);
        // The stars the client recorded for level 0 must equal those stored in the server's copy
        // of the town.
        assertEquals(stars, (int) GameHarness.server.town(GameHarness.DEVICE_ID).userExtra.levelStatuses.get(0).stars);
        Play.openBattleMenu(game);
        assertEquals(2, levelsOnMap());
    }
}
