/*
 * Plays the attack sound for a SpellTargetEvent's caster. A TrainingBuilding caster picks the
 * sound by its unit type, and a ResourceBuilding picks it by its building type; other casters and
 * unlisted types stay silent. ActionOwner registers this listener alongside SpellAimListener for
 * the same event, so a single event both aims the caster and sounds its attack.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.gdxpatch.ParticleEffectPool3D.PooledEffect;
import com.badlogic.gdx.math.Vector3;
import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.event.SpellTargetEvent;
import com.prirevik.greedforgloryt1.game.world.Placeable;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;

class AttackSoundListener implements EventListener2
{
    final ActionOwner screen;

    AttackSoundListener(ActionOwner screen)
    {
        this.screen = screen;
    }
    
    @Override
    public void onEvent(PoolableEvent payload)
    {
        onAttack((SpellTargetEvent) payload);
    }
    
    public void onAttack(SpellTargetEvent payload)
    {
        // getCell is the caster; the event's target is not used here.
        Placeable caster = payload.getCell();
        PooledEffect e;
        Vector3 position;
        if(caster instanceof TrainingBuilding)
        {
            TrainingBuilding unit = (TrainingBuilding) caster;
            switch(unit.getItemType())
            {
                case KNIGHT:
                    screen.soundManager.playSoundThrottled("sound/Ranger_Attack.ogg");
                    break;
                case ELVEN_ARCHER:
                    screen.soundManager.playSoundThrottled("sound/Archer_Attack.ogg");
                    break;
                case BRUTE:
                    screen.soundManager.playSoundThrottled("sound/CaveTroll_Attack.ogg");
                    break;
                case GOBLIN_MANIAC:
                    // A goblin attack also spawns a bomb effect at the goblin's own position,
                    // added to the world. A griffin's bomb instead gets its effect from
                    // ImpactEffectListener at the projectile's position.
                    e = BaseGameScreen.bombPool.obtain();
                    position = unit.getPosition();
                    e.setPosition(position.x, position.y, position.z);
                    screen.world.addParticleEffect(e);
                    screen.soundManager.playSoundThrottled("sound/Goblin_Attack.ogg");
                    break;
                case GRIFFIN:
                    screen.soundManager.playSoundThrottled("sound/Griffin_BombDrop.ogg");
                    break;
                case WIZARD:
                    screen.soundManager.playSoundThrottled("sound/Wizard_Attack.ogg");
                    break;
            }
        }
        else if(caster instanceof ResourceBuilding)
        {
            switch (((ResourceBuilding)caster).getBuildingStats())
            {
                case ARCHER_TOWER:
                    screen.soundManager.playSoundThrottled("sound/ArcherTower_Attack.ogg");
                    break;
                case BALLISTA:
                    screen.soundManager.playSoundThrottled("sound/Balista_Attack.ogg");
                    break;
                case WIZARD_SPIRE:
                    screen.soundManager.playSoundThrottled("sound/WizardTower_Attack.ogg");
                    break;
                // Trebuchet fire plays the launch sound and the falling-rock sound together; the
                // impact sound comes later from ImpactEffectListener when the stone's TileEvent
                // arrives.
                case TREBUCHET:
                    screen.soundManager.playSoundThrottled("sound/Trebuchet_Fire.ogg");
                    screen.soundManager.playSoundThrottled("sound/Trebuchet_RockFall.ogg");
                    break;
            }
        }
    }
}
