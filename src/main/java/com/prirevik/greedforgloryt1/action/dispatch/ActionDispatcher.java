/*
 * Routes lifecycle events for placed entities to per-type behavior objects: a TrainingBuilding is
 * looked up by item type in a UnitOrder table, a ResourceBuilding by its building stats in a
 * BuildingListener table. Two pairs of static tables are built once in the static initializer, and
 * the static flag useAltTables picks which pair each call reads. The remaining helpers measure
 * unit-to-building distances in tiles and choose a direction relative to a building's square
 * footprint.
 */
package com.prirevik.greedforgloryt1.action.dispatch;

import com.badlogic.gdx.math.Vector3;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.world.Placeable;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.UnitType;

import java.util.EnumMap;
import java.util.Map;
import java.util.Random;

public abstract class ActionDispatcher {
   /**
    * Unit axis vectors on the ground plane, with north as negative z; pickEdgeDirection returns
    * these same shared instances rather than copies.
    */
   private static final Vector3 DIR_EAST = new Vector3(1.0F, 0.0F, 0.0F);
   private static final Vector3 DIR_WEST = new Vector3(-1.0F, 0.0F, 0.0F);
   private static final Vector3 DIR_SOUTH = new Vector3(0.0F, 0.0F, 1.0F);
   private static final Vector3 DIR_NORTH = new Vector3(0.0F, 0.0F, -1.0F);
   /**
    * When false, the default, dispatch reads unitStateBehaviors and buildingStateBehaviors; when
    * true it reads unitBehaviors and buildingBehaviors, for every later call since the flag is
    * static.
    */
   public static boolean useAltTables = false;
   /**
    * Shared stateless fallbacks for table slots with no specific behavior; they are set before the
    * static block runs because static fields initialize in textual order.
    */
   private static final UnitOrder noOpUnitBehavior = new NoOpUnitBehavior();
   private static final BuildingListener noOpBuildingBehavior = new NoOpBuildingBehavior();
   private static final Map unitBehaviors = new EnumMap(UnitType.class);
   private static final Map buildingBehaviors;
   private static final Map unitStateBehaviors;
   private static final Map buildingStateBehaviors;


   /**
    * Announces an arriving entity: units get assignNotify, resource buildings get onBuilt, and a
    * Placeable of any other type is ignored.
    */
   public static void enterEntity(Placeable entity) {
      if(entity instanceof TrainingBuilding) {
         TrainingBuilding unit = (TrainingBuilding)entity;
         if(useAltTables) {
            ((UnitOrder)unitBehaviors.get(unit.getItemType())).assignNotify(unit);
         } else {
            ((UnitOrder)unitStateBehaviors.get(unit.getItemType())).assignNotify(unit);
         }
      } else if(entity instanceof ResourceBuilding) {
         ResourceBuilding building = (ResourceBuilding)entity;
         if(useAltTables) {
            ((BuildingListener)buildingBehaviors.get(building.getBuildingStats())).onBuilt(building);
         } else {
            ((BuildingListener)buildingStateBehaviors.get(building.getBuildingStats())).onBuilt(building);
         }
      }

   }

   /**
    * Announces a leaving entity: units get assignQuiet, resource buildings may get onDestroyed.
    */
   public static void exitEntity(Placeable entity) {
      if(entity instanceof TrainingBuilding) {
         TrainingBuilding unit = (TrainingBuilding)entity;
         if(useAltTables) {
            ((UnitOrder)unitBehaviors.get(unit.getItemType())).assignQuiet(unit);
         } else {
            ((UnitOrder)unitStateBehaviors.get(unit.getItemType())).assignQuiet(unit);
         }
      } else if(entity instanceof ResourceBuilding) {
         ResourceBuilding building = (ResourceBuilding)entity;
         // A building with health of zero or below leaves with no callback at all, so onDestroyed
         // fires only for a building still standing.
         if(building.getHealth() > 0.0F) {
            if(useAltTables) {
               ((BuildingListener)buildingBehaviors.get(building.getBuildingStats())).onDestroyed(building);
            } else {
               ((BuildingListener)buildingStateBehaviors.get(building.getBuildingStats())).onDestroyed(building);
            }
         }
      }

   }

   /**
    * Delivers an interaction with target: a unit gets onInterrupt(unit, target), a resource
    * building gets onReplaced(building, target), other types nothing.
    */
   public static void interact(Placeable entity, ResourceBuilding target) {
      if(entity instanceof TrainingBuilding) {
         TrainingBuilding unit = (TrainingBuilding)entity;
         if(useAltTables) {
            ((UnitOrder)unitBehaviors.get(unit.getItemType())).onInterrupt(unit, target);
         } else {
            ((UnitOrder)unitStateBehaviors.get(unit.getItemType())).onInterrupt(unit, target);
         }
      } else if(entity instanceof ResourceBuilding) {
         ResourceBuilding building = (ResourceBuilding)entity;
         if(useAltTables) {
            ((BuildingListener)buildingBehaviors.get(building.getBuildingStats())).onReplaced(building, target);
         } else {
            ((BuildingListener)buildingStateBehaviors.get(building.getBuildingStats())).onReplaced(building, target);
         }
      }

   }

   // Distance from the unit to the nearest edge of the building's footprint, in tiles.
   public static float distanceToBuilding(TrainingBuilding unit, ResourceBuilding building) {
      Vector3 unitPos = unit.getPosition();
      Vector3 buildingPos = building.getPosition();
      float tileSize = unit.getScene().getConfig().getTileSize();
      // The footprint is a square centered on the building with side level * tileSize. Example:
      // tileSize 2, level 3 and x 10 give minX 7 and maxX 13; a unit at x 15 with z inside the
      // span gets dx 2 and returns 2 / 2 = 1 tile.
      float minX = buildingPos.x - building.getLevel() * tileSize / 2.0F;
      float maxX = buildingPos.x + building.getLevel() * tileSize / 2.0F;
      float minZ = buildingPos.z - building.getLevel() * tileSize / 2.0F;
      float maxZ = building.getLevel() * tileSize / 2.0F + buildingPos.z;
      // Each offset stays zero while the unit is within that axis's span, so a unit inside the
      // footprint is at distance 0.
      float dx = 0.0F;
      float dz = 0.0F;
      if(unitPos.x < minX) {
         dx = unitPos.x - minX;
      } else if(unitPos.x > maxX) {
         dx = unitPos.x - maxX;
      }

      if(unitPos.z < minZ) {
         dz = unitPos.z - minZ;
      } else if(unitPos.z > maxZ) {
         dz = unitPos.z - maxZ;
      }

      float distance = (float)Math.sqrt(dx * dx + dz * dz);
      return distance / tileSize;
   }

   /**
    * Computes the same footprint offsets as distanceToBuilding and uses them, plus a coin flip
    * from the given Random, to choose one of the four axis directions.
    */
   public static Vector3 pickEdgeDirection(TrainingBuilding unit, ResourceBuilding building, Random random) {
      Vector3 unitPos = unit.getPosition();
      Vector3 buildingPos = building.getPosition();
      float tileSize = unit.getScene().getConfig().getTileSize();
      float minX = buildingPos.x - building.getLevel() * tileSize / 2.0F;
      float maxX = buildingPos.x + building.getLevel() * tileSize / 2.0F;
      float minZ = buildingPos.z - building.getLevel() * tileSize / 2.0F;
      float maxZ = tileSize * building.getLevel() / 2.0F + buildingPos.z;
      float dx = 0.0F;
      float dz = 0.0F;
      if(unitPos.x < minX) {
         dx = unitPos.x - minX;
      } else if(unitPos.x > maxX) {
         dx = unitPos.x - maxX;
      }

      if(unitPos.z < minZ) {
         dz = unitPos.z - minZ;
      } else if(unitPos.z > maxZ) {
         dz = unitPos.z - maxZ;
      }

      // Within the x span (dx 0, including inside the footprint) it is east or west; else within
      // the z span, south or north; at a corner, the x or z direction pointing back toward the
      // building, e.g. dx 2 and dz -1 give west or south.
      return dx == 0.0F?(random.nextBoolean()?DIR_EAST:DIR_WEST):(dz == 0.0F?(random.nextBoolean()?DIR_SOUTH:DIR_NORTH):(random.nextBoolean()?(dx > 0.0F?DIR_WEST:DIR_EAST):(dz > 0.0F?DIR_NORTH:DIR_SOUTH)));
   }

   // Distance between the centers of the building and the unit, in tiles.
   public static float centerDistance(ResourceBuilding building, TrainingBuilding unit) {
      Vector3 buildingPos = building.getPosition();
      Vector3 unitPos = unit.getPosition();
      // Tile size comes from the building's scene here, while the other helpers read it from the
      // unit's scene, and the footprint is ignored.
      float tileSize = building.getScene().getConfig().getTileSize();
      float dx = buildingPos.x - unitPos.x;
      float dz = buildingPos.z - unitPos.z;
      float distance = (float)Math.sqrt(dz * dz + dx * dx);
      return distance / tileSize;
   }

   static {
      // Alternate unit table: three types get ReturnToTownBehavior, six get WallBuildBehavior and
      // GOBLIN_MANIAC gets WallBehavior.
      unitBehaviors.put(UnitType.BUILDER, new ReturnToTownBehavior(UnitType.BUILDER));
      unitBehaviors.put(UnitType.VILLAGER, new ReturnToTownBehavior(UnitType.VILLAGER));
      unitBehaviors.put(UnitType.ORC, new ReturnToTownBehavior(UnitType.ORC));
      unitBehaviors.put(UnitType.KNIGHT, new WallBuildBehavior(UnitType.KNIGHT));
      unitBehaviors.put(UnitType.ELVEN_ARCHER, new WallBuildBehavior(UnitType.ELVEN_ARCHER));
      unitBehaviors.put(UnitType.HALFLING, new WallBuildBehavior(UnitType.HALFLING));
      unitBehaviors.put(UnitType.BRUTE, new WallBuildBehavior(UnitType.BRUTE));
      unitBehaviors.put(UnitType.GRIFFIN, new WallBuildBehavior(UnitType.GRIFFIN));
      unitBehaviors.put(UnitType.WIZARD, new WallBuildBehavior(UnitType.WIZARD));
      unitBehaviors.put(UnitType.GOBLIN_MANIAC, new WallBehavior());
      UnitType[] unitTypes = UnitType.values();
      int count = unitTypes.length;

      int i;
      UnitType unitType;
      // Fills every UnitType still lacking an entry with the no-op behavior, so the dispatch
      // methods find an object to call for any unit type.
      for(i = 0; i < count; ++i) {
         unitType = unitTypes[i];
         if(unitBehaviors.get(unitType) == null) {
            unitBehaviors.put(unitType, noOpUnitBehavior);
         }
      }

      buildingBehaviors = new EnumMap(BuildingType.class);
      // Alternate building table: only the four attacking types get AttackBehavior; the loop below
      // gives every other BuildingType the no-op listener.
      buildingBehaviors.put(BuildingType.BALLISTA, new AttackBehavior(BuildingType.BALLISTA));
      buildingBehaviors.put(BuildingType.ARCHER_TOWER, new AttackBehavior(BuildingType.ARCHER_TOWER));
      buildingBehaviors.put(BuildingType.TREBUCHET, new AttackBehavior(BuildingType.TREBUCHET));
      buildingBehaviors.put(BuildingType.WIZARD_SPIRE, new AttackBehavior(BuildingType.WIZARD_SPIRE));
      BuildingType[] buildingTypes = BuildingType.values();
      i = buildingTypes.length;

      for(int j = 0; j < i; ++j) {
         BuildingType buildingType = buildingTypes[j];
         if(buildingBehaviors.get(buildingType) == null) {
            buildingBehaviors.put(buildingType, noOpBuildingBehavior);
         }
      }

      // Default unit table: VILLAGER rallies, BUILDER gets BuilderBehavior, seven combat types
      // idle, and any type left out, ORC among them, falls back to the no-op.
      unitStateBehaviors = new EnumMap(UnitType.class);
      unitStateBehaviors.put(UnitType.VILLAGER, new RallyBehavior());
      unitStateBehaviors.put(UnitType.BUILDER, new BuilderBehavior());
      unitStateBehaviors.put(UnitType.KNIGHT, new UnitIdleBehavior());
      unitStateBehaviors.put(UnitType.ELVEN_ARCHER, new UnitIdleBehavior());
      unitStateBehaviors.put(UnitType.HALFLING, new UnitIdleBehavior());
      unitStateBehaviors.put(UnitType.BRUTE, new UnitIdleBehavior());
      unitStateBehaviors.put(UnitType.GRIFFIN, new UnitIdleBehavior());
      unitStateBehaviors.put(UnitType.WIZARD, new UnitIdleBehavior());
      unitStateBehaviors.put(UnitType.GOBLIN_MANIAC, new UnitIdleBehavior());
      UnitType[] stateUnitTypes = UnitType.values();
      count = stateUnitTypes.length;

      for(i = 0; i < count; ++i) {
         UnitType stateUnitType = stateUnitTypes[i];
         if(unitStateBehaviors.get(stateUnitType) == null) {
            unitStateBehaviors.put(stateUnitType, noOpUnitBehavior);
         }
      }

      // Default building table: the two resource sites gather, WIZARD_SPIRE gets LaunchBehavior,
      // and the fill loop decides the rest.
      buildingStateBehaviors = new EnumMap(BuildingType.class);
      buildingStateBehaviors.put(BuildingType.IRON_QUARRY, new IdleGatherBehavior(BuildingType.IRON_QUARRY));
      buildingStateBehaviors.put(BuildingType.GOLD_MINE, new IdleGatherBehavior(BuildingType.GOLD_MINE));
      buildingStateBehaviors.put(BuildingType.WIZARD_SPIRE, new LaunchBehavior());
      BuildingType[] stateBuildingTypes = BuildingType.values();
      count = stateBuildingTypes.length;

      for(i = 0; i < count; ++i) {
         BuildingType stateBuildingType = stateBuildingTypes[i];
         if(buildingStateBehaviors.get(stateBuildingType) == null) {
            // Unlisted types accepted by BuildingStats.isBallistaOrTrebuchet each get their own
            // WanderBehavior instance; all other unlisted types share the no-op listener.
            if(BuildingStats.isBallistaOrTrebuchet(stateBuildingType)) {
               buildingStateBehaviors.put(stateBuildingType, new WanderBehavior(stateBuildingType));
            } else {
               buildingStateBehaviors.put(stateBuildingType, noOpBuildingBehavior);
            }
         }
      }

   }
}
