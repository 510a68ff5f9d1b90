/*
 * Turns touches on the deploy screen into unit deployments. A quick tap of the first finger
 * deploys once on release, unless the detector is panning. Holding that finger makes update,
 * called with the frame time, deploy first after 0.5 seconds and then every 0.15 seconds at the
 * finger's latest position. The hold ends on release, when a second finger comes down, or when the
 * screen rejects a tap.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.math.Vector3;
import com.prirevik.greedforgloryt1.ScrollGestureDetector;
import com.prirevik.greedforgloryt1.ScrollListener;

/**
 * Input processor of the deploy screens:
 * the camera gestures of a {@link ScrollGestureDetector}, plus deploying the checked unit where the ground is
 * tapped. Holding a finger still on the ground deploys one unit after another, while {@link #update(float)} runs.
 */
class DeployInputProcessor extends ScrollGestureDetector {
    private static final float HOLD_DELAY = 0.5F;
    private static final float REPEAT_INTERVAL = 0.15F;

    private final DeployScreen screen;
    private final Vector3 position = new Vector3();
    private boolean holding;
    /**
     * Set once a hold has deployed or a second finger came down, so releasing the finger does not
     * add a tap deployment.
     */
    private boolean repeated;
    private float holdX;
    private float holdY;
    private float holdTime;
    private float nextDeployTime;

    DeployInputProcessor(DeployScreen screen, ScrollListener listener) {
        super(BaseScreen.dpToPixels(20), 0.4F, 1.1F, 0.15F, listener);
        this.screen = screen;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        if(pointer == 0) {
            this.holding = true;
            this.repeated = false;
            this.holdX = x;
            this.holdY = y;
            this.holdTime = 0.0F;
            // Worked example: holding for 0.8 s deploys at about 0.5, 0.65 and 0.8 s, which is
            // three units, and the release adds none.
            this.nextDeployTime = HOLD_DELAY;
        } else {
            // a second finger zooms or rotates the camera
            this.holding = false;
            this.repeated = true;
        }

        return super.touchDown(x, y, pointer, button);
    }

    @Override
    public boolean touchDragged(float x, float y, int pointer) {
        // Moving the finger moves the point that later repeats deploy at.
        if(pointer == 0) {
            this.holdX = x;
            this.holdY = y;
        }

        return super.touchDragged(x, y, pointer);
    }

    @Override
    public boolean touchUp(float x, float y, int pointer, int button) {
        if(pointer == 0) {
            if(this.holding && !this.repeated && !this.isPanning()) {
                this.deployAt(x, y);
            }

            this.holding = false;
        }

        return super.touchUp(x, y, pointer, button);
    }

    public void update(float delta) {
        // No time accumulates while panning, so a drag that became a pan never deploys by holding.
        if(!this.holding || this.isPanning()) {
            return;
        }

        this.holdTime += delta;
        // A loop rather than an if, so one long frame deploys every repeat it skipped over; a
        // rejected tap clears holding and stops the loop.
        while(this.holding && this.holdTime >= this.nextDeployTime) {
            this.repeated = true;
            this.nextDeployTime += REPEAT_INTERVAL;
            this.holding = this.deployAt(this.holdX, this.holdY);
        }
    }

    /**
     * Returns whether handleTap accepted the point and filled position; only then is deployUnit
     * called with that position.
     */
    private boolean deployAt(float x, float y) {
        if(this.screen.handleTap(x, y, this.position)) {
            this.screen.deployUnit(this.position);
            return true;
        }

        return false;
    }
}
