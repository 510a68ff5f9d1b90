/*
 * Starts the game once for the whole class, with a boot town prepared in startTheGame. It then
 * drives the UI through the Town and Widgets helpers: tapping buildings, action buttons and popup
 * fields, and reading game state through Town.onGame. Most tests end by syncing, waiting until the
 * server's stored copy matches, and restarting to check that the state reloads. All tests share
 * the one started game, so currency, units and research changed by one test are still there in the
 * next.
 */
package com.prirevik.greedforgloryt1.town;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.prirevik.greedforgloryt1.desktop.GameHarness;
import com.prirevik.greedforgloryt1.desktop.Widgets;
import com.prirevik.greedforgloryt1.game.data.unit.UnitStats;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.Deposit;
import com.prirevik.greedforgloryt1.game.world.Obstacle;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.BootData;
import com.prirevik.greedforgloryt1.net.message.BuildingData;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.ObstacleType;
import com.prirevik.greedforgloryt1.net.message.UnitSummary;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.ui.ConfirmPopup;
import com.prirevik.greedforgloryt1.ui.DiamondBuyPopup;
import com.prirevik.greedforgloryt1.ui.ResearchWindow;
import com.prirevik.greedforgloryt1.ui.TrainUnitButton;
import com.prirevik.greedforgloryt1.ui.TrainUnitsWindow;
import com.prirevik.greedforgloryt1.ui.TrainingSlot;
import com.prirevik.greedforgloryt1.ui.TroopTrainButton;
import com.prirevik.greedforgloryt1.util.localization.ConnectionError;
import com.prirevik.greedforgloryt1.util.localization.ErrorMessages;
import com.prirevik.greedforgloryt1.util.localization.Language;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Date;

/**
 * The army jobs of a town at town centre level 2 with a library and a second barracks already training: train, untrain,
 * finish now, training ending in the war camps, research, clearing obstacles.
 */
public class ArmyTest {
    /**
     * Id of the added barracks that starts with a knight queue. trainingEndsInTheWarCamps waits on
     * it.
     */
    private static long trainingBarracks;

    @BeforeClass
    public static void startTheGame() throws Exception {
        GameHarness.start(server -> {
            BootData town = GameHarness.townPastTheTutorial(server);
            for (BuildingData building : town.worldData.buildings) {
                // Town centre goes to level 2, IRON_PIT to level 7, and every other building to
                // level 1.
                building.level = building.type == BuildingType.TOWN_CENTER ? 2 : building.type == BuildingType.IRON_PIT ? 7 : 1;
            }
            town.userData.diamonds = 2000;
            Town.add(town, BuildingType.TRAINING_GROUNDS, 1, 12f, 2f);
            BuildingData barracks = Town.add(town, BuildingType.BARRACKS, 1, 12.5f, 6.5f);
            UnitSummary knights = new UnitSummary();
            knights.type = UnitType.KNIGHT;
            knights.count = 2;
            knights.level = 1;
            barracks.unitQueue.add(knights);
            // boostEndTime is set 25000 ms before now and upgradeEndTime to 20000 on the queued
            // barracks. trainingEndsInTheWarCamps waits, with a limit of 40, for its queue to
            // empty.
            barracks.boostEndTime = new Date(System.currentTimeMillis() - 25000L);
            barracks.upgradeEndTime = 20000L;
            trainingBarracks = barracks.id;
        });
    }

    /**
     * Taps the TroopTrainButton whose troop type is KNIGHT. The train window must already be open.
     */
    private static void trainKnight() throws Exception {
        Town.tap(() -> Widgets.find(TroopTrainButton.class, button -> button.getTroopType() == UnitType.KNIGHT));
    }

    @Test
    public void trainsUntrainsAndFinishesWithDiamonds() throws Exception {
        Building barracks = Town.onGame(() -> Town.building(BuildingType.BARRACKS));
        // The cost used is the KNIGHT training cost at the world's current KNIGHT item count.
        int cost = Town.onGame(() -> UnitStats.getTrainingCost(UnitType.KNIGHT, Town.world().getItemCount(UnitType.KNIGHT)));
        Town.onGame(() -> {
            // The test expects this spend, after two knight trainings, to leave getXp at 10. That
            // makes the third knight need the DiamondBuyPopup.
            Town.player().spendCoins(2 * cost + 10);
            return null;
        });
        Town.tap(barracks);
        Town.tap(() -> Town.action(ActionType.TRAIN));
        trainKnight();
        trainKnight();
        assertEquals(10, (int) Town.onGame(() -> Town.player().getXp()));
        trainKnight();
        // The third knight is queued only after buying through the popup, which brings the queue
        // count to 3.
        Town.tap(() -> Widgets.field(Widgets.find(DiamondBuyPopup.class, popup -> true), "buyButton"));
        assertEquals("bought the missing iron", 3, (int) Town.onGame(() -> barracks.getUnitQueue().get(0).count));

        // Tapping a filled TrainingSlot, one whose unit field is non-null, takes one knight off
        // the queue, 3 down to 2.
        Town.tap(() -> Widgets.find(TrainingSlot.class, slot -> Widgets.field(slot, "unit") != null));
        assertEquals(2, (int) Town.onGame(() -> barracks.getUnitQueue().get(0).count));
        assertEquals(cost, (int) Town.onGame(() -> Town.player().getXp()));

        int knights = Town.onGame(() -> Town.count(UnitType.KNIGHT));
        // finishNowButton completes both queued knights at once, so the count rises by 2 and the
        // queue empties.
        Town.tap(() -> Widgets.field(Widgets.find(TrainUnitsWindow.class, window -> true), "finishNowButton"));
        assertEquals(knights + 2, (int) Town.onGame(() -> Town.count(UnitType.KNIGHT)));
        assertEquals(0, (int) Town.onGame(() -> barracks.getUnitQueue().size));
        Town.tap(() -> Widgets.field(Widgets.find(TrainUnitsWindow.class, window -> true), "closeButton"));

        // sync pushes the changes, and waitFor polls the stored copy until the queue is empty and
        // the unit list has grown by two.
        Town.sync();
        Town.waitFor(() -> Town.stored(barracks.getId()).unitQueue.isEmpty() && Town.stored().worldData.units.size() == knights + 2);
    }

    @Test
    public void trainingEndsInTheWarCamps() throws Exception {
        // Waits on the game-side queue of the barracks set up in startTheGame, then on its stored
        // copy. The restart then checks that the knight count reloads unchanged.
        GameHarness.waitFor(() -> Town.building(trainingBarracks).getUnitQueue().size == 0, 40);
        Town.sync();
        Town.waitFor(() -> Town.stored(trainingBarracks).unitQueue.isEmpty());
        int knights = Town.onGame(() -> Town.count(UnitType.KNIGHT));
        GameHarness.restart();
        assertEquals(knights, (int) Town.onGame(() -> Town.count(UnitType.KNIGHT)));
    }

    @Test
    public void researchesAndFinishesWithDiamonds() throws Exception {
        // Two research rounds run in the loop. The first starts a KNIGHT research after the YES
        // confirmation; the second is expected to be refused with the ALREADY_RESEARCHING toast.
        Building library = Town.onGame(() -> Town.building(BuildingType.TRAINING_GROUNDS));
        Town.onGame(() -> {
            Town.player().spendCoins(60000);
            return null;
        });
        Town.tap(library);
        for (int twice = 0; twice < 2; twice++) {
            Town.tap(() -> Town.action(ActionType.RESEARCH));
            Town.tap(() -> Widgets.field(Widgets.find(TrainUnitButton.class, card -> card.getUnitType() == UnitType.KNIGHT), "button"));
            // Picks the YES button inside the ConfirmPopup by comparing its text with the
            // localized YES string.
            Town.tap(() -> Widgets.find(TextButton.class, button -> button.isDescendantOf(Widgets.find(ConfirmPopup.class, popup -> true))
                    && button.getText().toString().equals(Localization.getGenericString("YES"))));
            Town.tap(() -> Widgets.field(Widgets.find(ResearchWindow.class, window -> true), "closeButton"));
        }
        assertEquals(10000, (int) Town.onGame(() -> Town.player().getXp()));
        assertEquals(ErrorMessages.getMessage(Language.ENGLISH, ConnectionError.ALREADY_RESEARCHING), Town.onGame(Town::toast));

        Town.tap(() -> Town.action(ActionType.RESEARCH));
        // Finishing with diamonds raises the KNIGHT item count to 2, which the stored unitLevels
        // must then show too.
        Town.tap(() -> Widgets.field(Widgets.find(ResearchWindow.class, window -> true), "finishNowButton"));
        Town.tap(() -> Widgets.field(Widgets.find(DiamondBuyPopup.class, popup -> true), "buyButton"));
        assertEquals(2, (int) Town.onGame(() -> Town.world().getItemCount(UnitType.KNIGHT)));
        Town.tap(() -> Widgets.field(Widgets.find(ResearchWindow.class, window -> true), "closeButton"));

        Town.sync();
        Town.waitFor(() -> Town.stored().worldData.unitLevels.get(UnitType.KNIGHT) == 2);
        GameHarness.restart();
        assertEquals(2, (int) Town.onGame(() -> Town.world().getItemCount(UnitType.KNIGHT)));
    }

    @Test
    public void clearsAnObstacleAndFindsDiamonds() throws Exception {
        Obstacle bush = Town.onGame(() -> obstacle(ObstacleType.BUSH));
        Town.onGame(() -> {
            Town.player().spendCoins(1000);
            return null;
        });
        // getCoins is read before clearing, so what the bush yields is the difference afterwards.
        int diamonds = Town.onGame(() -> Town.player().getCoins());
        Town.tap(bush);
        Town.tap(() -> Town.action(ActionType.REMOVE_OBSTACLE));
        assertEquals(900, (int) Town.onGame(() -> Town.player().getXp()));

        Town.tap(Town.onGame(() -> obstacle(ObstacleType.ROCK_2)));
        Town.tap(() -> Town.action(ActionType.REMOVE_OBSTACLE));
        // While the bush is still being cleared, a second removal is refused with
        // NO_FREE_BUILDERS.
        assertEquals(ErrorMessages.getMessage(Language.ENGLISH, ConnectionError.NO_FREE_BUILDERS), Town.onGame(Town::toast));

        Town.waitFor(() -> obstacle(ObstacleType.BUSH) == null);
        int found = Town.onGame(() -> Town.player().getCoins()) - diamonds;
        // The find ranges from 0 to 3. The toast key ends in the count, so found 2 expects
        // DIAMOND_FROM_CLEAR_POPUP_2. When found is 0, no toast is checked.
        assertTrue(found >= 0 && found <= 3);
        if (found > 0) {
            assertEquals(Localization.getGenericString("DIAMOND_FROM_CLEAR_POPUP_" + found), Town.onGame(Town::toast));
        }
        Town.sync();
        Town.waitFor(() -> Town.stored().worldData.obstacles.stream().noneMatch(obstacle -> obstacle.type == ObstacleType.BUSH));
        GameHarness.restart();
        assertNull(Town.onGame(() -> obstacle(ObstacleType.BUSH)));
    }

    /**
     * Returns the first scene object with the given deposit type, cast to Obstacle, or null when
     * none is left. The tests use null to tell that an obstacle has been cleared.
     */
    private static Obstacle obstacle(ObstacleType type) {
        for (Deposit obstacle : Town.world().getSceneObjects()) {
            if (obstacle.getDepositType() == type) {
                return (Obstacle) obstacle;
            }
        }
        return null;
    }
}
