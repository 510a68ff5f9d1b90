package com.prirevik.greedforgloryt1.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.desktop.GameHarness;
import com.prirevik.greedforgloryt1.game.world.Town;
import com.prirevik.greedforgloryt1.net.message.BootData;
import com.prirevik.greedforgloryt1.net.message.BuildingData;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.TutorialStep;
import com.prirevik.greedforgloryt1.screens.GameplayScreen;
import com.prirevik.greedforgloryt1.screens.TutorialOrcAttackScreen;

import org.junit.Test;

/**
 * The tutorial's orc attack: with the ballista the tutorial had the player build, the orcs' button starts the raid,
 * the ballista shoots the orcs down, and the tutorial goes on in the town.
 */
public class TutorialOrcAttackTest {

    @Test
    public void theBallistaBeatsTheOrcsAndTheTutorialGoesOn() throws Exception {
        MainGame game = GameHarness.start(server -> {
            BootData town = server.town(GameHarness.DEVICE_ID);
            town.userExtra.tutorialStep = TutorialStep.ORC_ATTACK;
            town.userExtra.previousTutorialStep = TutorialStep.FINISH_BALLISTA;
            BuildingData ballista = new BuildingData();
            ballista.id = 20L;
            ballista.type = BuildingType.BALLISTA;
            ballista.level = 1;
            ballista.position.x = 3.5f;
            ballista.position.y = 10.5f;
            town.worldData.buildings.add(ballista);
        });
        GameHarness.onGameThread(() -> {
            Play.click(Play.withListener(game, "TutorialAttackListener"));
            return null;
        });
        GameHarness.waitFor(() -> game.getScreen() instanceof TutorialOrcAttackScreen, 10);
        TutorialOrcAttackScreen raid = (TutorialOrcAttackScreen) game.getScreen();
        assertTrue(GameHarness.onGameThread(() -> ((Town) Play.field(raid, "town")).hasChildren()));
        GameHarness.waitFor(() -> game.getScreen() instanceof GameplayScreen, 90);
        assertEquals(TutorialStep.REPAIR_ORC_ATTACK, GameHarness.onGameThread(() -> game.getPendingData().tutorialStep));
    }
}
