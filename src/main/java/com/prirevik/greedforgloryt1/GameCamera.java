/*
 * An orbit camera that circles a ground target on the XZ plane and responds to touch gestures. The
 * eye sits zoom units from the target, at an elevation angle from vertical and a yaw angle around
 * it. update recomputes the position from these every frame, adds any shake offset and derives pan
 * scales from the camera height and screen size. Pans and flings move target and eye together
 * within the bounds; pinch and scroll change zoom, and pinch can also rotate yaw. updateMotion
 * must be called each frame to decay flings and shakes.
 */
package com.prirevik.greedforgloryt1;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * The camera for 3d mode
 */

public class GameCamera extends PerspectiveCamera implements ScrollListener {
    // Maximum Camera Zoom
    private float maxZoom = 275f;
    // Current Zoom Distance
    private float zoom;
    private Vector3 target;
    /**
     * Degrees from straight up: position.y uses its cosine, so 0 puts the eye directly above the
     * target.
     */
    private float elevation;
    private float yaw;
    /**
     * Set once a pinch twists past rotateThreshold degrees and kept until the next touchDown, so
     * smaller twists after that still rotate.
     */
    private boolean rotating;
    private float rotateThreshold;
    /**
     * Captured at touchDown; pinch scales and rotates relative to these, not to the running
     * values.
     */
    private float zoomAtTouch, yawAtTouch;
    /**
     * World units per screen pixel, recomputed in update from the camera height.
     */
    private float panScaleX, panScaleY;
    private final Vector2 panDelta;
    /**
     * Clamping reads only the x and z components.
     */
    private Vector3 minBounds, maxBounds;
    private Vector2 flingVelocity;
    /**
     * Fling speed lost per second.
     */
    private float flingDecay;
    /**
     * Capped at 0.5 by addShake and drained by updateMotion.
     */
    private float shakeIntensity;
    private Vector3 shakeOffset;
    private float shakeTime;
    /**
     * The distance moveTo resets zoom to.
     */
    private float initialZoom;

    public GameCamera( float viewFOV, float width, float height, float startingZoom ) {
        super( viewFOV, width, height );

        // initialZoom is still unset here; moveTo applies it below
        zoom = initialZoom;
        target = new Vector3();
        elevation = 40f;
        yaw = 135;
        rotating = false;
        rotateThreshold = 12f;
        zoomAtTouch = zoom;
        yawAtTouch = yaw;
        panScaleX = 1;
        panScaleY = 1;
        panDelta = new Vector2();
        minBounds = new Vector3( Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE );
        maxBounds = new Vector3( Float.MAX_VALUE, Float.MIN_VALUE, Float.MAX_VALUE );
        flingVelocity = new Vector2();
        flingDecay = 1000;
        shakeIntensity = 0;
        shakeOffset = new Vector3();
        shakeTime = 0f;
        this.initialZoom = startingZoom;

        // Places the target at the origin, or the nearest in-bounds point, and sets zoom to
        // startingZoom; this works only because initialZoom was assigned just above.
        moveTo( 0, 0 );
    }

    public GameCamera( float viewFOV, float width, float height ) {
        // Default starting zoom of 225.
        this( viewFOV, width, height, 225f );
    }

    /**
     * Keeps the stored y values and does not move the current target; a target outside the new
     * bounds is pulled back by the next moveTo, pan or fling step.
     */
    public void setBounds( float minX, float minZ, float maxX, float maxZ ) {
        minBounds.set( minX, minBounds.y, minZ );
        maxBounds.set( maxX, maxBounds.y, maxZ );
    }

    /**
     * Also resets zoom to initialZoom. With elevation 40, yaw 135 and zoom 225, the eye is
     * 225·cos40 ≈ 172.4 above the target and 225·sin40 ≈ 144.6 away horizontally, split as x ≈
     * -102.3 and z ≈ +102.3.
     */
    public void moveTo( float x, float z ) {
        target.set( x, 0, z );
        clampTarget();
        zoom = initialZoom;
        position.x = target.x + zoom * MathUtils.sinDeg( elevation ) * MathUtils.cosDeg( yaw );
        position.y = target.y + zoom * MathUtils.cosDeg( elevation );
        position.z = target.z + zoom * MathUtils.sinDeg( elevation ) * MathUtils.sinDeg( yaw );
        lookAt( target.x, 0, target.z );
    }

    /**
     * Applies the max bound first and the min bound second, so if a min bound exceeds its max, the
     * min wins.
     */
    private void clampTarget() {
        target.x = Math.min( target.x, maxBounds.x );
        target.z = Math.min( target.z, maxBounds.z );
        target.x = Math.max( target.x, minBounds.x );
        target.z = Math.max( target.z, minBounds.z );
    }

    @Override
    public boolean touchDown( float x, float y, int pointer, int button ) {
        // A new touch stops any fling and records the zoom and yaw that the following pinch works
        // from. Returning false leaves the event unconsumed.
        rotating = false;
        zoomAtTouch = zoom;
        yawAtTouch = yaw;
        flingVelocity.set( 0, 0 );
        return false;
    }

    @Override
    public boolean tap( float x, float y, int count, int button ) {
        return false;
    }

    @Override
    public boolean longPress( float x, float y ) {
        return false;
    }

    @Override
    public boolean fling( float velocityX, float velocityY, int button ) {
        // Screen velocity is rotated by yaw - 90 degrees to turn screen directions into
        // ground-plane directions for the current yaw.
        flingVelocity.set( velocityX, velocityY );
        flingVelocity.rotate( yaw - 90f );

        float vel = flingVelocity.len();

        // Caps speed at 1200 while keeping direction: a fling of (1600, 1200) has length 2000, so
        // it scales by 0.6 to (960, 720).
        if ( vel > 1200 ) {
            flingVelocity.x *= 1200 / vel;
            flingVelocity.y *= 1200 / vel;
        }

        return true;
    }

    @Override
    public boolean pan( float x, float y, float deltaX, float deltaY ) {
        panDelta.set( deltaX, deltaY );
        panDelta.rotate( yaw - 90f );

        // Negated so the ground follows the finger; pixels become world units through the pan
        // scales from the last update.
        float deltaPX = -panDelta.x * panScaleX;
        float deltaPY = -panDelta.y * panScaleY;

        // Shrinks the step so the target lands exactly on the edge instead of passing it: target.x
        // 90, max 100 and step 25 give a step of 10.
        if ( target.x + deltaPX > maxBounds.x ) {
            deltaPX = maxBounds.x - target.x;
        } else if ( target.x + deltaPX < minBounds.x ) {
            deltaPX = minBounds.x - target.x;
        }

        if ( target.z + deltaPY > maxBounds.z ) {
            deltaPY = maxBounds.z - target.z;
        } else if ( target.z + deltaPY < minBounds.z ) {
            deltaPY = minBounds.z - target.z;
        }

        target.x += deltaPX;
        target.z += deltaPY;
        // The eye moves by the same step, so the view translates without changing zoom or angle.
        position.x += deltaPX;
        position.z += deltaPY;

        return true;
    }

    @Override
    public boolean zoom( float initialDistance, float distance ) {
        return false;
    }

    @Override
    public void update() {
        // target may still be null when the superclass constructor calls update before this
        // class's fields are set.
        if ( target != null ) {
            position.x = target.x + zoom * MathUtils.sinDeg( elevation ) * MathUtils.cosDeg( yaw );
            position.y = target.y + zoom * MathUtils.cosDeg( elevation );
            position.z = target.z + zoom * MathUtils.sinDeg( elevation ) * MathUtils.sinDeg( yaw );
            position.add( shakeOffset );
            lookAt( target.x + shakeOffset.x, target.y + shakeOffset.y, target.z + shakeOffset.z );
        }

        // Visible ground per pixel grows with camera height: height 172.4, field of view 67 and
        // width 1080 give 2·172.4·sin67/1080 ≈ 0.294 units per pixel.
        panScaleX = ( 2f * position.y * MathUtils.sinDeg( fieldOfView ) ) / Gdx.graphics.getWidth();
        panScaleY = ( 2f * position.y * MathUtils.sinDeg( fieldOfView ) ) / Gdx.graphics.getHeight();

        super.update();
    }

    /**
     * Restarts the shake clock only when no shake is active, so stacked shakes keep their phase;
     * total intensity is capped at 0.5.
     */
    public void addShake( float intensity ) {
        if ( shakeIntensity == 0 ) {
            shakeTime = 0;
        }

        shakeIntensity += intensity;
        shakeIntensity = Math.min( shakeIntensity, 5 * 0.1f );
    }

    public void updateMotion( float deltaTime ) {
        if ( shakeIntensity > 0 ) {
            // Drains intensity at 1 unit per second, so a full 0.5 shake fades out in half a
            // second.
            shakeIntensity -= deltaTime * 0.5f / 0.5f;
            shakeIntensity = Math.max( 0, shakeIntensity );
            shakeTime += deltaTime;
            // Each axis oscillates at its own rate (10, 7.5 and 6 cycles per second) with the
            // decaying amplitude.
            shakeOffset.set( shakeIntensity * MathUtils.cos( 20 * MathUtils.PI * shakeTime ),
                    shakeIntensity * MathUtils.cos( 15 * MathUtils.PI * shakeTime ),
                    shakeIntensity * MathUtils.cos( 12 * MathUtils.PI * shakeTime ) );
        }

        float vel = flingVelocity.len();
        float deltaPX;
        float deltaPY;

        if ( vel != 0 ) {
            // Same conversion and edge clamping as pan, with velocity times deltaTime as the pixel
            // step.
            deltaPX = -flingVelocity.x * deltaTime * panScaleX;
            deltaPY = -flingVelocity.y * deltaTime * panScaleY;

            if ( target.x + deltaPX > maxBounds.x ) {
                deltaPX = maxBounds.x - target.x;
            } else if ( target.x + deltaPX < minBounds.x ) {
                deltaPX = minBounds.x - target.x;
            }

            if ( target.z + deltaPY > maxBounds.z ) {
                deltaPY = maxBounds.z - target.z;
            } else if ( target.z + deltaPY < minBounds.z ) {
                deltaPY = minBounds.z - target.z;
            }

            target.x += deltaPX;
            target.z += deltaPY;
            position.x += deltaPX;
            position.z += deltaPY;

            // Speed drops linearly by flingDecay per second, so 1200 reaches zero after 1.2
            // seconds. Both components scale by the same ratio, so direction is kept.
            if ( vel > 0 ) {
                float newVel = Math.max( 0, vel - flingDecay * deltaTime );
                flingVelocity.x *= newVel / vel;
                flingVelocity.y *= newVel / vel;
            } else {
                float newVel = Math.min( 0, vel + flingDecay * deltaTime );
                flingVelocity.x *= newVel / vel;
                flingVelocity.y *= newVel / vel;
            }
        }
    }

    @Override
    public boolean pinch( Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2 ) {
        // Zoom scales inversely with finger spread relative to touchDown: spreading from 200 to
        // 400 pixels halves zoomAtTouch, from 225 to 112.5. The result is then clamped to
        // 50..maxZoom.
        float initialDistance = initialPointer1.dst( initialPointer2 );
        float distance = pointer1.dst( pointer2 );

        zoom = Math.min( maxZoom, ( initialDistance / distance ) * zoomAtTouch );
        zoom = Math.max( 50, zoom );

        panDelta.set( initialPointer1 ).sub( initialPointer2 );
        float initialAngle = panDelta.angle();
        panDelta.set( pointer1 ).sub( pointer2 );
        float newAngle = panDelta.angle();

        // Rotation starts only once the twist exceeds rotateThreshold degrees. Yaw then turns
        // twice as far as the fingers, measured from the yaw at touchDown.
        if ( Math.abs( initialAngle - newAngle ) > rotateThreshold ) {
            rotating = true;
        }
        if ( rotating ) {
            yaw = yawAtTouch + 2 * ( initialAngle - newAngle );
        }

        return false;
    }

    /**
     * Writes into output when one is given, creating a vector only for null; y is always 0.
     */
    public Vector3 getTargetPosition( Vector3 output ) {
        if ( output == null ) {
            output = new Vector3();
        }

        output.set( target.x, 0, target.z );
        return output;
    }

    @Override
    public boolean scrolled( int amount ) {
        // Each scroll step changes zoom by 10 units, clamped to 50..maxZoom.
        zoom += amount * 10;
        zoom = Math.min( maxZoom, zoom );
        zoom = Math.max( 50, zoom );
        return false;
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw( float yaw ) {
        this.yaw = yaw;
    }

    public float getElevation() {
        return elevation;
    }

    public void setElevation( float elevation ) {
        this.elevation = elevation;
    }

    /**
     * Not clamped, unlike pinch and scroll.
     */
    public void setZoom( float zoom ) {
        this.zoom = zoom;
    }

    public float getZoom() {
        return zoom;
    }
}
