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
        WorldObject caster = (WorldObject)payload.getCaster();
        origin.set(caster.getPosition().x, caster.getPosition().z);

        if(payload.getAimPoint() != null)
        {
            target.set(payload.getAimPoint().x, payload.getAimPoint().z);
        }
        else
        {
            target.set(payload.getTargetObject().getPosition().x, payload.getTargetObject().getPosition().z);
        }
        target.sub(origin);

        if(caster instanceof TrainingBuilding)
        {
            caster.setAngle(target.angle());
        }
        
        caster.getModel().playAnimation(AnimationType.attack);
    }
}
