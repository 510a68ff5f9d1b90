package com.prirevik.greedforgloryt1.desktop;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.lang.reflect.Field;
import java.util.function.Predicate;

/**
 * Where the game's tests look, on the game's thread: a widget on the game's stage, and a field of the game's objects, such
 * as a widget a screen keeps.
 */
public final class Widgets {
    private Widgets() {
    }

    /** The first visible actor of the given class on the stage that passes the test, or null. */
    public static <T extends Actor> T find(Class<T> type, Predicate<T> test) {
        // Reads the scene graph, so it must run on the game's thread.
        return find(GameHarness.game.getStage().getRoot(), type, test);
    }

    private static <T extends Actor> T find(Group group, Class<T> type, Predicate<T> test) {
        // Depth-first, in child order. A hidden group's children are still searched; only the
        // match itself has to be visible.
        for (int i = 0; i < group.getChildren().size; i++) {
            Actor child = group.getChildren().get(i);
            if (type.isInstance(child) && child.isVisible() && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Group) {
                T found = find((Group) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The value of the named field of the object; null without the object. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        if (owner == null) {
            return null;
        }
        // Walks up the superclasses; a field declared nearer the object's own class hides one with
        // the same name further up.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        // A name found in no class fails the test, while a null owner gives null.
        throw new AssertionError("No field " + name);
    }
}
