/*
 * Gives a trained unit its next errand; assignNotify and assignQuiet do the same thing. One time
 * in four, if a town center exists and is far enough away, the unit paths to it, passes its
 * DoorController, waits and marches back out. Otherwise it walks to a random building or scene
 * object, or to a random grid cell when there is none, and then cheers or idles. sendRally is also
 * used by ReturnToTownBehavior with a larger speed factor.
 */
package com.prirevik.greedforgloryt1.action.dispatch;

import com.badlogic.gdx.math.Vector3;
import com.prirevik.greedforgloryt1.action.ActionFactory;
import com.prirevik.greedforgloryt1.action.DoorController;
import com.prirevik.greedforgloryt1.action.PathFinder;
import com.prirevik.greedforgloryt1.action.SequenceAction;
import com.prirevik.greedforgloryt1.action.TargetMover;
import com.prirevik.greedforgloryt1.animation.AnimationType;
import com.prirevik.greedforgloryt1.game.Grid;
import com.prirevik.greedforgloryt1.game.world.Deposit;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.Placeable;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.net.message.BuildingType;

import java.util.Random;

/** Moves units between random buildings and scene objects, with occasional rallies at the town center */
public class RallyBehavior implements UnitOrder {

   @Override
   public void assignNotify(TrainingBuilding building) {
      assignQuiet(building);
   }

   @Override
   public void assignQuiet(TrainingBuilding building) {
      ResourceBuilding near = null;
      GameHost scene = building.getScene();
      Grid grid = scene.getConfig();
      Random random = scene.getRandom();
      // Only buildings that are neither walls nor town centers are counted here; deposits are
      // added only on the wandering branch, so the total matches the two selection loops below.
      int markingSites = 0;
      for (ResourceBuilding other : scene.getEntities()) {
         if (isTargetable(other)) {
            ++markingSites;
         }
         if (other.getBuildingStats() == BuildingType.TOWN_CENTER) {
            // If several town centers exist, the last one in entity order is used.
            near = other;
         }
      }
      // 1200 / 3 is integer division giving 400, and it is compared with a squared distance, so a
      // rally needs the unit more than 20 units from the town center.
      if (near != null && random.nextFloat() < .25 && near.getPosition().dst2(building.getPosition()) > (1200 / 3)) {
         sendRally(building, near, 1);
         building.addTask(ActionFactory.createWaitAction(building, 5000 + random.nextInt(3000)));
         sendRallyMarch(building, near, 1);
      }
      else {
         for (Deposit other : scene.getSceneObjects()) {
            if (isEligibleUnit(other)) {
               ++markingSites;
            }
         }
         Placeable target = null;
         if (markingSites > 0) {
            // The index runs through buildings first and then deposits: with 3 targetable
            // buildings and 2 deposits, index 4 counts down to 1 over the buildings and selects
            // the second deposit.
            int chosenTarget = random.nextInt(markingSites);
            for (ResourceBuilding other : scene.getEntities()) {
               if (!isTargetable(other)) {
                  continue;
               }
               if (chosenTarget <= 0) {
                  target = other;
                  break;
               }
               --chosenTarget;
            }
            if (target == null) {
               for (Deposit other : scene.getSceneObjects()) {
                  if (isEligibleUnit(other)) {
                     if (chosenTarget <= 0) {
                        target = other;
                        break;
                     }
                     --chosenTarget;
                  }
               }
            }
         }
         
         if (target != null) {
            SequenceAction toTarget = PathFinder.pathNearTarget(scene, building, target);
            if (toTarget != null) {
               building.addTask(toTarget);
               
               if (random.nextFloat() < .35f) {
                  building.addTask(ActionFactory.createAnimateActionLooped(building, AnimationType.cheer, 2 + random.nextInt(3)));
               }
               else {
                  building.addTask(ActionFactory.createAnimateActionLooped(building, AnimationType.idle, 10 + random.nextInt(10)));
               }
            }
         }
         else {
            // With nothing to visit, a random grid cell becomes the destination; nothing is queued
            // if no path is found.
            int randomColumn = random.nextInt(grid.getWidth());
            int randomRow = random.nextInt(grid.getHeight());
   
            SequenceAction toTarget = PathFinder.getInstance().findPath(scene, building, grid.columnToX(randomColumn), grid.rowToY(randomRow));
            if (toTarget != null) {
               building.addTask(toTarget);
               building.addTask(ActionFactory.createAnimateAction(building, AnimationType.idle));
            }
         }
      }
   }


   private boolean isEligibleUnit(Deposit other) {
      return true;
   }


   private boolean isTargetable(ResourceBuilding other) {
      switch (other.getBuildingStats()) {
      case WALL:
      case TOWN_CENTER:
         return false;
      default:
         return true;
      }
   }


   @Override
   public void onInterrupt(TrainingBuilding building, ResourceBuilding newSetter) {
   }


   /**
    * Queues a path to the point two tiles along z from near's position, a turn toward near, its
    * DoorController, and a final move to near's center at height 0; factor scales both movement
    * speeds. Nothing is queued when no path is found.
    */
   public static void sendRally(TrainingBuilding building, ResourceBuilding near, float factor) {
      Vector3 nearLocation = near.getPosition();
      float squareTile = building.getScene().getConfig().getTileSize();
      SequenceAction toTarget = PathFinder.getInstance().findMovingPath(building.getScene(), building,
            nearLocation.x + 0 * squareTile, nearLocation.z + 2 * squareTile);
      if (toTarget != null) {
         TargetMover.scaleSpeeds(toTarget, factor);
         building.addTask(toTarget);
         
         DoorController door = new DoorController(near);
         building.addTask(ActionFactory.createRotateAction(building, near.getPosition()));
         building.addTask(door);
         TargetMover finish = ActionFactory.createPositionAction(building, nearLocation.x, 0, nearLocation.z);
         finish.setSpeed(finish.getSpeed() * factor);
         building.addTask(finish);
      }
   }
   
   /**
    * The reverse of sendRally, without pathfinding: the DoorController comes first, then a turn
    * toward near and a straight move to the point two tiles along z from it, at a speed scaled by
    * factor.
    */
   public static void sendRallyMarch(TrainingBuilding building, ResourceBuilding near, float factor) {
      DoorController door = new DoorController(near);
      building.addTask(door);
      Vector3 nearLocation = near.getPosition();
      float squareTile = building.getScene().getConfig().getTileSize();
      TargetMover march = ActionFactory.createPositionAction(building, nearLocation.x + 0 * squareTile, 0, nearLocation.z + 2 * squareTile);
      march.setSpeed(march.getSpeed() * factor);
      building.addTask(ActionFactory.createRotateAction(building, near.getPosition()));
      building.addTask(march);
   }

}
