/*
 * A world object that only holds the two Building references given to its constructor and returns
 * them through getFirst and getSecond.
 */
package com.prirevik.greedforgloryt1.game.world;

/**
 * Combines paired buildings together into a single object.
 */
public class BuildingPair extends WorldObject {

    private Building first;
    private Building second;

    public BuildingPair(GameHost host, Building first, Building second) {
        super(host);
        this.first = first;
        this.second = second;
    }

    public Building getFirst() {
        return first;
    }

    public Building getSecond() {
        return second;
    }

    /**
     * Its own level, slot count, finish time, scale and rotation speed are all zero; none of these
     * reads stats from the two buildings.
     */
    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getSlotCount() {
        return 0;
    }

    @Override
    public long getFinishTime() {
        return 0L;
    }

    @Override
    public float getScaleFactor() {
        return 0.0f;
    }

    @Override
    public float getRotationSpeed() {
        return 0.0f;
    }
}
