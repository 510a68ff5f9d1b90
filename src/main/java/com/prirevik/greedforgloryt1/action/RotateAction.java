/*
 * Turns the entity to face a point on the x/z plane and completes in the same update it runs.
 */
package com.prirevik.greedforgloryt1.action;

import com.badlogic.gdx.math.Vector3;

/**
 * Rotates the entity to face a target point on the x/z plane.
 * 
 *
 */
public class RotateAction extends BaseAction {

    private float targetX;
    private float targetZ;

    public RotateAction() {
        super(null);
    }

    @Override
    public void update(float ms) {
        Vector3 position = entity.getPosition();

        float dx = getTargetX() - position.x;
        float dz = getTargetZ() - position.z;
        // atan2 of dz and dx gives the heading in radians, and 57.295776 is 180/π. For example, dx
        // 0 and dz 1 give 90 degrees.
        float angle = (float) Math.atan2(dz, dx);

        // radians to degrees
        entity.setAngle(angle * 57.295776F);
        complete(-ms);
    }

    public float getTargetX() {
        return targetX;
    }

    public void setTargetX(float targetX) {
        this.targetX = targetX;
    }

    public float getTargetZ() {
        return targetZ;
    }

    public void setTargetZ(float targetZ) {
        this.targetZ = targetZ;
    }

}
