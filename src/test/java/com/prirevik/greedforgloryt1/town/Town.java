package com.prirevik.greedforgloryt1.town;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.prirevik.greedforgloryt1.desktop.GameHarness;
import com.prirevik.greedforgloryt1.desktop.Widgets;
import com.prirevik.greedforgloryt1.game.CommandBatcher;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.PlayerState;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.game.world.WorldManager;
import com.prirevik.greedforgloryt1.game.world.WorldObject;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.BootData;
import com.prirevik.greedforgloryt1.net.message.BuildingData;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.screens.BuildScreen2;
import com.prirevik.greedforgloryt1.screens.GameplayScreen;
import com.prirevik.greedforgloryt1.ui.BuildingActionButton;
import com.prirevik.greedforgloryt1.ui.ErrorPopup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the town tests do as a player would, on the game's thread: find a widget on the stage and tap it, tap or drag a
 * thing in the town; and where they look: the town on screen, the player's counters and the town the server keeps.
 */
final class Town {
    private Town() {
    }

    static <T> T onGame(Callable<T> call) throws Exception {
        return GameHarness.onGameThread(call);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        GameHarness.waitFor(condition, 20);
    }

    static GameplayScreen home() {
        return GameHarness.game.getMainMenuScreen();
    }

    static WorldManager world() {
        return home().world;
    }

    static PlayerState player() {
        return GameHarness.game.getCityState();
    }

    /** The town the server keeps for the game's device, live. */
    static BootData stored() {
        return GameHarness.server.town(GameHarness.DEVICE_ID);
    }

    /** The first building of the type in the town on screen, or null. */
    static Building building(BuildingType type) {
        // Returns the first match in the world's iteration order.
        for (ResourceBuilding building : world().getEntities()) {
            if (building.getBuildingStats() == type) {
                return (Building) building;
            }
        }
        return null;
    }

    /** The buildings of the type in the town on screen, in the order the town keeps them. */
    static List<Building> buildings(BuildingType type) {
        List<Building> found = new ArrayList<Building>();
        for (ResourceBuilding building : world().getEntities()) {
            if (building.getBuildingStats() == type) {
                found.add((Building) building);
            }
        }
        return found;
    }

    /** How many units of the type the town on screen has. */
    static int count(UnitType type) {
        int count = 0;
        for (TrainingBuilding unit : world().getItems()) {
            count += unit.getItemType() == type ? 1 : 0;
        }
        return count;
    }

    /** The building with the id in the town on screen, or null. */
    static Building building(long id) {
        return (Building) world().getBuilding(id);
    }

    /** The stored building with the id, or null. */
    static BuildingData stored(long id) {
        for (BuildingData building : stored().worldData.buildings) {
            if (building.id == id) {
                return building;
            }
        }
        return null;
    }

    /** A finished building for a test to put in the stored town before the game starts. */
    static BuildingData add(BootData town, BuildingType type, int level, float x, float y) {
        BuildingData building = new BuildingData();
        // Ids start at 100 plus the current count, so repeated adds never repeat an id. For
        // example, a town with 5 buildings gets 105, then 106.
        building.id = (long) town.worldData.buildings.size() + 100;
        building.type = type;
        building.level = level;
        building.position.x = x;
        building.position.y = y;
        // A timer set to now.
        building.timerTotalTime = new Date();
        town.worldData.buildings.add(building);
        return building;
    }

    /** The message the error toast shows, or null. */
    static String toast() {
        // Null also when the toast window exists but is not on the stage.
        return ErrorPopup.window != null && ErrorPopup.window.hasParent() ? ErrorPopup.errorLabel.getText().toString() : null;
    }

    /** The action button of the selected building or obstacle with this action. */
    static BuildingActionButton action(ActionType type) {
        // Buttons without a game state are skipped.
        return Widgets.find(BuildingActionButton.class, button -> button.getGameState() != null && button.getGameState().getType() == type);
    }

    /**
     * Waits until the widget is on screen, enabled, settled and not covered at its middle, and taps it there through the
     * game's input, as a finger does.
     */
    static void tap(Callable<? extends Actor> widget) throws Exception {
        // at[0] is the tap point found; at[1] is the widget's stage position at the previous poll.
        // The array lets the lambda write both.
        Vector2[] at = new Vector2[2];
        waitFor(() -> {
            Actor actor = widget.call();
            boolean enabled = !(actor instanceof Disableable) || !((Disableable) actor).isDisabled();
            Vector2 place = actor == null || !enabled ? null : actor.localToStageCoordinates(new Vector2());
            // A widget counts as settled only if it is in the same place on two polls in a row and
            // neither it nor any parent has actions running. This keeps a widget that is still
            // sliding in from being tapped where it was.
            boolean settled = place != null && place.equals(at[1]) && !moving(actor);
            at[1] = place;
            at[0] = settled ? middle(actor) : null;
            if (at[0] != null) {
                // The press goes out on the same poll that found the point, so nothing is checked
                // again in between.
                Gdx.input.getInputProcessor().touchDown((int) at[0].x, (int) at[0].y, 0, 0);
            }
            return at[0] != null;
        });
        // With the same start and end point there are no drag steps, only the release after the
        // hold.
        lift(at[0], at[0]);
    }

    /** The widget's middle in whole screen pixels, if a touch there reaches the widget; else null. */
    private static Vector2 middle(Actor actor) {
        Stage stage = GameHarness.game.getStage();
        Vector2 point = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        // The point is cut to whole pixels, because the input takes ints. The hit test then checks
        // the exact pixel that will be pressed.
        point.set((int) point.x, (int) point.y);
        Vector2 touched = stage.screenToStageCoordinates(point.cpy());
        // Only touchable actors count. If a popup covers the middle, the hit is not inside the
        // widget and null is returned.
        Actor hit = stage.hit(touched.x, touched.y, true);
        return hit != null && hit.isDescendantOf(actor) ? point : null;
    }

    private static boolean moving(Actor actor) {
        for (Actor next = actor; next != null; next = next.getParent()) {
            if (next.hasActions()) {
                return true;
            }
        }
        return false;
    }

    /** Taps the thing in the town, through the game's input processors (a while after the last tap: not a double tap). */
    static void tap(WorldObject object) throws Exception {
        // The pause keeps two taps in a row from being read as a double tap.
        Thread.sleep(450);
        Vector2 at = onGame(() -> screen(object.getPosition()));
        touch(at, at);
    }

    /** Drags the selected thing in the town to the place, as a finger would. */
    static void drag(WorldObject object, Vector3 to) throws Exception {
        touch(onGame(() -> screen(object.getPosition())), onGame(() -> screen(to)));
    }

    private static Vector2 screen(Vector3 place) {
        Camera camera = Widgets.field(home(), "camera");
        Vector3 point = camera.project(place.cpy());
        // The camera's y runs up from the bottom, while touch y runs down from the top. With a
        // height of 720, a projected y of 100 becomes 620.
        return new Vector2(point.x, Gdx.graphics.getHeight() - point.y);
    }

    /** A finger down, held a moment (so that holding buttons act once), moved and lifted. */
    private static void touch(Vector2 from, Vector2 to) throws Exception {
        onGame(() -> Gdx.input.getInputProcessor().touchDown((int) from.x, (int) from.y, 0, 0));
        lift(from, to);
    }

    private static void lift(Vector2 from, Vector2 to) throws Exception {
        Thread.sleep(100);
        onGame(() -> {
            InputProcessor input = Gdx.input.getInputProcessor();
            // Ten touchDragged steps along the straight line, none if the points are equal. From
            // (0,0) to (100,50), step 3 is (30,15).
            for (int step = 1; step <= 10 && !from.equals(to); step++) {
                input.touchDragged((int) (from.x + (to.x - from.x) * step / 10), (int) (from.y + (to.y - from.y) * step / 10), 0);
            }
            // The value of touchUp is returned only because onGame needs a result.
            return input.touchUp((int) to.x, (int) to.y, 0, 0);
        });
    }

    /** Sends the game's pending actions to the server now, as the game does every few seconds. */
    static void sync() throws Exception {
        onGame(() -> {
            CommandBatcher.flushPending();
            return null;
        });
    }

    /**
     * Leaves the town (to the build menu), lets it go as going to battle does, and comes home: the town is made again from
     * what the server sends.
     */
    static void returnHome() throws Exception {
        tap(() -> Widgets.field(home(), "buildButton"));
        waitFor(() -> GameHarness.game.getScreen() instanceof BuildScreen2);
        onGame(() -> {
            // The world is disposed and cleared before the new screen opens, so the town is built
            // again from what the server sends, not reused.
            home().world.disposeAll();
            home().world = null;
            GameHarness.game.openNewGameScreen();
            return null;
        });
        // Ready only once the rebuilt world has at least one entity.
        waitFor(() -> GameHarness.game.getScreen() == home() && world() != null && world().getEntities().iterator().hasNext());
    }
}
