package com.prirevik.greedforgloryt1.town;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.prirevik.greedforgloryt1.desktop.GameHarness;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.TutorialStep;
import com.prirevik.greedforgloryt1.ui.TutorialWindow;
import com.prirevik.greedforgloryt1.ui.UpgradeBuildingWindow;
import com.prirevik.greedforgloryt1.util.localization.ConnectionError;
import com.prirevik.greedforgloryt1.util.localization.ErrorMessages;
import com.prirevik.greedforgloryt1.util.localization.Language;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The end of the tutorial, from entering the player's name to the upgrade of the town centre and the goodbye.
 */
public class TutorialTest {

    @BeforeClass
    public static void startTheGame() throws Exception {
        GameHarness.start(server -> server.town(GameHarness.DEVICE_ID).userExtra.tutorialStep = TutorialStep.ENTER_NAME);
    }

    private static TutorialStep step() throws Exception {
        return Town.onGame(() -> GameHarness.game.getPendingData().tutorialStep);
    }

    private static void type(String text) throws Exception {
        Town.tap(() -> Town.field(Town.find(TutorialWindow.class, window -> true), "nameField"));
        Town.onGame(() -> {
            for (char key : text.toCharArray()) {
                Gdx.input.getInputProcessor().keyTyped(key);
            }
            return null;
        });
    }

    private static void done() throws Exception {
        Town.tap(() -> Town.find(TextButton.class, button -> button.isDescendantOf(Town.find(TutorialWindow.class, window -> true))));
    }

    @Test
    public void entersANameAndPlaysTheTutorialToItsEnd() throws Exception {
        Town.waitFor(() -> Town.field(Town.find(TutorialWindow.class, window -> true), "nameField") != null);
        type("Al");
        done();
        assertEquals(ErrorMessages.getMessage(Language.ENGLISH, ConnectionError.NAME_TOO_SHORT), Town.onGame(Town::toast));
        type("ice");
        done();
        assertEquals("Alice", Town.onGame(() -> Town.<Label>field(Town.home(), "nameLabel").getText().toString()));
        assertEquals(TutorialStep.UPGRADE_INTRO, step());

        Building centre = Town.onGame(() -> Town.building(BuildingType.TOWN_CENTER));
        Town.tap(centre);
        Town.tap(() -> Town.action(ActionType.UPGRADE));
        Town.tap(() -> Town.find(TextButton.class, button -> button.isDescendantOf(Town.find(UpgradeBuildingWindow.class, window -> true))));
        assertEquals(TutorialStep.UPGRADE_FINISH, step());
        Town.tap(() -> Town.action(ActionType.FINISH_UPGRADE));
        assertEquals(2, (int) Town.onGame(() -> centre.getLevel2()));
        assertEquals(TutorialStep.UPGRADE_COMPLETE, step());
        Town.tap(centre);
        assertEquals(TutorialStep.GOODBYE, step());
        Town.tap(centre);
        assertEquals(TutorialStep.END, step());

        Town.waitFor(() -> "Alice".equals(Town.stored().userData.userName) && Town.stored().userExtra.tutorialStep == TutorialStep.END);
        GameHarness.restart();
        assertEquals("Alice", Town.onGame(() -> Town.<Label>field(Town.home(), "nameLabel").getText().toString()));
        assertEquals(TutorialStep.END, step());
        assertTrue(Town.onGame(() -> Town.<com.badlogic.gdx.scenes.scene2d.Actor>field(Town.home(), "optionsButton").isVisible()));
    }
}
