package com.prirevik.greedforgloryt1.action;

import com.badlogic.gdx.utils.Pool;

/**
 * Pool for AttackAction instances whose attacker is a TrainingBuilding
 *
 */
final class SingleActionPool extends Pool {

    @Override
    protected Object newObject() {
        return createInstance();
    }

    protected AttackAction createInstance() {
        return new AttackAction();
    }

}
