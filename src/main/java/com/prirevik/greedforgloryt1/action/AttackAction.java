/*
 * Carries out one attack, or a repeating series of attacks, by a unit or building against a target
 * object or a ground location. initialize reads the attacker's projectile type, spawn offset,
 * preferred target category and bonus from the unit or building stats. On each cycle, update first
 * calls fireProjectile, which launches a projectile squad when the attacker has a projectile type
 * and always publishes an attack event. update then waits out the attacker's finish time and
 * applies instant damage only when there is no projectile. applyAreaDamage spreads damage over
 * objects within a radius derived from the attacker and the tile size, and a trebuchet hit also
 * pushes certain units away.
 */
package com.prirevik.greedforgloryt1.action;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.prirevik.greedforgloryt1.game.Grid;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.EventFactory;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.data.unit.BuildingCategory;
import com.prirevik.greedforgloryt1.game.data.unit.ProjectileStats;
import com.prirevik.greedforgloryt1.game.data.unit.UnitStats;
import com.prirevik.greedforgloryt1.game.world.CityState;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.Placeable;
import com.prirevik.greedforgloryt1.game.world.ProjectileType;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.Squad;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.animation.AnimationType;

public class AttackAction extends BaseAction {

    private static final ProjectileType DEFAULT_PROJECTILE = ProjectileType.NONE;
    private static final BuildingCategory DEFAULT_KIND = BuildingCategory.NONE;

    private Placeable target;
    private Vector3 targetLocation;

    /**
     * The building category that earns the attackCount multiplier in applyDamage.
     */
    private BuildingCategory attackType;
    /**
     * The damage multiplier against buildings of attackType; it is 1 for building attackers and
     * for the fallback case.
     */
    private int attackCount;
    private ProjectileType projectileType;
    /**
     * Launch point relative to the attacker, rotated with the attacker's angle before use.
     */
    private Vector3 spawnOffset;
    /**
     * Height added to the aim point of ballistic shots at a target, and also passed to homing
     * shots.
     */
    private float launchHeight;

    private boolean repeating;
    /**
     * True once this cycle's projectile has been launched; it is cleared when a repeat is queued.
     */
    private boolean fired;
    /**
     * Milliseconds until this cycle's damage step, starting from the attacker's finish time.
     */
    private long cooldownMs;

    /**
     * Scratch vector reused for spawn offsets and knockback targets.
     */
    private Vector3 tempVector;

    public AttackAction() {
        super(null);

        tempVector = new Vector3();
    }

    @Override
    public void reset() {
        super.reset();

        // Clears per-attack state so that a pooled instance starts unarmed and with no cooldown.
        this.repeating = false;
        this.fired = false;
        this.cooldownMs = 0;
    }

    protected void initialize(Placeable attacker, Placeable victim, Vector3 location, boolean repeating) {
        this.entity = attacker;

        // At least one of victim and location is required; with both null there is nothing to aim
        // at.
        if (victim == null && location == null) {
            throw new IllegalArgumentException("either targetObj or targetLoc needs to be not null");
        }

        this.cooldownMs = entity.getFinishTime();
        this.target = victim;
        // A fresh vector is used when no location is given, because the ballistic path later
        // writes the target's position into targetLocation.
        this.targetLocation = location == null ? new Vector3() : location;
        this.repeating = repeating;

        // Units take their targeting, bonus, projectile and offset from UnitStats by unit type.
        // Buildings use BuildingStats with no preferred category and a bonus of 1.
        if (entity instanceof TrainingBuilding) {
            UnitType type = ((TrainingBuilding) entity).getItemType();
            this.attackType = UnitStats.getPreferredTarget(type);
            this.attackCount = UnitStats.getPreferredBonus(type);
            this.projectileType = UnitStats.getProjectile(type);
            this.spawnOffset = UnitStats.getAnchorOffset(type);
        } else if (entity instanceof ResourceBuilding) {
            this.attackType = DEFAULT_KIND;
            this.attackCount = 1;
            BuildingType type = ((ResourceBuilding) entity).getBuildingStats();
            this.projectileType = BuildingStats.getProjectileType(type);
            this.spawnOffset = BuildingStats.getTowerOffset(type);
        } else {
            this.attackType = DEFAULT_KIND;
            this.attackCount = 1;
            this.projectileType = DEFAULT_PROJECTILE;
            this.spawnOffset = Vector3.Zero;
        }

        this.launchHeight = 3f; 
    }

    @Override
    public void update(float ms) {
        if (!fired) {
            fireProjectile();
            fired = true;
        }

        // The update time is treated as seconds; for example, with a 1000 ms finish time and 0.25
        // s updates, the fourth update brings the cooldown to 0.
        this.cooldownMs -= ms * 1000;
        if (cooldownMs <= 0) {
            // damage is applied here only when there is no projectile
            applyDamageIfNoProjectile();

            if (repeating && target.getHealth() > 0) {
                // queue up another attack on the victims
                cooldownMs += entity.getFinishTime();
                this.fired = false;
            } else {
                // The overshoot is passed to complete in seconds, positive because cooldownMs is
                // at or below zero.
                complete(-cooldownMs / 1000f);
            }

        }
    }

    public Placeable getTarget() {
        return this.target;
    }

    private void fireProjectile() {
        // spawn a projectile from the entity, if it has one
        Squad projectile = null;
        // Only attackers with a projectile type spawn a squad; otherwise projectile stays null and
        // only the event is sent.
        if (projectileType != ProjectileType.NONE) {
            GameHost city = entity.getScene();
            projectile = city.getMapData().create(city);
            projectile.setCurrentTask(this);
            projectile.setTemplate(projectileType);
            projectile.setPosition(entity.getPosition());
            Vector3 spawnPosition = projectile.getPosition();
            // The offset is turned about the Y axis by the attacker's angle, so the launch point
            // turns with the attacker, and is then added to the projectile's position vector.
            tempVector.set(spawnOffset);
            tempVector.rotate(Vector3.Y, entity.getAngle());
            spawnPosition.add(tempVector);

            Projectile projectileAction;
            if (target != null) {
                // if the projectile should chase its target, use a homing projectile action
                if (ProjectileStats.isHoming(projectileType)) {
                    projectileAction = Projectile.trackTarget(projectile, target, launchHeight);
                } else {
                    // otherwise fire a ballistic projectile at the target's current position,
                    // raised by the launch height
                    this.targetLocation.set(target.getPosition());
                    this.targetLocation.y += launchHeight;
                    projectileAction = Projectile.launchBallistic(projectile, this.targetLocation);
                }
            } else {
                // With no target, the shot flies to the given ground location unchanged.
                projectileAction = Projectile.launchBallistic(projectile, this.targetLocation);
            }

            // switch the projectile's task to its flight action
            projectile.addTask(projectileAction);
            city.removeSpawner(projectile);
        }

        // publish the attack event
        if (target != null) {
            // projectile is null here when the attacker has no projectile type.
            EventBus.dispatch(EventFactory.createSpellTargetEvent(entity, target, projectile));
        } else if (targetLocation != null) {
            EventBus.dispatch(EventFactory.createVectorSpellEvent(entity, targetLocation, projectile));
        }
    }

    private void applyDamageIfNoProjectile() {
        // applies damage instantly if there is no projectile
        if (projectileType == ProjectileType.NONE) {
            applyAreaDamage();
        }
    }

    public void applyAreaDamage() {
        // Base damage comes from the attacker's scale factor.
        float myStrength = entity.getScaleFactor();

        if (target != null) {
            // Melee and homing hits land on the target where it is now, while ballistic shots keep
            // the point they were aimed at.
            if (projectileType == ProjectileType.NONE || ProjectileStats.isHoming(projectileType)) {
                targetLocation.set(target.getPosition());
            }
        }

        if (targetLocation != null){
            Grid terrain = entity.getScene().getConfig();
            // The radius is measured in tiles and converted to world units; for example, 1.5 tiles
            // of size 2 gives 3.
            float radius = entity.getRotationSpeed() * terrain.getTileSize();

            // if no radius then only damage the target
            if (radius <= 0) {
                if (target != null) {
                    applyDamage(target, myStrength);
                }
                return;
            }

            // apply damage to other units withing range
            if (entity instanceof ResourceBuilding) {
                // Units in range are gathered first and damaged in a second loop.
                Array types = new Array();

                CityState terrain2 = entity.getCityScene();
                if (terrain2 != null) {
                    for (TrainingBuilding unit: (Iterable<TrainingBuilding>) terrain2.getChildren()) {
                        
                        // This branch uses full 3D distance from the impact point.
                        if (unit.getPosition().dst(targetLocation) <= radius) {
                            types.add(unit);
                        }                        

                    }

                    for (TrainingBuilding unit2: (Iterable<TrainingBuilding>) types) {
                        applyDamage(unit2, myStrength);
                    }

                    // Only trebuchet hits push units away, and only units of the three listed
                    // types.
                    if (((ResourceBuilding) entity).getBuildingStats() == BuildingType.TREBUCHET) {
                        for (TrainingBuilding unitS: (Iterable<TrainingBuilding>) types) {
                            switch (unitS.getItemType()) {
                                case ELVEN_ARCHER:
                                case KNIGHT:
                                case HALFLING:
                                    // move it 3 units away from the center

                                    tempVector.set(unitS.getPosition());
                                    // The push direction is horizontal, from the impact point to
                                    // the unit, scaled to 3. For example, a unit at (4,0,3) hit at
                                    // (0,0,0) gets direction (0.8,0,0.6) and a move target of
                                    // (6.4,0,4.8).
                                    tempVector.sub(this.targetLocation);
                                    tempVector.y = 0;
                                    tempVector.nor();
                                    tempVector.scl(3f);
                                    tempVector.add(unitS.getPosition());

                                    // Pending tasks are dropped before queuing the knockback: a
                                    // move at speed 30 facing its direction, an idle animation
                                    // with no extra loops, then a wait of 500 to 1499 ms.
                                    unitS.clearTasks();
                                    unitS.addTask(ActionFactory.createTimedMoveAction(unitS, tempVector, true, 30));
                                    unitS.addTask(ActionFactory.createAnimateActionLooped(unitS, AnimationType.idle, 0));
                                    unitS.addTask(ActionFactory.createWaitAction(unitS, unitS.getScene().getRandom().nextInt(1000) + 500));
                                    break;
                                default:
                                    break;
                            } 
                        }
                    }

                }
            } else if (entity instanceof TrainingBuilding) {
                Array localEntities = new Array();
                Iterable allEntities = entity.getScene().getEntities();

                float d;
                for (ResourceBuilding buildingD: (Iterable<ResourceBuilding>) allEntities) {

                    // Only x and z are compared here, so height is ignored; for example, dx 3 and
                    // dz 4 give distance 5.
                    float dx = targetLocation.x - buildingD.getPosition().x;
                    float dy = targetLocation.z - buildingD.getPosition().z;
                    d = (float) Math.sqrt((dx * dx) + (dy * dy));
                    if (d <= radius) {
                        localEntities.add(buildingD);
                    }
                }

                for (ResourceBuilding building: (Iterable<ResourceBuilding>) localEntities) {
                    applyDamage(building, myStrength);
                }
            }
        }
    }

    private void applyDamage(Placeable other, float myStrength) {
        // For example, strength 20 against a building of the preferred category with attackCount 3
        // deals 60, while units always take the base 20.
        float damage = myStrength;
        if (other instanceof ResourceBuilding) {
            // only apply extra damage if the target is of the preferred category
            if (this.attackType.matches(((ResourceBuilding) other).getBuildingStats())) {
                damage *= this.attackCount;
            }
        }
        other.setHealth(other.getHealth() - damage);
    }
}
