/*
 * A Placeable that attacks: it carries a ProjectileType template and a current AttackAction, and
 * adds its own angle and elevation setters.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.prirevik.greedforgloryt1.action.AttackAction;

/**
 * An object that attacks other map objects.
 */
public interface Squad extends Placeable {
    ProjectileType getTemplate();

    void setCurrentTask(AttackAction action);

    void setTemplate(ProjectileType template);

    AttackAction getCurrentTask();

    @Override
    void setAngle(float angle);

    void setElevation(float angle);
}
