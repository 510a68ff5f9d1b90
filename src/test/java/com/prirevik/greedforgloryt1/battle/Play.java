package com.prirevik.greedforgloryt1.battle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.prirevik.gameserver.GameServer;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.desktop.GameHarness;
import com.prirevik.greedforgloryt1.desktop.Widgets;
import com.prirevik.greedforgloryt1.net.message.BootData;
import com.prirevik.greedforgloryt1.net.message.BuildingData;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.TutorialStep;
import com.prirevik.greedforgloryt1.net.message.UnitData;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.screens.BattleMenuScreen;
import com.prirevik.greedforgloryt1.screens.GameplayScreen;

import java.lang.reflect.Field;

/**
 * What the battle tests (and the tutorial's battles) share: the player's town armed on the server before the game
 * connects, the way to the battle menu and back home, and the player's hand on the widgets (found on the stage by the
 * listener they carry, fired as a touch would) and on the battle ground.
 */
public final class Play {
    private Play() {
    }

    /**
     * The device's stored town with its town centre at level 2 (multiplayer opens there, the tutorial is over), gold for
     * the search fees and trained knights in its war camp.
     */
    static BootData arm(GameServer server, String device, int knights) {
        // The town is arranged before the game connects, so it must be called before
        // GameHarness.start or in a restart's setup.
        BootData town = server.town(device);
        town.userExtra.tutorialStep = TutorialStep.END;
        // Stays 0 when the town has no war camp, so the knights then carry building id 0; with
        // several camps, the last one listed wins.
        long camp = 0;
        for (BuildingData building : town.worldData.buildings) {
            // Only the town centre's level is changed; every other building keeps its level.
            building.level = building.type == BuildingType.TOWN_CENTER ? 2 : building.level;
            camp = building.type == BuildingType.WAR_CAMP ? building.id : camp;
        }
        town.userData.gold = 900;
        for (int i = 0; i < knights; i++) {
            UnitData unit = new UnitData();
            // Ids run from 1000 upward, so 3 knights get 1000, 1001 and 1002.
            unit.unitId = 1000L + i;
            unit.type = UnitType.KNIGHT;
            unit.level = 1;
            unit.buildingId = camp;
            // All knights share this one position.
            unit.position.x = -7.5f;
            unit.position.y = 7.5f;
            town.worldData.units.add(unit);
        }
        return town;
    }

    /**
     * The widget carrying a listener of this class, or null.
     */
    public static Actor withListener(MainGame game, String listenerClass) {
        // Matches by simple class name, so a listener class of that name in any package counts; an
        // anonymous listener has an empty simple name. Only visible widgets count, and the first
        // one in depth-first stage order is returned.
        return Widgets.find(Actor.class, actor -> {
            for (EventListener listener : actor.getListeners()) {
                if (listener.getClass().getSimpleName().equals(listenerClass)) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * The ATTACK button of the town, to the battle menu with its campaign map and FIND MATCH.
     */
    public static void openBattleMenu(MainGame game) throws Exception {
        GameHarness.onGameThread(() -> {
            // A missing field fails the test; a null attackButton gives null to change.
            change(Widgets.field(Widgets.field(game.getMainMenuScreen(), "attackButton"), "button"));
            return null;
        });
        GameHarness.waitFor(() -> game.getScreen() instanceof BattleMenuScreen, 10);
    }

    /**
     * The results' or the replay's button home, until the town is back on screen.
     */
    public static void returnHome(MainGame game) throws Exception {
        GameHarness.onGameThread(() -> {
            change(withListener(game, "ReturnHomeListener"));
            return null;
        });
        // The screen can switch before the town is loaded, so the world is waited for too.
        GameHarness.waitFor(() -> game.getScreen() instanceof GameplayScreen && game.getMainMenuScreen().getWorld() != null, 20);
    }

    /**
     * Fires the widget's change listeners, as a touch on a button does.
     */
    public static void change(Actor actor) {
        actor.fire(new ChangeListener.ChangeEvent());
    }

    /**
     * Calls the widget's click listeners, as a tap does.
     */
    public static void click(Actor actor) {
        // clicked is called directly, skipping the touch-down and touch-up that a ClickListener
        // usually sees. The point (1, 1) is in the actor's local coordinates.
        for (EventListener listener : actor.getListeners()) {
            if (listener instanceof ClickListener) {
                InputEvent event = new InputEvent();
                event.setListenerActor(actor);
                event.setTarget(actor);
                ((ClickListener) listener).clicked(event, 1, 1);
            }
        }
    }

    /**
     * A tap on the screen over this point of the battle ground (grid coordinates), through the game's input.
     */
    public static void tap(Object screen, float gridX, float gridY) throws Exception {
        // One grid unit is 5 world units, on the ground plane y = 0, with grid y along world z.
        // Grid (2, 3) projects world (10, 0, 15).
        Vector3 point = ((Camera) Widgets.field(screen, "camera")).project(new Vector3(gridX * 5f, 0f, gridY * 5f));
        int x = Math.round(point.x);
        // project gives y upward from the bottom of the screen, while touch input counts y
        // downward, so it is flipped against the window height.
        int y = Gdx.graphics.getHeight() - Math.round(point.y);
        // Pointer 0, button 0: a left-button tap, down and up at the same point.
        Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
        Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
    }

    /**
     * Looks only at fields declared by the object's own class, not its superclasses as
     * Widgets.field does.
     */
    static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
