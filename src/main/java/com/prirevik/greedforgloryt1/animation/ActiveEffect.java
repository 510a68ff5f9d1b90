/*
 * Pairs one pooled particle effect with the ParticleEffectBase that owns it, its offset from the
 * target's position and the relative time after which ParticleEffectBase.update frees it.
 */
package com.prirevik.greedforgloryt1.animation;

import com.badlogic.gdx.math.Vector3;
import com.prirevik.gdxpatch.ParticleEffectPool3D.PooledEffect;

class ActiveEffect
{

    public ActiveEffect(ParticleEffectBase particleeffectbase, PooledEffect pooledeffect)
    {
        offset = new Vector3();
        // The largest long value means the expiry test in update never fires, so the effect ends
        // only when it completes.
        expireTime = 0x7fffffffffffffffL;
        owner = particleeffectbase;
        effect = pooledeffect;
    }

    public ActiveEffect(ParticleEffectBase particleeffectbase, PooledEffect pooledeffect, float f, float f1, float f2)
    {
        offset = new Vector3();
        expireTime = 0x7fffffffffffffffL;
        owner = particleeffectbase;
        effect = pooledeffect;
        offset.set(f, f1, f2);
    }

    final ParticleEffectBase owner;
    public PooledEffect effect;
    public Vector3 offset;
    public long expireTime;
}
