/*
 * Treats a LocationEvent as the destruction of its placeable. A resource building is removed, or
 * swapped for a ruin, before progress, stage markers and completion are updated. A unit is removed
 * with a ghost effect and a death sound, followed by an army-defeat check. The calls to
 * ActionOwner's hooks come after the town has changed, so subclasses see the new state.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.gdxpatch.ParticleEffectPool3D.PooledEffect;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.prirevik.greedforgloryt1.action.dispatch.ActionDispatcher;
import com.prirevik.greedforgloryt1.game.event.EventListener2;
import com.prirevik.greedforgloryt1.game.event.LocationEvent;
import com.prirevik.greedforgloryt1.game.event.PoolableEvent;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.Placeable;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.game.world.UnitEntity;
import com.prirevik.greedforgloryt1.localization.VectorPools;
import com.prirevik.greedforgloryt1.net.message.BuildingType;

class DestructionListener implements EventListener2
{
    final ActionOwner screen;

    DestructionListener(ActionOwner owner)
    {
        this.screen = owner;
    }

    @Override
    public void onEvent(PoolableEvent payload)
    {
        onLocationEvent((LocationEvent) payload);
    }

    public void onLocationEvent(LocationEvent payload)
    {
        Placeable target = payload.getPosition();

        // Only ResourceBuilding targets count toward destruction progress; a target that is
        // neither that nor a UnitEntity is ignored.
        if(target instanceof ResourceBuilding)
        {
            Building building = (Building)target;
            BoundingBox box = VectorPools.obtainBoundingBox();
            building.extendBounds(box);

            PooledEffect effect = BaseGameScreen.debrisPool.obtain();

            // Debris spawns at the top of the building: its position plus the height of its
            // bounds.
            effect.setPosition(target.getPosition().x, target.getPosition().y + box.getHeight(), target.getPosition().z);
            this.screen.town.addParticleEffect(effect);

            VectorPools.freeBoundingBox(box);
            
            // Walls leave the town entirely. Any other building stays in place with a destroyed
            // model built for its level and a random angle from 0 to 359.
            if(building.getBuildingStats() == BuildingType.WALL)
            {
                this.screen.town.removeBuilding((ResourceBuilding)building);
                screen.soundManager.playSound("sound/Wall_Destroy.ogg");
            }
            else
            {
                building.setModel(this.screen.gameState.createDestroyedBuilding(building.getLevel(), this.screen.skin, this.screen.skin2, this.screen.rootGroup2));
                building.setAngle((float)this.screen.world.getRandom().nextInt(360));
                screen.soundManager.playSound("sound/Generic_Building_Destroy.ogg");
            }
            
            // Each unit child of the town is passed, together with the destroyed building, to
            // ActionDispatcher.interact.
            for(TrainingBuilding unit : this.screen.town.getChildren())
            {
                ActionDispatcher.interact((Placeable)unit, (ResourceBuilding)building);
            }
            
            // This value is read before onBuildingDestroyed and compared with a second read
            // afterwards; a difference means the stage changed.
            int pending = this.screen.town.getPending();
            this.screen.onBuildingDestroyed(building);

            if(this.screen.progressLabel != null)
            {
                // The percentage is truncated: a fill ratio of 0.456 shows 45%.
                this.screen.progressLabel.setText(((int)(this.screen.town.getFillRatio() * 100))+ "%");
                int p2 = this.screen.town.getPending();

                if(pending != p2)
                {
                    // Hides the old stage's marker and shows the new one. For example, pending
                    // going from 1 to 2 hides stage1Image and shows stage2Image. An old value of
                    // 3, or a new value outside 1 to 3, changes no image.
                    switch(pending)
                    {
                        case 1:
                            this.screen.stage1Image.setVisible(false);
                            break;
                        case 2:
                            this.screen.stage2Image.setVisible(false);
                            break;
                    }

                    switch(p2)
                    {
                        case 1:
                            this.screen.stage1Image.setVisible(true);
                            break;
                        case 2:
                            this.screen.stage2Image.setVisible(true);
                            break;
                        case 3:
                            this.screen.stage3Image.setVisible(true);
                            break;
                    }

                    this.screen.onStageChanged(p2);
                }
            }
            
            // Checked whether or not a progress label exists; at a ratio of 1 or more, finished
            // stops world rendering and onCompleted runs.
            if(this.screen.town.getFillRatio() >= 1.0f)
            {
                this.screen.finished = true;
                this.screen.onCompleted();
            }
        }
        else if(target instanceof UnitEntity)
        {
            // The unit is removed before the check below, so hasChildren already reflects its
            // loss.
            this.screen.town.removeUnit((UnitEntity)target);
            PooledEffect effect = BaseGameScreen.ghostPool.obtain();

            effect.setPosition(target.getPosition().x, target.getPosition().y, target.getPosition().z);
            this.screen.town.addParticleEffect(effect);
            
            switch(((UnitEntity)target).getItemType())
            {
                case KNIGHT:
                    this.screen.soundManager.playSoundThrottled("sound/Ranger_Death.ogg");
                    break;
                case ELVEN_ARCHER:
                    this.screen.soundManager.playSoundThrottled("sound/Archer_Death.ogg");
                    break;
                case BRUTE:
                    this.screen.soundManager.playSoundThrottled("sound/CaveTroll_Death.ogg");
                    break;
                case GOBLIN_MANIAC:
                    this.screen.soundManager.playSoundThrottled("sound/Goblin_Death.ogg");
                    break;
                case GRIFFIN:
                    this.screen.soundManager.playSoundThrottled("sound/Griffin_Death.ogg");
                    break;
                case WIZARD:
                    this.screen.soundManager.playSoundThrottled("sound/Wizard_Death.ogg");
                    break;
            }

            if(false == this.screen.town.hasChildren())
            {
                this.screen.onArmyDefeated();
            }
        }
    }
}
