/*
 * Exercises the town's and battle's rule classes directly, on worlds the tests build for
 * themselves. Each test creates a fresh WorldManager before it starts and makes its PlayerState
 * through the helpers at the bottom, on the game's thread. It then runs actions and checks costs,
 * timers, error codes and outcomes. The game starts once for the class with the tutorial done. The
 * town screen stops listening for events before each test and listens again after it. Every test
 * body goes through onGame, so a failed assertion on the game thread fails the test itself.
 */
package com.prirevik.greedforgloryt1.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prirevik.greedforgloryt1.ClientErrorCodeException;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.action.ArcMover;
import com.prirevik.greedforgloryt1.action.PathFinder;
import com.prirevik.greedforgloryt1.desktop.GameHarness;
import com.prirevik.greedforgloryt1.game.building.BuildingActions;
import com.prirevik.greedforgloryt1.game.building.BuildingTimers;
import com.prirevik.greedforgloryt1.game.building.BuildingUpgrades;
import com.prirevik.greedforgloryt1.game.building.ObstacleActions;
import com.prirevik.greedforgloryt1.game.building.ResearchActions;
import com.prirevik.greedforgloryt1.game.building.ResourceEconomy;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.Obstacle;
import com.prirevik.greedforgloryt1.game.world.PlayerState;
import com.prirevik.greedforgloryt1.game.world.Town;
import com.prirevik.greedforgloryt1.game.world.UnitEntity;
import com.prirevik.greedforgloryt1.game.world.WorldManager;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.net.message.ActionResponse;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.BuildingData;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.GameSyncResponse;
import com.prirevik.greedforgloryt1.net.message.ObstacleDataMessage;
import com.prirevik.greedforgloryt1.net.message.ObstacleType;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.net.message.UserData;
import com.prirevik.greedforgloryt1.net.message.UserExtra;
import com.prirevik.greedforgloryt1.util.localization.ConnectionError;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The town's and the battle's rules through the game model, on worlds of the tests' own built on the game's thread (a
 * WorldManager needs GL). The town screen's event listeners are off meanwhile, so that nothing of these worlds reaches
 * the real town.
 */
public class GameRulesTest {
    /**
     * Milliseconds, the unit of the relative clock held in now.
     */
    private static final long MINUTE = 60000L, HOUR = 60 * MINUTE;
    private static MainGame game;
    private WorldManager world;
    private PlayerState player;
    /**
     * Taken from ClockOffset once per test, so every timer a test sets is relative to the same
     * instant.
     */
    private long now;

    /**
     * The harness starts the game only while none is running, so the setup takes effect only if
     * this class is the first to start it in the JVM.
     */
    @BeforeClass
    public static void startGame() throws Exception {
        game = GameHarness.start(GameHarness::townPastTheTutorial);
    }

    @Before
    public void newTown() throws Throwable {
        // The listeners are dropped before the world is built, so that events of the test's world
        // never reach the real town.
        onGame(() -> {
            game.getMainMenuScreen().unsubscribeEvents();
            world = new WorldManager(game.getGameData(), null, null, true);
            now = ClockOffset.toRelativeTime(System.currentTimeMillis());
            return null;
        });
    }

    /**
     * Runs after every test, passing or failing, so the town screen gets its listeners back for
     * the tests and classes that follow.
     */
    @After
    public void restoreListeners() throws Throwable {
        onGame(() -> {
            game.getMainMenuScreen().subscribeEvents();
            return null;
        });
    }

    @Test
    public void placingNeedsAFreeBuilderTheLimitAndTheCostAndTheTimerFinishesIt() throws Throwable {
        onGame(() -> {
            // The town has a level-1 town center and no builder hut yet, so placing anything fails
            // on builders first; once a hut is added, TRAINING_GROUNDS fails on the town center
            // level instead.
            center(1);
            player(1000, 1000, 100, 0);
            assertEquals(ConnectionError.NO_FREE_BUILDERS, errorOf(() -> BuildingActions.startBuild(BuildingType.GOLD_MINE, world, player)));
            add(BuildingType.BUILDER_SHOP, 1, 5f, -1f, 0L);
            assertEquals(ConnectionError.NEED_TO_UPGRADE_TOWN_CENTER_TO_BUILD, errorOf(() -> BuildingActions.startBuild(BuildingType.TRAINING_GROUNDS, world, player)));
            // catchError keeps the whole exception so its detail can be read; 150 is the 250 cost
            // less the 100 diamonds given in player().
            ClientErrorCodeException hut = catchError(() -> BuildingActions.startBuild(BuildingType.BUILDER_SHOP, world, player));
            assertEquals(ConnectionError.NOT_ENOUGH_DIAMONDS, hut.getErrorCode());
            assertEquals(150, hut.getDetail()); // a second hut costs 250

            // Started 61 s ago on a one-minute timer, so the end time is now - 61000 + 60000 = now
            // - 1000, and the mine is already due.
            Building mine = place(BuildingType.GOLD_MINE, -6.5f, 0.5f, now - 61000L);
            assertEquals(850, player.getXp()); // a gold mine costs 150 iron
            assertEquals(now - 1000L, mine.getBoostEndTime());
            assertEquals(MINUTE, mine.getTimerTotalTime());
            // The only builder is busy on the mine, so a second placement is refused.
            assertEquals(ConnectionError.NO_FREE_BUILDERS, errorOf(() -> BuildingActions.startBuild(BuildingType.GOLD_HOARD, world, player)));

            // building() makes a finished building without adding it, at the mine's own position,
            // so startConstruction must refuse the overlap.
            Building onTop = building(BuildingType.GOLD_HOARD, 1, -6.5f, 0.5f, 0L);
            assertEquals(ConnectionError.INVALID_BUILDING_POSITION, errorOf(() -> BuildingActions.startConstruction(onTop, world, now)));

            // Asked with true, the due timer is finished, as the following asserts show: the end
            // time is cleared and the builder is idle again.
            assertEquals(0L, BuildingTimers.getTimerRemaining(mine, world, player, true));
            assertEquals(0L, mine.getBoostEndTime());
            assertEquals(7, player.getTrophies());
            assertEquals(1, BuildingTimers.countIdleBuilders(world));
            // A builder is free now, yet a second gold mine is refused, so the limit counts the
            // mine just built.
            assertEquals(ConnectionError.BUILDING_LIMIT_REACHED, errorOf(() -> BuildingActions.startBuild(BuildingType.GOLD_MINE, world, player)));
            return null;
        });
    }

    @Test
    public void researchPaysIronRaisesTheUnitLevelWhenDoneAndWaitsForALibraryUpgrade() throws Throwable {
        onGame(() -> {
            // Town center 3 and barracks 2 allow the knight research, and 200000 is enough to pay
            // for it.
            center(3);
            player(0, 200000, 0, 0);
            add(BuildingType.BUILDER_SHOP, 1, 5f, -1f, 0L);
            add(BuildingType.BARRACKS, 2, 6.5f, 5.5f, 0L);
            Building library = add(BuildingType.TRAINING_GROUNDS, 1, -10f, -10f, 0L);
            // BRUTE needs a barracks above level 2.
            assertEquals(ConnectionError.NEED_TO_UPGRADE_BARRACKS, errorOf(() -> ResearchActions.startResearch(UnitType.BRUTE, library, world, player, now)));
            // Started 6 h and 1 ms ago; the expected end of now - 1 shows a six-hour research that
            // is already due, and 50000 is paid (200000 to 150000).
            ResearchActions.startResearch(UnitType.KNIGHT, library, world, player, now - 6 * HOUR - 1);
            assertEquals(150000, player.getXp());
            assertEquals(now - 1, world.getElapsedTime());
            assertEquals(ConnectionError.ALREADY_RESEARCHING, errorOf(() -> ResearchActions.startResearch(UnitType.KNIGHT, library, world, player, now)));

            // Finishing the due timer raises the knight to level 2 and clears the research end.
            assertEquals(0L, BuildingTimers.getTimerRemaining(library, world, player, true));
            assertEquals(2, world.getItemCount(UnitType.KNIGHT));
            assertEquals(0L, world.getElapsedTime());
            // A second knight research now needs the library upgraded first.
            assertEquals(ConnectionError.NEED_TO_UPGRADE_LIBRARY, errorOf(() -> ResearchActions.startResearch(UnitType.KNIGHT, library, world, player, now)));

            // ELVEN_ARCHER starts at now, and then the library upgrade begins on top of it.
            ResearchActions.startResearch(UnitType.ELVEN_ARCHER, library, world, player, now);
            BuildingUpgrades.startUpgrade(library, world, player, now);
            assertEquals(now + 12 * HOUR + 5 * HOUR, world.getElapsedTime()); // the research waits out the five-hour upgrade
            return null;
        });
    }

    @Test
    public void aCancelledClearingGivesItsCostBack() throws Throwable {
        onGame(() -> {
            center(1);
            player(0, 1000, 0, 0);
            // A bush at (12, 12) is converted as a loaded town's would be, then added as an
            // obstacle.
            ObstacleDataMessage data = new ObstacleDataMessage();
            data.obstacleId = 1L;
            data.type = ObstacleType.BUSH;
            data.position.x = 12f;
            data.position.y = 12f;
            Obstacle bush = BuildingConverter.toDecoration(data, world);
            world.addObstacle(bush);
            add(BuildingType.BUILDER_SHOP, 1, 5f, -1f, 0L);

            // Starting the clearing takes 100 (1000 to 900) and the only builder; cancelling it
            // returns the 100, clears the end time and frees the builder.
            ObstacleActions.startClearObstacle(bush, world, player, now);
            assertEquals(900, player.getXp());
            ObstacleActions.cancelClearObstacle(bush, world, player, now);
            assertEquals(1000, player.getXp());
            assertEquals(0L, bush.getClearEndTime());
            assertEquals(1, BuildingTimers.countIdleBuilders(world));
            return null;
        });
    }

    @Test
    public void aRejectedActionIsUndone() throws Throwable {
        onGame(() -> {
            center(2);
            player(0, 2500, 100, 0);
            add(BuildingType.BUILDER_SHOP, 1, 5f, -1f, 0L);
            Building camp = add(BuildingType.WAR_CAMP, 1, -7.5f, 7.5f, 0L);
            for (Object building : world.getEntities()) {
                ((Building) building).setDirty(true);
            }
            world.setNotifying(true);
            // The upgrade is acknowledged as accepted at once, so the later rejection undoes only
            // the finish.
            com.prirevik.greedforgloryt1.game.BuildingActions.performAction(camp, ActionType.UPGRADE, world, player);
            acknowledgeLast(true);
            long upgradeEnd = camp.getUpgradeEndTime();
            // Finishing at once raises the camp to level 2 and the population from 20 to 30.
            com.prirevik.greedforgloryt1.game.BuildingActions.performAction(camp, ActionType.FINISH_UPGRADE, world, player);
            assertEquals(2, camp.getLevel2());
            assertEquals(30, world.getPopulation());

            // Rejecting the finish restores level 1 and population 20. The upgrade still stands:
            // its 2500 stays paid, its end time is unchanged and its builder stays busy.
            acknowledgeLast(false);
            assertEquals(1, camp.getLevel2());
            assertEquals(20, world.getPopulation());
            assertEquals(100, player.getCoins());
            assertEquals(0, player.getXp());
            assertEquals(upgradeEnd, camp.getUpgradeEndTime());
            assertEquals(0, BuildingTimers.countIdleBuilders(world));
            return null;
        });
    }

    @Test
    public void unitsWalkAroundWallsThroughAGapAndOtherwiseCrossThemUnlessTheyFly() throws Throwable {
        onGame(() -> {
            center(1); // tiles 18..21 each way, ringed by walls on tiles 17 and 22
            Building gapWall = null;
            // A wall stands on each tile whose x or z is 17 or 22, placed at tile - 19.5; the one
            // at (18, 17) is kept so a gap can be opened later.
            for (int x = 17; x <= 22; x++) {
                for (int z = 17; z <= 22; z++) {
                    if (x == 17 || x == 22 || z == 17 || z == 22) {
                        Building wall = add(BuildingType.WALL, 1, x - 19.5f, z - 19.5f, 0L);
                        gapWall = x == 18 && z == 17 ? wall : gapWall;
                    }
                }
            }
            Grid grid = world.getConfig();
            GridCell inside = grid.cornerAt(20, 18);
            PathFinder finder = PathFinder.getInstance();

            UnitEntity knight = unit(UnitType.KNIGHT, 0f, -50f); // corner (20, 10), outside the ring
            // The knight reaches the inside corner through the walls. firstStep gives where the
            // crossing begins, and the built path holds an ArcMover.
            GridCell reached = finder.findNearest(world, knight, Collections.singleton(inside));
            assertSame(inside, reached);
            assertSame(grid.cornerAt(20, 17), finder.firstStep(reached)); // the wall to break is in front of this corner
            assertTrue(hasJump(knight, reached));

            UnitEntity within = unit(UnitType.KNIGHT, 0f, -10f); // where the crossing came in
            // From inside the ring the corner (22, 20) is reached without crossing anything, so
            // there is no first step.
            assertNull(finder.firstStep(finder.findNearest(world, within, Collections.singleton(grid.cornerAt(22, 20)))));

            // A griffin from the same start gets a path with no ArcMover.
            UnitEntity griffin = unit(UnitType.GRIFFIN, 0f, -50f);
            assertFalse(hasJump(griffin, finder.findNearest(world, griffin, Collections.singleton(inside))));

            // With the wall at (18, 17) gone, the knight walks in through the gap with neither a
            // crossing step nor a jump.
            world.removeBuilding(gapWall);
            reached = finder.findNearest(world, knight, Collections.singleton(inside));
            assertSame(inside, reached);
            assertNull(finder.firstStep(reached));
            assertFalse(hasJump(knight, reached));
            return null;
        });
    }

    @Test
    public void lootIsSharedOutCappedByStorageAndStarsComeAtHalfTheTownCenterAndAll() throws Throwable {
        onGame(() -> {
            // It replaces the world built before the test, so the helpers below add their
            // buildings to this Town.
            Town town = new Town(game.getGameData(), null, null, true);
            world = town;
            Building center = center(1);
            Building hoard = add(BuildingType.GOLD_HOARD, 1, 0.5f, 5.5f, 0L);
            Building pit = add(BuildingType.IRON_PIT, 1, 0.5f, -5.5f, 0L);
            Building mine = add(BuildingType.GOLD_MINE, 1, -6.5f, 0.5f, now - 10 * HOUR);
            add(BuildingType.WALL, 1, 10.5f, 10.5f, 0L);
            // player() overwrites the player field on each call, and ids are glory + 1, so the
            // defender is 101 and the attacker 1.
            PlayerState defender = player(3000, 2000, 0, 100);
            PlayerState attacker = player(0, 0, 0, 0);

            ResourceEconomy.refreshProduction(town, defender, attacker, 1, now);
            assertEquals(1000 + 500 + 250, town.getRowCount()); // town center, a quarter of the gold above 1000, half the mine's
            assertEquals(1000 + 250, town.getColumnCount());
            assertEquals(21, town.getSpeed()); // glory at stake against a defender with 100 more

            ResourceEconomy.startBattleRecord(now, defender.getPlayerId(), attacker);
            int[] stars = new int[4];
            // Buildings fall in this order and the pending value is read after each, giving 0, 2,
            // 2, 3: none for the mine, two once the town center falls, and three after the pit
            // although the wall still stands.
            Building[] order = {mine, center, hoard, pit};
            for (int i = 0; i < order.length; i++) {
                ResourceEconomy.collectBuildingYield(order[i], town, order[i].getSlotCount(), attacker, 1200, 5000);
                ResourceEconomy.onBuildingAdded(town, order[i], attacker, defender, false);
                stars[i] = town.getPending();
            }
            assertEquals(1200, attacker.getLevel()); // 1750 gold taken, capped at 1200
            // 1250 matches the whole second total, 1000 + 250.
            assertEquals(1250, attacker.getXp());
            assertEquals(0f, town.getScrollX(), 0.01f);
            assertEquals("[0, 2, 2, 3]", Arrays.toString(stars));
            assertEquals(21, attacker.getGems());
            return null;
        });
    }

    /**
     * A town center at the origin with no collection time.
     */
    private Building center(int level) {
        return add(BuildingType.TOWN_CENTER, level, 0f, 0f, 0L);
    }

    /**
     * Returns the new player and also keeps it in the player field; its level is always 1 and its
     * id is glory + 1.
     */
    private PlayerState player(int gold, int iron, int diamonds, int glory) {
        UserData data = new UserData();
        data.gold = gold;
        data.iron = iron;
        data.diamonds = diamonds;
        data.glory = glory;
        data.level = 1;
        return player = BuildingConverter.toWorldState(data, new UserExtra(), glory + 1L);
    }

    /**
     * A path counts as a jump when any action in its queue is an ArcMover.
     */
    private static boolean hasJump(UnitEntity unit, GridCell goal) {
        for (Object action : PathFinder.buildPath(unit, goal).getQueue()) {
            if (action instanceof ArcMover) {
                return true;
            }
        }
        return false;
    }

    /**
     * The unit is created against the world but not added to it.
     */
    private UnitEntity unit(UnitType type, float x, float z) {
        UnitEntity unit = new UnitEntity(world, type);
        unit.setPosition(x, 0f, z);
        return unit;
    }

    /** A building as a loaded town has it: finished, collected last at the given time. */
    private Building building(BuildingType type, int level, float x, float z, long lastCollection) {
        // Takes the world's next building id.
        BuildingData data = new BuildingData();
        data.id = world.getNextBuildingId();
        data.type = type;
        data.level = level;
        data.position.x = x;
        data.position.y = z;
        // timerTotalTime carries the last collection time as a Date; the 0L passed by most callers
        // gives the epoch.
        data.timerTotalTime = new Date(lastCollection);
        return BuildingConverter.toBuilding(data, world);
    }

    /**
     * The same building as building(), also added to the world.
     */
    private Building add(BuildingType type, int level, float x, float z, long lastCollection) {
        Building building = building(type, level, x, z, lastCollection);
        world.addBuilding(building);
        return building;
    }

    /** Places a new building as the town screen does. */
    private Building place(BuildingType type, float x, float z, long time) {
        // startBuild runs its checks and charges before the building exists, so a failing check
        // throws before anything is added.
        BuildingActions.startBuild(type, world, player);
        Building building = new Building(world);
        building.setType(type);
        building.setPosition(BuildingConverter.toWorldPosition(x, z));
        building.setId(world.getNextBuildingId());
        world.addBuilding(building);
        // Construction is timed from the given time, which lets a test start it in the past.
        BuildingActions.startConstruction(building, world, time);
        return building;
    }

    /** Answers the last committed action as the server would, before the game sends it. */
    private static void acknowledgeLast(boolean success) {
        ActionResponse response = new ActionResponse();
        // The counter minus one is taken as the id of the last action issued.
        response.actionId = CommandBatcher.sequenceCounter.get() - 1;
        response.success = success;
        GameSyncResponse sync = new GameSyncResponse();
        sync.responses.add(response);
        CommandBatcher.applyAcks(sync);
    }

    /**
     * Returns the thrown error; if the step throws none, the test fails.
     */
    private static ClientErrorCodeException catchError(Runnable step) {
        try {
            step.run();
        } catch (ClientErrorCodeException e) {
            return e;
        }
        throw new AssertionError("no error");
    }

    private static ConnectionError errorOf(Runnable step) {
        return catchError(step).getErrorCode();
    }

    /**
     * The ExecutionException is unwrapped, so an assertion that fails on the game thread fails the
     * test with its own message.
     */
    private static void onGame(Callable<Void> body) throws Throwable {
        try {
            GameHarness.onGameThread(body);
        } catch (ExecutionException e) {
            throw e.getCause();
        }
    }
}
