package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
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
        Placeable caster = payload.getCaster();
        PooledEffect e;
        Vector3 position;
        if(caster instanceof TrainingBuilding)
        {
            TrainingBuilding unit = (TrainingBuilding) caster;
            switch(unit.getItemType())
            {
                case KNIGHT:
                    screen.soundManager.playEffect("sound/Ranger_Attack.ogg");
                    break;
                case ELVEN_ARCHER:
                    screen.soundManager.playEffect("sound/Archer_Attack.ogg");
                    break;
                case BRUTE:
                    screen.soundManager.playEffect("sound/CaveTroll_Attack.ogg");
                    break;
                case GOBLIN_MANIAC:
                    e = BaseGameScreen.bombPool.obtain();
                    position = unit.getPosition();
                    e.setPosition(position.x, position.y, position.z);
                    screen.world.addEffect(e);
                    screen.soundManager.playEffect("sound/Goblin_Attack.ogg");
                    break;
                case GRIFFIN:
                    screen.soundManager.playEffect("sound/Griffin_BombDrop.ogg");
                    break;
                case WIZARD:
                    screen.soundManager.playEffect("sound/Wizard_Attack.ogg");
                    break;
            }
        }
        else if(caster instanceof ResourceBuilding)
        {
            switch (((ResourceBuilding)caster).getBuildingStats())
            {
                case ARCHER_TOWER:
                    screen.soundManager.playEffect("sound/ArcherTower_Attack.ogg");
                    break;
                case BALLISTA:
                    screen.soundManager.playEffect("sound/Balista_Attack.ogg");
                    break;
                case WIZARD_SPIRE:
                    screen.soundManager.playEffect("sound/WizardTower_Attack.ogg");
                    break;
                case TREBUCHET:
                    screen.soundManager.playEffect("sound/Trebuchet_Fire.ogg");
                    screen.soundManager.playEffect("sound/Trebuchet_RockFall.ogg");
                    break;
            }
        }
    }
}
