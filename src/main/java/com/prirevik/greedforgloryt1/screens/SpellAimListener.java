/*
 * Turns a unit caster to face its SpellTargetEvent target and starts the attack animation on every
 * caster's model. The heading is computed on the ground plane from x and z, using two Vector2
 * fields reused for every event.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.math.Vector2;
import com.prirevik.greedforgloryt1.animation.AnimationType;
import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.event.SpellTargetEvent;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.game.world.WorldObject;

class SpellAimListener implements EventListener2
{
    final ActionOwner screen;
    Vector2 origin, target;

    SpellAimListener(ActionOwner screen)
    {
        this.screen = screen;
        this.origin = new Vector2();
        this.target = new Vector2();
    }

    @Override
    public void onEvent(PoolableEvent payload)
    {
        onSpellTarget((SpellTargetEvent) payload);
    }

    public void onSpellTarget(SpellTargetEvent payload)
    {
        WorldObject caster = (WorldObject)payload.getCell();
        origin.set(caster.getPosition().x, caster.getPosition().z);

        // A vector in the event takes priority; otherwise the second cell's position is the aim
        // point.
        if(payload.getVector() != null)
        {
            target.set(payload.getVector().x, payload.getVector().z);
        }
        else
        {
            target.set(payload.getCell2().getPosition().x, payload.getCell2().getPosition().z);
        }
        target.sub(origin);

        if(caster instanceof TrainingBuilding)
        {
            // Example: a caster at x 0, z 0 aiming at x 0, z 5 gives a difference of (0, 5) and an
            // angle of 90. Only units turn; buildings keep their angle but still animate.
            caster.setAngle(target.angle());
        }
        
        caster.getModel().applyModifier(AnimationType.attack);
    }
}
