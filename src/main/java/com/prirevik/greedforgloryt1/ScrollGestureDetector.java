/*
 * Adapts libGDX's GestureDetector to a ScrollListener. The constructor passes the tap size and
 * timing settings to GestureDetector, together with an anonymous GestureAdapter. Each of that
 * adapter's seven gesture callbacks hands its arguments and its return value unchanged to the
 * listener. The mouse wheel arrives through the scrolled override instead, and only its vertical
 * amount is passed on.
 */
package com.prirevik.greedforgloryt1;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;

/**
 * A gesture detector that hands its gestures, and the mouse wheel, to a {@link ScrollListener}.
 */
public class ScrollGestureDetector extends GestureDetector {

    private final ScrollListener listener;

    public ScrollGestureDetector(int halfTapSquareSize, float tapCountInterval, float longPressDuration, float maxFlingDelay,
            final ScrollListener listener) {
        // The adapter is built inside the super call, before this.listener is assigned, so it
        // captures the final constructor parameter rather than the field.
        super(halfTapSquareSize, tapCountInterval, longPressDuration, maxFlingDelay, new GestureAdapter() {
            @Override
            public boolean touchDown(float x, float y, int pointer, int button) {
                return listener.touchDown(x, y, pointer, button);
            }

            @Override
            public boolean tap(float x, float y, int count, int button) {
                return listener.tap(x, y, count, button);
            }

            @Override
            public boolean longPress(float x, float y) {
                return listener.longPress(x, y);
            }

            @Override
            public boolean fling(float velocityX, float velocityY, int button) {
                return listener.fling(velocityX, velocityY, button);
            }

            @Override
            public boolean pan(float x, float y, float deltaX, float deltaY) {
                return listener.pan(x, y, deltaX, deltaY);
            }

            @Override
            public boolean zoom(float initialDistance, float distance) {
                return listener.zoom(initialDistance, distance);
            }

            @Override
            public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
                return listener.pinch(initialPointer1, initialPointer2, pointer1, pointer2);
            }
        });
        this.listener = listener;
    }

    /**
     * The int cast truncates toward zero: an amountY of 1.0 becomes 1, but a fractional 0.5
     * becomes 0. amountX is never passed on.
     */
    @Override
    public boolean scrolled(float amountX, float amountY) {
        return listener.scrolled((int) amountY);
    }
}
