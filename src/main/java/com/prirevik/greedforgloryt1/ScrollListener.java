package com.prirevik.greedforgloryt1;

import com.badlogic.gdx.math.Vector2;

/**
 * Receives the gestures of a {@link ScrollGestureDetector}: taps, flings, pans, zooms and pinches, and the mouse wheel.
 */
public interface ScrollListener {

    boolean touchDown(float x, float y, int pointer, int button);

    boolean tap(float x, float y, int count, int button);

    boolean longPress(float x, float y);

    boolean fling(float velocityX, float velocityY, int button);

    boolean pan(float x, float y, float deltaX, float deltaY);

    boolean zoom(float initialDistance, float distance);

    boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2);

    boolean scrolled(int amount);
}
