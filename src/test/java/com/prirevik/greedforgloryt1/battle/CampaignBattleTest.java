package com.prirevik.greedforgloryt1.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prirevik.gameserver.GameServer;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.desktop.GameHarness;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.Town;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.LevelStatus;
import com.prirevik.greedforgloryt1.screens.AttackScreen2;
import com.prirevik.greedforgloryt1.screens.BattleMenuScreen;
import com.prirevik.greedforgloryt1.screens.GameplayScreen;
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
    static GameServer server;
    static MainGame game;
    static AttackScreen2 screen;

    @BeforeClass
    public static void boot() throws Exception {
        game = GameHarness.start(setup -> {
            server = setup;
            Play.arm(setup, 20);
        });
    }

    /** The ATTACK button of the town, to the battle menu with its campaign map. */
    static void openMap() throws Exception {
        GameHarness.onGameThread(() -> {
            Play.change((Actor) Play.field(Play.field(game.getMainMenuScreen(), "attackButton"), "button"));
            return null;
        });
        GameHarness.waitFor(() -> game.getScreen() instanceof BattleMenuScreen, 10);
    }

    static int levelsOnMap() throws Exception {
        return GameHarness.onGameThread(() -> {
            int panels = 0;
            for (int i = 0; i < 12; i++) {
                final String name = Integer.toString(i);
                panels += Play.find(game, actor -> actor instanceof BattleMenuPanel && name.equals(actor.getName())) != null ? 1 : 0;
            }
            return panels;
        });
    }

    @Test
    public void a_aLevelPickedOnTheMapIsAttacked() throws Exception {
        openMap();
        assertEquals(1, levelsOnMap());
        GameHarness.onGameThread(() -> {
            BattleMenuPanel level = (BattleMenuPanel) Play.find(game, actor -> actor instanceof BattleMenuPanel);
            level.getCloseButton().setChecked(true);
            Play.change(Play.withListener(game, "BattleAttackListener"));
            return null;
        });
        GameHarness.waitFor(() -> game.getScreen() instanceof AttackScreen2 && (Integer) Play.field(game.getScreen(), "troopCount") > 0, 20);
        screen = (AttackScreen2) game.getScreen();
        assertEquals("Orc Outpost", Localization.getCampaignString(((LevelStatus) Play.field(screen, "attackData")).nameKey));
        assertTrue(GameHarness.onGameThread(() -> {
            boolean stronghold = false;
            for (ResourceBuilding building : ((Town) Play.field(screen, "town")).getEntities()) {
                stronghold |= building.getBuildingStats() == BuildingType.ORC_STRONGHOLD;
            }
            return stronghold && ((Town) Play.field(screen, "town")).getRowCount() > 0;
        }));
    }

    @Test
    public void b_theRaidWinsAStarAndEndsWithTheResults() throws Exception {
        GameHarness.onGameThread(() -> {
            for (int i = 0; i < 16; i++) {
                Play.click(Play.withListener(game, "CheckedClickListener"));
                Play.tap(screen, -9f - i % 4, -7f - i / 4);
            }
            return null;
        });
        GameHarness.waitFor(() -> ((Town) Play.field(screen, "town")).getPending() > 0, 90);
        GameHarness.onGameThread(() -> {
            Play.change(Play.withListener(game, "StageChangeListener"));
            Play.change(Play.withListener(game, "ConfirmPopupYesListener"));
            return null;
        });
        assertNotNull(GameHarness.onGameThread(() -> Play.find(game, actor -> actor instanceof BattleResultsWindow)));
        GameHarness.onGameThread(() -> {
            Play.change(Play.withListener(game, "ReturnHomeListener"));
            return null;
        });
        GameHarness.waitFor(() -> game.getScreen() instanceof GameplayScreen && game.getMainMenuScreen().getWorld() != null, 20);
    }

    @Test
    public void c_theStarsAreKeptAndTheNextLevelOpens() throws Exception {
        int stars = GameHarness.onGameThread(() -> game.getPendingData().levelStatuses.get(0).stars);
        assertTrue(stars > 0);
        assertEquals(stars, (int) server.town(GameHarness.DEVICE_ID).userExtra.levelStatuses.get(0).stars);
        openMap();
        assertEquals(2, levelsOnMap());
    }
}
