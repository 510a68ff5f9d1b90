/*
 * Plays a fresh device's tutorial from the first talk to its last step through real taps, checking
 * the pending tutorialStep before each stage so a wrong turn fails where it happens. The game
 * starts once with no edits to the server town. step reads the step on the game thread; talk taps
 * the town centre for each step the guide should be on; build and fight repeat the build-menu and
 * battle routines; type and done fill in the name. At the end the test waits for the server to
 * hold the name and END, restarts, and checks that both came back.
 */
package com.prirevik.greedforgloryt1.town;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.battle.Play;
import com.prirevik.greedforgloryt1.desktop.GameHarness;
import com.prirevik.greedforgloryt1.desktop.Widgets;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.TutorialStep;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.screens.AttackScreen2;
import com.prirevik.greedforgloryt1.screens.GameplayScreen;
import com.prirevik.greedforgloryt1.screens.TutorialOrcAttackScreen;
import com.prirevik.greedforgloryt1.ui.BattleResultsWindow;
import com.prirevik.greedforgloryt1.ui.BuildingCard;
import com.prirevik.greedforgloryt1.ui.TrainUnitsWindow;
import com.prirevik.greedforgloryt1.ui.TroopTrainButton;
import com.prirevik.greedforgloryt1.ui.TutorialWindow;
import com.prirevik.greedforgloryt1.ui.UpgradeBuildingWindow;
import com.prirevik.greedforgloryt1.util.localization.ConnectionError;
import com.prirevik.greedforgloryt1.util.localization.ErrorMessages;
import com.prirevik.greedforgloryt1.util.localization.Language;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tutorial of a new device's town, as a new player plays it: the talk, the ballista built and finished, the orcs'
 * raid beaten off, the wizards sent against the orcs, a second builder, twenty knights trained, the first campaign
 * attack, the player's name, the town centre's upgrade and the goodbye; from then on the town is the player's own.
 */
public class TutorialTest {
    /**
     * Reassigned to the game that GameHarness.restart returns, so the checks after the restart
     * read the new game.
     */
    private static MainGame game;

    @BeforeClass
    public static void startTheGame() throws Exception {
        game = GameHarness.start();
    }

    private static TutorialStep step() throws Exception {
        // Read through Town.onGame so the value is taken on the game's thread.
        return Town.onGame(() -> game.getPendingData().tutorialStep);
    }

    private static TutorialWindow guide() {
        return Widgets.find(TutorialWindow.class, window -> true);
    }

    /** Taps the town centre, as a player does to go on from what the guide says. */
    private static void talk(TutorialStep... steps) throws Exception {
        // Each step given is asserted before its tap; talk(START, INTRO, ORC) checks START, taps,
        // checks INTRO, taps, then checks ORC and taps.
        for (TutorialStep said : steps) {
            assertEquals(said, step());
            Town.tap(Town.onGame(() -> Town.building(BuildingType.TOWN_CENTER)));
        }
    }

    /** The build button, the building's card in the menu the tutorial opens, and the place the town offers. */
    private static void build(BuildingType type) throws Exception {
        Town.tap(() -> Widgets.field(Town.home(), "buildButton"));
        // Only the card whose building field equals the type is tapped.
        Town.tap(() -> Widgets.field(Widgets.find(BuildingCard.class, card -> Widgets.field(card, "building") == type), "button"));
        Town.tap(() -> Widgets.field(Town.home(), "confirmButton"));
    }

    /** Deploys the troops on the battle ground of the campaign screen until the battle ends, and returns home. */
    private static void fight() throws Exception {
        GameHarness.waitFor(() -> game.getScreen() instanceof AttackScreen2, 20);
        AttackScreen2 screen = (AttackScreen2) game.getScreen();
        // Runs up to 20 rounds. Each finds an actor carrying a CheckedClickListener, clicks it,
        // and taps the ground at (−9 − i % 4, −7 − i / 4), four columns by five rows; round 5 taps
        // (−10, −8). A round with no such actor does nothing.
        for (int i = 0; i < 20; i++) {
            int place = i;
            Town.onGame(() -> {
                Actor troops = Play.withListener(game, "CheckedClickListener");
                if (troops != null) {
                    Play.click(troops);
                    Play.tap(screen, -9f - place % 4, -7f - place / 4);
                }
                return null;
            });
        }
        // The battle gets a larger limit, 120, to reach its results window before returning home.
        GameHarness.waitFor(() -> Widgets.find(BattleResultsWindow.class, window -> true) != null, 120);
        Play.returnHome(game);
    }

    private static void type(String text) throws Exception {
        // The name field is tapped first, then each character goes to the input processor as a
        // typed key. Text already in the field stays, so type("ice") after "Al" gives the "Alice"
        // the label check expects.
        Town.tap(() -> Widgets.field(guide(), "nameField"));
        Town.onGame(() -> {
            for (char key : text.toCharArray()) {
                Gdx.input.getInputProcessor().keyTyped(key);
            }
            return null;
        });
    }

    private static void done() throws Exception {
        // Taps a TextButton found inside the guide window.
        Town.tap(() -> Widgets.find(TextButton.class, button -> button.isDescendantOf(guide())));
    }

    @Test
    public void aNewPlayerPlaysTheTutorialIntoHisTown() throws Exception {
        talk(TutorialStep.START, TutorialStep.INTRO, TutorialStep.ORC);

        assertEquals(TutorialStep.BUILD_BALLISTA, step());
        build(BuildingType.BALLISTA);
        assertEquals(TutorialStep.FINISH_BALLISTA, step());
        // The ballista is finished at once through its FINISH_BUILD action. The step then moves to
        // ORC_ATTACK, which is waited for rather than asserted.
        Town.tap(() -> Town.action(ActionType.FINISH_BUILD));
        Town.waitFor(() -> game.getPendingData().tutorialStep == TutorialStep.ORC_ATTACK);

        Town.tap(() -> Widgets.field(guide(), "orcButton"));
        // The raid screen is expected to hold a town with children, and the game must come back to
        // a GameplayScreen within a limit of 90.
        GameHarness.waitFor(() -> game.getScreen() instanceof TutorialOrcAttackScreen, 10);
        TutorialOrcAttackScreen raid = (TutorialOrcAttackScreen) game.getScreen();
        assertTrue(Town.onGame(() -> Widgets.<com.prirevik.greedforgloryt1.game.world.Town>field(raid, "town").hasChildren()));
        GameHarness.waitFor(() -> game.getScreen() instanceof GameplayScreen, 90);
        talk(TutorialStep.REPAIR_ORC_ATTACK);

        assertEquals(TutorialStep.ATTACK_ORCS, step());
        Town.tap(() -> Widgets.field(guide(), "rangerButton"));
        assertEquals(TutorialStep.DEPLOY_WIZARDS, step());
        fight();

        assertEquals(TutorialStep.NEW_BUILDER, step());
        build(BuildingType.BUILDER_SHOP);
        assertEquals("the town has its storages, mines and barracks", TutorialStep.TRAIN_TROOPS_INTRO, step());
        Town.tap(Town.onGame(() -> Town.building(BuildingType.BARRACKS)));
        Town.tap(() -> Town.action(ActionType.TRAIN));
        assertEquals(TutorialStep.FINISH_TRAINING, step());
        // Twenty taps on the knight button, then finishNowButton, are expected to give exactly 20
        // knights in the town on screen.
        for (int i = 0; i < 20; i++) {
            Town.tap(() -> Widgets.find(TroopTrainButton.class, button -> button.getTroopType() == UnitType.KNIGHT));
        }
        Town.tap(() -> Widgets.field(Widgets.find(TrainUnitsWindow.class, window -> true), "finishNowButton"));
        Town.waitFor(() -> Town.count(UnitType.KNIGHT) == 20);
        talk(TutorialStep.TRAIN_COMPLETE);

        assertEquals(TutorialStep.ATTACK_INTRO, step());
        // The campaign attack opens through the battle menu and the actor carrying a
        // BattleAttackListener.
        Play.openBattleMenu(game);
        Town.onGame(() -> {
            Play.change(Play.withListener(game, "BattleAttackListener"));
            return null;
        });
        fight();
        talk(TutorialStep.ATTACK_FINISH);

        assertEquals(TutorialStep.ENTER_NAME, step());
        Town.waitFor(() -> Widgets.field(guide(), "nameField") != null);
        // A two-letter name is expected to be refused with the English NAME_TOO_SHORT toast;
        // adding three letters makes it Alice, which the name label then shows.
        type("Al");
        done();
        assertEquals(ErrorMessages.getMessage(Language.ENGLISH, ConnectionError.NAME_TOO_SHORT), Town.onGame(Town::toast));
        type("ice");
        done();
        assertEquals("Alice", Town.onGame(() -> Widgets.<Label>field(Town.home(), "nameLabel").getText().toString()));
        assertEquals(TutorialStep.UPGRADE_INTRO, step());

        Town.tap(Town.onGame(() -> Town.building(BuildingType.TOWN_CENTER)));
        Town.tap(() -> Town.action(ActionType.UPGRADE));
        Town.tap(() -> Widgets.find(TextButton.class, button -> button.isDescendantOf(Widgets.find(UpgradeBuildingWindow.class, window -> true))));
        assertEquals(TutorialStep.UPGRADE_FINISH, step());
        // Finishing the upgrade raises the town centre to level 2. Two more talks end the tutorial
        // at END, with the ballista built at the start still present.
        Town.tap(() -> Town.action(ActionType.FINISH_UPGRADE));
        assertEquals(2, (int) Town.onGame(() -> Town.building(BuildingType.TOWN_CENTER).getLevel2()));
        talk(TutorialStep.UPGRADE_COMPLETE, TutorialStep.GOODBYE);
        assertEquals(TutorialStep.END, step());
        assertNotNull(Town.onGame(() -> Town.building(BuildingType.BALLISTA)));

        // Waits until the server's copy holds the name and END before restarting, so the checks
        // after the restart read what was saved. A visible options button is then expected on the
        // home screen.
        Town.waitFor(() -> "Alice".equals(Town.stored().userData.userName) && Town.stored().userExtra.tutorialStep == TutorialStep.END);
        game = GameHarness.restart();
        assertEquals("Alice", Town.onGame(() -> Widgets.<Label>field(Town.home(), "nameLabel").getText().toString()));
        assertEquals(TutorialStep.END, step());
        assertTrue(Town.onGame(() -> Widgets.<Actor>field(Town.home(), "optionsButton").isVisible()));
    }
}
