/*
 * Shows projectile impacts. A TileEvent carrying a griffin rider bomb or a trebuchet stone spawns
 * that projectile's pooled effect at its position in the world and plays its impact sound. Other
 * templates produce nothing. AttackSoundListener sounds the launch of these same attacks.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.gdxpatch.ParticleEffectPool3D.PooledEffect;
import com.badlogic.gdx.math.Vector3;
import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.event.TileEvent;
import com.prirevik.greedforgloryt1.game.world.Squad;

class ImpactEffectListener implements EventListener2
{
    final ActionOwner screen;

    ImpactEffectListener(ActionOwner screen)
    {
        this.screen = screen;
    }

    @Override
    public void onEvent(PoolableEvent payload)
    {
        onTileEvent((TileEvent) payload);
    }

    public void onTileEvent(TileEvent payload)
    {
        // The event's tile is the projectile itself, read for its template and for its position at
        // impact.
        Squad projectile = payload.getTile();
        PooledEffect e;
        Vector3 position;
        switch(projectile.getTemplate())
        {
            case GRIFFIN_RIDER_BOMB:
                e = BaseGameScreen.bombPool.obtain();
                position = projectile.getPosition();
                e.setPosition(position.x, position.y, position.z);
                screen.world.addParticleEffect(e);
                screen.soundManager.playSoundThrottled("sound/Griffin_BombExplode.ogg");
                break;
            case TREBUCHET_STONE:
                e = BaseGameScreen.trebuchetPool.obtain();
                position = projectile.getPosition();
                e.setPosition(position.x, position.y, position.z);
                screen.world.addParticleEffect(e);
                screen.soundManager.playSoundThrottled("sound/Trebuchet_RockImpact.ogg");
                break;
        }
    }
}
