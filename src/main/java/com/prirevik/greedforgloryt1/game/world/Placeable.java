package com.prirevik.greedforgloryt1.game.world;

import com.badlogic.gdx.math.Vector3;
import com.prirevik.greedforgloryt1.action.BaseAction;

/**
 * Interface for things that can be placed in the map of a game manager.
 */
public interface Placeable {
    float getAngle();

    float getComplementAngle();

    float getHealth();

    GameHost getScene();

    CityState getCityScene();

    void setHealth(float health);

    void setPosition(Vector3 basePosition);

    void addTask(BaseAction action);

    void setAngle(float angle);

    int getLevel();

    int getSlotCount();

    long getFinishTime();

    float getScaleFactor();

    float getRotationSpeed();

    Vector3 getPosition();

    long getId();

    void clearTasks();

    BaseAction peekTask();
}
