package com.prirevik.greedforgloryt1.game.world;

import com.prirevik.greedforgloryt1.net.message.UnitType;

/**
 * A unit that's being trained inside a barracks within the 3D map.
 */
public interface TrainingBuilding extends Placeable {
    UnitType getItemType();

    long getCompletionTime();

    @Override
    void setAngle(float angle);

    float getProgress();
}
