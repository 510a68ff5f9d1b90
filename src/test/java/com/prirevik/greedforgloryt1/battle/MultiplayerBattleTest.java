/*
 * One game is shared by nine tests run in name order, each one carrying on from the screen and
 * army the last one left. findMatch pays the fee and loads a matched town, deploy selects a unit
 * and taps the grid, and gold reads the amount the fees are taken from. The 14 knights are spent
 * in steps: 1 deployed in test c, 11 more in test d, 1 in the surrendered raid in test h, and the
 * last one in test i.
 */
package com.prirevik.greedforgloryt1.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.desktop.GameHarness;
import com.prirevik.greedforgloryt1.desktop.Widgets;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.data.unit.UnitStats;
import com.prirevik.greedforgloryt1.game.world.PlayerState;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.game.world.Town;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.screens.AttackScreen;
import com.prirevik.greedforgloryt1.screens.BattleMenuScreen;
import com.prirevik.greedforgloryt1.screens.GameplayScreen;
import com.prirevik.greedforgloryt1.ui.BattleResultsWindow;

import java.util.concurrent.Callable;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A multiplayer raid from the town's ATTACK button to the return home, in the order a player goes: 14 knights in the
 * war camp, 12 spent in the first raid, one in a surrendered raid, the last one lost alone. Among the towns matched is
 * another player's, with its knights at home.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MultiplayerBattleTest {
    static MainGame game;
    static AttackScreen screen;

    @BeforeClass
    public static void boot() throws Exception {
        // The player gets a count of 14 and the rival a count of 3. The rival's building at index
        // 1 is made a ballista, which gives the defended town test a looks for.
        game = GameHarness.start(server -> {
            Play.arm(server, GameHarness.DEVICE_ID, 14);
            // the rival's builder's hut made a ballista: a defended town, matched fourth
            Play.arm(server, "rival-device", 3).worldData.buildings.get(1).type = BuildingType.BALLISTA;
        });
    }

    static <T> T play(Callable<T> call) throws Exception {
        return GameHarness.onGameThread(call);
    }

    /**
     * Reads the current screen's town by reflection; screen must already be set by findMatch.
     */
    static Town town() throws Exception {
        return Widgets.field(screen, "town");
    }

    static long opponent() throws Exception {
        return Widgets.<PlayerState>field(screen, "battle").getPlayerId();
    }

    static int gold() throws Exception {
        // Returns the city state's getLevel value, which the asserts trace as the player's gold.
        return play(() -> game.getCityState().getLevel());
    }

    /**
     * The ATTACK button, then FIND MATCH, until the matched town is on the battle screen: its buildings and villagers
     * only, the defenders' troops stay at home.
     */
    static void findMatch() throws Exception {
        Play.openBattleMenu(game);
        play(() -> {
            Play.change(Play.withListener(game, "BattleSearchListener"));
            return null;
        });
        GameHarness.waitFor(() -> game.getScreen() instanceof AttackScreen && Widgets.field(game.getScreen(), "battle") != null, 20);
        screen = (AttackScreen) game.getScreen();
        // The matched town must have no units walking and no combat units among its items, since
        // the defenders' troops stay home.
        assertFalse(play(() -> {
            boolean units = town().hasChildren();
            for (TrainingBuilding unit : town().getItems()) {
                units |= UnitStats.isCombatUnit(unit.getItemType());
            }
            return units;
        }));
    }

    static void deploy(float gridX, float gridY) throws Exception {
        play(() -> {
            // Selects a unit to deploy before the tap at grid coordinates.
            Play.click(Play.withListener(game, "DeployCheckedClickListener"));
            Play.tap(screen, gridX, gridY);
            return null;
        });
    }

    /** The battle results window on screen, or null (on the game thread). */
    static BattleResultsWindow results() {
        return Widgets.find(BattleResultsWindow.class, window -> true);
    }

    @Test
    public void a_findMatchPaysTheFeeAndLoadsADefendedTownWithLoot() throws Exception {
        Play.openBattleMenu(game);
        play(() -> {
            game.getCityState().spendGems(40);
            Play.change(Play.withListener(game, "BattleSearchListener"));
            return null;
        });
        // After spendGems(40), gold reads 40, which is too little for the fee, so the search
        // leaves the game on the battle menu.
        assertTrue(game.getScreen() instanceof BattleMenuScreen);
        assertEquals(40, gold());
        play(() -> {
            game.getCityState().spendGems(900);
            return null;
        });
        findMatch();
        // After spendGems(900), gold reads 900, and the first search takes a fee of 50, leaving
        // 850.
        assertEquals(900 - 50, gold());
        assertTrue(play(() -> town().getRowCount() > 0 && town().getColumnCount() > 0));
        assertTrue(play(() -> {
            boolean defended = false;
            for (ResourceBuilding building : town().getEntities()) {
                defended |= BuildingStats.isDefenseType(building.getBuildingStats());
            }
            return defended;
        }));
    }

    @Test
    public void b_nextMatchPaysAgainForAnotherTown() throws Exception {
        // Keeps the first opponent. DeployConfirmListener searches again, and the wait holds until
        // the same screen shows a different opponent and 100 has been paid in all, leaving 800.
        long first = play(MultiplayerBattleTest::opponent);
        play(() -> {
            Play.change(Play.withListener(game, "DeployConfirmListener"));
            return null;
        });
        GameHarness.waitFor(() -> game.getScreen() == screen && Widgets.field(screen, "battle") != null && opponent() != first, 20);
        assertEquals(900 - 100, gold());
    }

    @Test
    public void c_aTapOnTheGroundDeploysTheSelectedUnitButNotOnABuilding() throws Exception {
        // A tap at (0, 0) lands on a building and deploys nothing. A tap at (-10, -8) is on the
        // ground, so a unit appears and the surrender button shows.
        deploy(0f, 0f);
        assertFalse(play(() -> town().hasChildren()));
        deploy(-10f, -8f);
        assertTrue(play(() -> town().hasChildren()));
        assertTrue(play(() -> Widgets.<Actor>field(screen, "surrenderButton").isVisible()));
    }

    @Test
    public void d_unitsWalkFightAndDestroyWhileTowersShootBack() throws Exception {
        // Eleven more units go out: i % 3 gives x from -9 to -11, and i / 3 gives y from -7 to
        // -10. With the one from test c, that makes 12 deployed.
        for (int i = 0; i < 11; i++) {
            deploy(-9f - i % 3, -7f - i / 3);
        }
        GameHarness.waitFor(() -> town().getCount() > 0, 60);
        GameHarness.waitFor(() -> {
            int hurt = 0;
            int alive = 0;
            for (TrainingBuilding unit : town().getChildren()) {
                // A unit counts as hurt when its health is below its slot count. The wait ends
                // when any unit is hurt or fewer than 12 are still alive.
                hurt += unit.getHealth() < unit.getSlotCount() ? 1 : 0;
                alive++;
            }
            return hurt > 0 || alive < 12;
        }, 60);
    }

    @Test
    public void e_lootAndStarsAreCounted() throws Exception {
        GameHarness.waitFor(() -> town().getPending() > 0, 90);
        // Gold above 800, which is what was left after the two fees, shows that loot was added.
        assertTrue(gold() > 800);
        assertTrue(play(() -> town().getScrollX() < town().getRowCount()));
    }

    @Test
    public void f_theTimeOutEndsTheBattleWithTheResults() throws Exception {
        play(() -> {
            // Setting remainingMillis to 1 ms makes the battle time out, and the results window
            // must then appear within 10 s.
            Play.set(screen, "remainingMillis", 1L);
            return null;
        });
        GameHarness.waitFor(() -> results() != null, 10);
    }

    @Test
    public void g_theResultsReturnHomeToTheTownWithTheUnitsLeft() throws Exception {
        Play.returnHome(game);
        // 14 knights minus the 12 spent in the raid leaves 2 at home.
        assertEquals(2, (int) play(() -> {
            int knights = 0;
            for (TrainingBuilding unit : game.getMainMenuScreen().getWorld().getItems()) {
                knights += unit.getItemType() == UnitType.KNIGHT ? 1 : 0;
            }
            return knights;
        }));
    }

    @Test
    public void h_surrenderEndsTheBattleAfterAReturnHomeBeforeDeploying() throws Exception {
        findMatch();
        play(() -> {
            // Goes home before deploying anything; the wait then holds until the town screen is
            // loaded again before the next search.
            Play.change(Play.withListener(game, "StageBackListener"));
            return null;
        });
        GameHarness.waitFor(() -> game.getScreen() instanceof GameplayScreen && game.getMainMenuScreen().getWorld() != null, 20);
        findMatch();
        deploy(-10f, -8f);
        play(() -> {
            // ForwardChangeListener and then the popup's yes surrender with one knight deployed,
            // and the results must show straight away.
            Play.change(Play.withListener(game, "ForwardChangeListener"));
            return null;
        });
        play(() -> {
            Play.change(Play.withListener(game, "ConfirmPopupYesListener"));
            return null;
        });
        assertNotNull(play(MultiplayerBattleTest::results));
        Play.returnHome(game);
    }

    @Test
    public void i_noUnitsLeftEndsTheBattleAndTheTownCannotAttackAgain() throws Exception {
        findMatch();
        // The last knight is deployed at (8, 8). The battle is then waited on until it ends with
        // the results window, and no units are left on the field.
        deploy(8f, 8f);
        GameHarness.waitFor(() -> results() != null, 60);
        assertFalse(play(() -> town().hasChildren()));
        Play.returnHome(game);
        play(() -> {
            // The ATTACK button is reached through the screen's attackButton field and then its
            // inner button. With no knights left, the game stays on the town screen.
            Play.change(Widgets.field(Widgets.field(game.getMainMenuScreen(), "attackButton"), "button"));
            return null;
        });
        assertTrue(game.getScreen() instanceof GameplayScreen);
    }
}
