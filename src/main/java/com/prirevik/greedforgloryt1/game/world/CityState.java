/*
 * Extends GameHost with the view state of a city scene: scroll offsets, zoom and tilt, grid row
 * and column counts, several integer counters and a start time, plus a map from placed buildings
 * to their CombatBuildingExtra records.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.prirevik.greedforgloryt1.net.message.CombatBuildingExtra;

/**
 * The interface for managers that use 3D cities.
 */
public interface CityState extends GameHost {
    float getScrollX();

    /**
     * Town answers this from a map keyed by the building's id, filled by putPlacedBuilding, and
     * returns null for a building never put.
     */
    CombatBuildingExtra getPlacedBuilding(ResourceBuilding buildNode);

    void setScrollX(float scrollX);

    void setCount(int remaining);

    void setStartTime(long startTime);

    void putPlacedBuilding(ResourceBuilding building, CombatBuildingExtra pos);

    float getScrollY();

    void setScrollY(float scrollY);

    void setColumnCount(int columnCount);

    /**
     * Town computes this as count divided by total, so 3 of 4 gives 0.75.
     */
    float getFillRatio();

    void setZoom(float zoom);

    void setRowCount(int rowCount);

    int getCount();

    void setTilt(float tilt);

    void setTotal(int total);

    int getColumnCount();

    void setPending(int buildItemCount);

    int getRowCount();

    void setSpeed(int totalCrowns);

    int getPending();

    void setCapacity(int totalStars);

    Iterable<TrainingBuilding> getChildren();

    float getZoom();

    float getTilt();

    Iterable<CombatBuildingExtra> getBuildings();
}
