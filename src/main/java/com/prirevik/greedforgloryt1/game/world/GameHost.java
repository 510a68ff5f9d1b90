/*
 * Declares what a 3D game scene offers the objects in it: collections of buildings, deposits and
 * training units with add and remove calls, spawners, per-UnitType item counts, grid dimensions
 * and level limits, a shared Random, scores and timing values. WorldObject keeps a reference to
 * one of these as its scene.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.prirevik.greedforgloryt1.game.Grid;
import com.prirevik.greedforgloryt1.net.message.UnitType;

import java.util.Random;

/**
 * The interface for 3D game managers.
 */
public interface GameHost {
    Iterable<Deposit> getSceneObjects();

    ProjectileFactory getMapData();

    int getGridWidth();

    void addItem(UnitType type);

    void addItemCount(UnitType type, int count);

    void addDeposit(Deposit sprite);

    void addSpawner(Squad user);

    int getItemCount(UnitType type);

    void setLastUpdate(long time);

    void removeBuilding(ResourceBuilding building);

    void removeSpawner(Squad user);

    ResourceBuilding getBuilding(long objectId);

    void removeUnit(TrainingBuilding entity);

    Deposit getDeposit(long objectId);

    void setGridWidth(int gridWidth);

    void setGridHeight(int height);

    void setMaxLevel(int maxLevel);

    /**
     * Town overrides this to return its own Random created with seed 42, so its sequence repeats
     * from one Town to the next.
     */
    Random getRandom();

    void setRandomSeed(int randomSeed);

    Iterable<ResourceBuilding> getEntities();

    int getScore();

    int getGold();

    Iterable<TrainingBuilding> getItems();

    int getPopulation();

    Grid getConfig();

    long getElapsedTime();

    UnitType getDefaultItem();

    int getLevelCount();

    long getLastSaveTime();

}
