/*
 * Chooses and queues one step of attack work for a building each time onDestroyed runs. The
 * constructor copies the target filter, range, minimum range, facing flag and turn speed from
 * BuildingStats for the given type. Each call scans the city scene for the closest unit the filter
 * covers. It then queues a rotation, an attack, or, when nothing qualifies, an idle animation
 * followed by a wait of 100.
 */
package com.prirevik.greedforgloryt1.action.dispatch;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.prirevik.greedforgloryt1.action.ActionFactory;
import com.prirevik.greedforgloryt1.action.RotateAction2;
import com.prirevik.greedforgloryt1.animation.AnimationType;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.data.unit.AttackLocation;
import com.prirevik.greedforgloryt1.game.world.CityState;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.net.message.BuildingType;

/** Attacks the nearest matching unit in range, turning toward it first if required */
public class AttackBehavior implements BuildingListener {
   private AttackLocation targetStats;
   private float range;
   private float minRange;
   private boolean faceTarget;
   private float turnSpeed;
   /**
    * Set to 0 in the constructor and never changed, so the idle animation always gets 0 as its
    * last argument.
    */
   private int idleFrames;

   public AttackBehavior(BuildingType type) {
      this.targetStats = BuildingStats.getAttackTarget(type);
      this.range = BuildingStats.getRange(type);
      this.minRange = BuildingStats.getMinRange(type);
      this.faceTarget = BuildingStats.isBallistaOrTrebuchet(type);
      this.turnSpeed = BuildingStats.getFacingAngle(type);
      this.idleFrames = 0;
   }

   @Override
   public void onBuilt(ResourceBuilding building) {
   }

   @Override
   public void onReplaced(ResourceBuilding oldBuilding, ResourceBuilding newBuilding) {
   }

   @Override
   public void onDestroyed(ResourceBuilding building) {
      CityState cityScene = building.getCityScene();

      // Starting the search at range makes both bounds strict: with range 10 and minRange 2, a
      // unit at 2 or at 10 is skipped and one at 9.9 is kept.
      float nearest = range;
      TrainingBuilding found = null;
      for (TrainingBuilding other : cityScene.getChildren()) {
         if (!this.targetStats.covers(other.getItemType())) {
            continue;
         }
         float d = ActionDispatcher.centerDistance(building, other);
         if (d < nearest && d > this.minRange) {
            nearest = d;
            found = other;
         }
      }
      if (found != null) {
         if (faceTarget) {
            Vector3 targetPos = found.getPosition();
            Vector3 buildingPos = building.getPosition();
            // Heading from the building to the target on the x/z plane, in degrees from -180 to
            // 180, compared against the building's complement angle.
            float targetAngle = (float)(Math.atan2(targetPos.z - buildingPos.z, targetPos.x - buildingPos.x) * MathUtils.radiansToDegrees);
            float diff = Math.abs(targetAngle - building.getComplementAngle());
            if (diff > 360) { // Reduce differences beyond a full turn
               diff -= 360;
            }
            // Above 5 degrees this call only queues the turn and returns, so no attack is queued
            // yet; a target at 90 with a complement of 80 gives 10 and turns.
            if (diff > 5) {
               building.addTask(new RotateAction2(building, targetAngle, turnSpeed));
               return;
            }
         }
         building.addTask(ActionFactory.createBuildingAttackAction(building, found, null, false));
      } else {
         building.addTask(ActionFactory.createAnimateActionRange(building, AnimationType.idle, 0, idleFrames));
         building.addTask(ActionFactory.createWaitAction(building, 100));
      }
   }
}
