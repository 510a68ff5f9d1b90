/*
 * Chooses a building for a unit to attack and queues path and attack tasks on it. Living buildings
 * in the unit's preferred category are tried first, then any living non-wall building, and one
 * within the search radius is attacked directly. Otherwise the footprints of all candidates are
 * expanded into grid cells and the path finder picks the nearest cell; a non-null first step from
 * that cell sends the unit to attack the nearest wall instead. assignNotify also dispatches a
 * target event, and onInterrupt clears the unit's tasks and reruns the choice when it is moving or
 * hitting a wall.
 */
package com.prirevik.greedforgloryt1.action.dispatch;

import com.badlogic.gdx.math.Vector3;
import com.prirevik.greedforgloryt1.action.ActionFactory;
import com.prirevik.greedforgloryt1.action.AttackAction;
import com.prirevik.greedforgloryt1.action.BaseAction;
import com.prirevik.greedforgloryt1.action.PathFinder;
import com.prirevik.greedforgloryt1.action.SequenceAction;
import com.prirevik.greedforgloryt1.action.TargetMover;
import com.prirevik.greedforgloryt1.game.Grid;
import com.prirevik.greedforgloryt1.game.GridCell;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.EventFactory;
import com.prirevik.greedforgloryt1.game.data.unit.BuildingCategory;
import com.prirevik.greedforgloryt1.game.data.unit.UnitStats;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.Placeable;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.UnitType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Sends a unit to attack nearby buildings, going through walls when they block the way */
public class WallBuildBehavior implements UnitOrder {

   /**
    * Category from UnitStats that decides which buildings the first pass accepts.
    */
   private BuildingCategory unitStats;
   /**
    * Serves both as the distance cap for a direct attack and as a cell count in markFootprint.
    */
   private float searchRadius;

   public WallBuildBehavior(UnitType type) {
      this.unitStats = UnitStats.getPreferredTarget(type);
      this.searchRadius = UnitStats.getRange(type);
   }

   @Override
   public void assignNotify(TrainingBuilding building) {
      assignTargets(building, true);
   }

   @Override
   public void assignQuiet(TrainingBuilding building) {
      assignTargets(building, false);
   }

   /**
    * notify only controls whether a target event is dispatched; the queued tasks are the same
    * either way.
    */
   private void assignTargets(TrainingBuilding building, boolean notify) {
      List<ResourceBuilding> targets = new LinkedList<ResourceBuilding>();

      // First pass: Find buildings matching this unit's preferred category
      for (ResourceBuilding other : building.getScene().getEntities()) {
         if (other.getHealth() <= 0) {
            continue; // Don't target things that have no health
         }
         if (unitStats.matches(other.getBuildingStats())) {
            targets.add(other);
         }
      }

      // Second pass: Look for any other non-wall buildings
      if (targets.isEmpty()) {
         for (ResourceBuilding scene : building.getScene().getEntities()) {
            if (scene.getHealth() <= 0) {
               continue; // Don't target things that have no health
            }
            if (scene.getBuildingStats() != BuildingType.WALL) {
               targets.add(scene);
            }
         }
      }

      if (!targets.isEmpty()) {
         // Find nearest of the buildings we've found and go destroy that
         float nearest = searchRadius;
         ResourceBuilding found = null;
         for (ResourceBuilding other : targets) {
            float d = ActionDispatcher.distanceToBuilding(building, other);
            if (d < nearest) {
               nearest = d;
               found = other;
            }
         }
         if (found != null) {
            building.addTask(ActionFactory.createAttackAction(building, found, null, true));
            if (notify) {
               EventBus.dispatch(EventFactory.createTargetEvent(found));
            }
         }
         else {
            // Gather up all the squares around all the target buildings within our search range
            Map<GridCell, ResourceBuilding> targetSquares = new HashMap<GridCell, ResourceBuilding>();
            Grid grid = building.getScene().getConfig();
            // Cells map to the building whose footprint marked them; where footprints overlap, the
            // building marked last wins.
            for (ResourceBuilding other : targets) {
               markFootprint(other, grid, searchRadius, targetSquares);
            }

            PathFinder pf = PathFinder.getInstance();

            GridCell nearestCell = pf.findNearest(building.getScene(), building, targetSquares.keySet());
            if (nearestCell != null) {
               // A non-null first step sends the unit after the wall whose center is nearest to
               // that step's cell, rather than toward the chosen target.
               GridCell nextBest = pf.firstStep(nearestCell);
               if (nextBest != null) {
                  // Go for the wall nearest to that cell instead
                  ResourceBuilding foundWall = findWall(building.getScene(), nextBest);
                  if (foundWall != null) {
                     // Mark the squares around this wall
                     targetSquares.clear();
                     markFootprint(foundWall, grid, searchRadius, targetSquares);

                     // Find nearest to actually bash on
                     GridCell wallCell = pf.findNearest(building.getScene(), building, targetSquares.keySet());
                     if (wallCell != null) {
                        building.addTask(PathFinder.buildPath(building, wallCell));
                        building.addTask(ActionFactory.createAttackAction(building, foundWall, null, true));
                     }
                     // The event names the wall whenever one was found, even if no cell beside it
                     // was chosen and nothing was queued.
                     if (notify) {
                        EventBus.dispatch(EventFactory.createTargetEvent(foundWall));
                     }
                  }
               }
               else {
                  // Create a path for the unit to travel
                  SequenceAction path = PathFinder.buildPath(building, nearestCell);
                  LinkedList<BaseAction> actions = path.getQueue();
               
                  // If it's not a zero length path move slightly within the square we're targeting
                  if (!actions.isEmpty()) {
                     Random rand = building.getScene().getRandom();
                     ResourceBuilding targetBuilding = targetSquares.get(nearestCell);
                     // The offset depends on the unit and on the building that owns the chosen
                     // cell; it is used both to pick a neighbouring cell and to nudge the final
                     // waypoint.
                     Vector3 offset = ActionDispatcher.pickEdgeDirection(building, targetBuilding, rand);
                  
                     if (actions.getLast() instanceof TargetMover) {
                        TargetMover action = (TargetMover)actions.getLast();
                        Vector3 target = action.getTarget();
                        // Adding the float offset and casting truncates toward zero: column 5 with
                        // offset.x of -0.7 gives 4.3, so column 4.
                        int unitCol = (int)(grid.columnAt(target.x) + offset.x);
                        int unitRow = (int)(grid.rowAt(target.z) + offset.z);
                     
                        GridCell cell = building.getScene().getConfig().cornerAt(unitCol, unitRow);
                        // The nudge happens only for an existing, unoccupied cell for which
                        // isDiagonalBlocked returns true.
                        if (cell != null && cell.occupant == null && PathFinder.isDiagonalBlocked(grid, nearestCell, cell)) {
                           PathFinder.isDiagonalBlocked(grid, nearestCell, cell);
                           // mag lies in [0, tileSize) and scales every offset component; the
                           // result is added to the vector returned by getTarget.
                           float mag = rand.nextFloat() * grid.getTileSize();
                           target.add(offset.x * mag, offset.y * mag, offset.z * mag);
                        }
                     }
                     if (notify) {
                        EventBus.dispatch(EventFactory.createTargetEvent(targetSquares.get(nearestCell)));
                     }
                  }
                  // The path is queued even when it has no actions; only the nudge and the event
                  // depend on it being non-empty.
                  building.addTask(path);
               }
            }
         }
      }
   }

   /**
    * Returns the wall whose position is closest to the cell center on the x/z plane, or null when
    * the host has no walls; on a tie the earlier wall is kept.
    */
   static ResourceBuilding findWall(GameHost host, GridCell location) {
      ResourceBuilding result = null;
      float d = Float.MAX_VALUE;
      for (ResourceBuilding considerScene : host.getEntities()) {
         if (considerScene.getBuildingStats() != BuildingType.WALL) {
            continue;
         }
         float newR = distanceSqToWall(considerScene, location, host);
         if (newR < d) {
            d = newR;
            result = considerScene;
         }
      }
      return result;
   }

   private static float distanceSqToWall(ResourceBuilding wall, GridCell location, GameHost host) {
      float xDiff;
      float zDiff;
      xDiff = wall.getPosition().x - location.centerX;
      // The cell's centerY is compared with the wall's z, matching how rows are looked up from z
      // elsewhere in this class.
      zDiff = wall.getPosition().z - location.centerY;
      return xDiff * xDiff + zDiff * zDiff;
   }

   /**
    * Adds to found every cell within searchRadius cells of a square footprint getLevel() cells
    * wide, centered on the building, and maps each cell to that building. It writes into the
    * caller's map, so calling it for several buildings accumulates cells.
    */
   static void markFootprint(ResourceBuilding building, Grid grid, float searchRadius, Map<GridCell, ResourceBuilding> found) {

      // Subtracting half the footprint width moves from the center to the lower-left cell; with
      // level 2 and a tile size of 32, the point is 32 units left of and below the center.
      int leftCol = grid.columnAt(building.getPosition().x - grid.getTileSize() * building.getLevel()/2);
      int bottomRow = grid.rowAt(building.getPosition().z - grid.getTileSize() * building.getLevel()/2);
      
      // Overlay strips of search range along the four sides
      for (int c = 0; c < building.getLevel(); c++) {
         // r starts at -1: with level 2 and searchRadius 2, r takes -1, 0 and 1, so the lower
         // strip covers rows bottomRow+1, bottomRow and bottomRow-1.
         for (int r = -1; r < searchRadius; r++) {
            found.put(PathFinder.nodeAtGrid(grid, leftCol + c, bottomRow - r), building);
            found.put(PathFinder.nodeAtGrid(grid, leftCol + c, bottomRow + building.getLevel() + r), building);
            found.put(PathFinder.nodeAtGrid(grid, leftCol - r, bottomRow + c), building);
            found.put(PathFinder.nodeAtGrid(grid, leftCol + building.getLevel() + r, bottomRow + c), building);
         }
      }
      
      float limit2 = searchRadius * searchRadius;
      // Overlay circle of search range in four corners
      for (int xi = 0; xi < searchRadius; xi++) {
         for (int yi = 0; yi < searchRadius; yi++) {
            if (xi*xi + yi*yi > limit2) {
               continue; // Outside the circle
            }
            found.put(PathFinder.nodeAtGrid(grid, leftCol - xi, bottomRow - yi), building);
            found.put(PathFinder.nodeAtGrid(grid, leftCol + building.getLevel() + xi, bottomRow - yi), building);
            found.put(PathFinder.nodeAtGrid(grid, leftCol - xi, bottomRow + building.getLevel() + yi), building);
            found.put(PathFinder.nodeAtGrid(grid, leftCol + building.getLevel() + xi, bottomRow + building.getLevel() + yi), building);
         }
      }
      
      // Cells off the map come back as null; get rid of them
      found.remove(null);
   }

   @Override
   public void onInterrupt(TrainingBuilding building, ResourceBuilding newSetter) {
      // Only the current task decides the reaction: a moving unit always retargets, an attacking
      // unit retargets only when its target is a wall, and anything else is left running.
      BaseAction current = building.peekTask();
      if (current != null) {
         if (current instanceof TargetMover) {
            building.clearTasks();
            assignTargets(building, false);
         }
         else if (current instanceof AttackAction) {
            AttackAction cur = (AttackAction)current;
            Placeable target = cur.getTarget();
            if (target != null && target instanceof ResourceBuilding) {
               ResourceBuilding usableTarget = (ResourceBuilding)target;
               if (usableTarget.getBuildingStats() == BuildingType.WALL) {
                  building.clearTasks();
                  assignQuiet(building);
               }
            }
         }
      }
   }

}
