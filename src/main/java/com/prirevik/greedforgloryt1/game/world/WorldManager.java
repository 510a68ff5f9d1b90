/*
 * Holds the state of one world: its buildings, units, obstacles, decorations, links drawn between
 * adjacent walls and pooled particle effects, plus the grid that tracks occupied tiles. Callers
 * change it through the add, remove and setter methods; while notifying is on, the undoable ones
 * dispatch an event where one applies and give CommandBatcher an inverse task holding the prior
 * value. Those task classes write the package-private fields and the grid directly instead of
 * calling these methods, so running an inverse records nothing new. Each frame, update advances
 * every object, then render submits the models and drawParticles flushes the shared decal batch.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.prirevik.gdxpatch.ParticleEffectPool3D;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.decals.CameraGroupStrategy;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.utils.Array;
import com.prirevik.greedforgloryt1.GameLog;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.CommandBatcher;
import com.prirevik.greedforgloryt1.game.CounterEntityFactory;
import com.prirevik.greedforgloryt1.game.Grid;
import com.prirevik.greedforgloryt1.game.GridCell;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.FlagEvent;
import com.prirevik.greedforgloryt1.game.event.LinkEvent;
import com.prirevik.greedforgloryt1.game.event.ToggleEvent;
import com.prirevik.greedforgloryt1.game.building.BuildingTimers;
import com.prirevik.greedforgloryt1.game.building.CollectionTimer;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.localization.VectorPools;
import com.prirevik.greedforgloryt1.animation.BuildingOverlay;
import com.prirevik.greedforgloryt1.animation.ParticleEffectBase;
import com.prirevik.greedforgloryt1.animation.PulsingEffect;
import com.prirevik.greedforgloryt1.animation.TrainingProgressEffect;
import com.prirevik.greedforgloryt1.animation.ViewFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WorldManager implements GameHost {
   /**
    * Every building in the world, including the placement preview set by setSelectedBuilding;
    * removals match by identity, not equals.
    */
   protected Array buildings = new Array();
   protected Array units;
   private Array wallLinks;
   private List particleEffects;
   /**
    * Object currently shown as selected; setSelection makes the new one visible and hides the
    * previous one.
    */
   private WorldObject selection = null;
   private Building selectedBuilding = null;
   /**
    * One past the highest building id seen so far; addBuilding raises it past any incoming id and
    * getNextBuildingId reports it.
    */
   private long nextBuildingId = 1L;
   int townCenterLevel = 1;
   private long nextUnitId;
   /**
    * Sum of war camp capacities, counting only camps whose boost end time is 0; addBuilding adds
    * to it and RemoveBuildingTask subtracts.
    */
   int armyCapacity = 0;
   Array obstacles;
   private long nextObstacleId;
   private Array decorations;
   /**
    * When true, update skips the timer overlays, which need the running MainGame obtained through
    * Gdx.app.
    */
   private boolean headless = false;
   /**
    * Static, so every WorldManager instance shares this one generator through getRandom.
    */
   private static final Random random = new Random();
   Grid grid;
   private ProjectileFactory rules;
   protected AssetManager assets;
   protected ViewFactory viewFactory;
   protected Camera camera;
   protected DecalBatch decalBatch;
   /**
    * When true, the undoable mutators dispatch change events and record their inverse on
    * CommandBatcher's current record.
    */
   private boolean notifying;
   /**
    * Reported by getLastSaveTime.
    */
   private long worldId;
   UnitType era;
   /**
    * Highest barracks level known; addBuilding and setGridHeight only raise it, and
    * RemoveBuildingTask recomputes it from the remaining barracks.
    */
   int barracksLevel;
   long researchEndTime;
   int population;
   /**
    * Per-type counts keyed by UnitType; a type with no entry reads as 1 through getItemCount.
    */
   Map resourceCounts;

   /**
    * Builds empty collections and a grid of columns by rows tiles of tileSize each; the decal
    * batch uses a CameraGroupStrategy tied to the given camera.
    */
   public WorldManager(int columns, int rows, float tileSize, ViewFactory viewFactory, AssetManager assets, Camera camera, boolean headless) {
      this.units = new Array();
      this.wallLinks = new Array();
      this.particleEffects = new ArrayList(4);
      this.nextUnitId = 1L;
      this.resourceCounts = new EnumMap(UnitType.class);
      this.obstacles = new Array();
      this.nextObstacleId = 1L;
      this.decorations = new Array();
      this.grid = new Grid(columns, rows, tileSize);
      this.rules = new CounterEntityFactory();
      this.assets = assets;
      this.viewFactory = viewFactory;
      this.camera = camera;
      this.headless = headless;
      this.decalBatch = new DecalBatch(new CameraGroupStrategy(camera));
   }

   public WorldManager(ViewFactory viewFactory, AssetManager assets, Camera camera, boolean headless) {
      // Default map of 40 by 40 tiles at 5.0 units each, which is 200 units per side.
      this(40, 40, 5.0F, viewFactory, assets, camera, headless);
   }

   public void addBuilding(Building building) {
      // Keeps nextBuildingId past every id seen: with nextBuildingId at 3, a building with id 7
      // moves it to 8, while id 2 leaves it at 3.
      if(building.getId() >= this.nextBuildingId) {
         this.nextBuildingId = building.getId() + 1L;
      }

      switch(building.getBuildingStats()) {
      // Links the wall to walls already on the grid; the new wall is not placed yet, but
      // linkWallAt only inspects the neighbouring cells.
      case WALL:
         this.connectWallNeighbors(building);
         break;
      case WAR_CAMP:
         if(building.getBoostEndTime() == 0L) {
            this.armyCapacity += BuildingStats.getCapacity(building.getBuildingStats(), building.getLevel2());
         }
         break;
      case BARRACKS:
         if(building.getLevel2() > this.barracksLevel) {
            this.barracksLevel = building.getLevel2();
         }
         break;
      // Town center level is replaced outright rather than kept as a maximum like the barracks
      // level.
      case TOWN_CENTER:
         this.townCenterLevel = building.getLevel2();
      }

      building.setScene(this);
      this.buildings.add(building);
      this.grid.placePiece(building, true);
      // The recorded inverse, RemoveBuildingTask, takes the building back out of the list and grid
      // and reverses the war camp and barracks totals.
      if(this.notifying) {
         EventBus.dispatch(new ToggleEvent(building, true));
         CommandBatcher.runOnCurrentRecord(new RemoveBuildingTask(this, building));
      }

   }

   /**
    * Starts the fade effect on each link joining the two walls, matching the pair in either order.
    */
   public void highlightWallLink(Building first, Building second) {
      for(int i = 0; i < this.wallLinks.size; ++i) {
         BuildingPair link = (BuildingPair)this.wallLinks.get(i);
         if(link.getFirst() == first && link.getSecond() == second || link.getFirst() == second && link.getSecond() == first) {
            ((PulsingEffect)link.getModel()).setFading(true);
         }
      }

   }

   /**
    * Stops fading on every wall link, whichever walls it joins.
    */
   public void clearWallHighlights() {
      for(int i = 0; i < this.wallLinks.size; ++i) {
         ((PulsingEffect)((BuildingPair)this.wallLinks.get(i)).getModel()).setFading(false);
      }

   }

   /**
    * Creates a link only when the cell exists and is shown as occupied by a wall; a null cell, an
    * empty cell or any other building type adds nothing.
    */
   private void linkWallAt(Building wall, int column, int row, float angle) {
      GridCell cell = this.grid.tileAt(column, row);
      if(cell != null && cell.displayOccupant != null && cell.displayOccupant instanceof ResourceBuilding) {
         Building neighbor = (Building)cell.displayOccupant;
         if(neighbor.getBuildingStats() == BuildingType.WALL) {
            BuildingPair link = new BuildingPair(this, wall, neighbor);
            // The link's view uses the higher of the two wall levels, so walls of level 2 and 4
            // get a level-4 view.
            this.viewFactory.createWallView(link, Math.max(wall.getLevel2(), neighbor.getLevel2()));
            // Centres the link between the two walls in x and z, so walls at x 10 and 15 put it at
            // 12.5; the angle comes from connectWallNeighbors, 90 for left/right neighbours and 0
            // for up/down.
            link.position.x = (neighbor.getPosition().x + wall.getPosition().x) / 2.0F;
            link.position.z = (neighbor.getPosition().z + wall.getPosition().z) / 2.0F;
            link.angle = angle;
            this.wallLinks.add(link);
            link.update(0.0F, true);
         }
      }

   }

   public void removeWallLinks(Building wall) {
      for(int i = 0; i < this.wallLinks.size; ++i) {
         BuildingPair link = (BuildingPair)this.wallLinks.get(i);
         if(link.getFirst() == wall || link.getSecond() == wall) {
            // Stepping i back after removeIndex rechecks the element that shifted into this slot,
            // so adjacent matching links are all removed.
            this.wallLinks.removeIndex(i);
            --i;
         }
      }

   }

   /**
    * Checks the four orthogonal neighbour cells only, so walls touching diagonally are never
    * linked.
    */
   public void connectWallNeighbors(Building wall) {
      int column = this.grid.columnAt(wall.getPosition().x);
      int row = this.grid.rowAt(wall.getPosition().z);
      this.linkWallAt(wall, column - 1, row, 90.0F);
      this.linkWallAt(wall, column + 1, row, 90.0F);
      this.linkWallAt(wall, column, row - 1, 0.0F);
      this.linkWallAt(wall, column, row + 1, 0.0F);
   }

   @Override
   public void removeBuilding(ResourceBuilding object) {
      Building building = (Building)object;
      this.buildings.removeValue(building, true);
      this.grid.clearPiece(building);
      // While notifying, AddBuildingTask is recorded before the building is released, and wall
      // links touching it are dropped afterwards.
      if(this.notifying) {
         EventBus.dispatch(new ToggleEvent(building, false));
         CommandBatcher.runOnCurrentRecord(new AddBuildingTask(this, building));
      }

      building.release();
      if(building.getBuildingStats() == BuildingType.WALL) {
         this.removeWallLinks(building);
      }

   }

   public void addUnit(TrainingBuilding mobile) {
      UnitEntity unit = (UnitEntity)mobile;
      // Keeps nextUnitId past the incoming id in the same way addBuilding does for buildings; the
      // recorded inverse below is RemoveUnitTask.
      if(unit.getId() >= this.nextUnitId) {
         this.nextUnitId = unit.getId() + 1L;
      }

      unit.setScene(this);
      this.units.add(unit);
      if(this.notifying) {
         EventBus.dispatch(new FlagEvent(unit, true));
         CommandBatcher.runOnCurrentRecord(new RemoveUnitTask(this, unit));
      }

   }

   @Override
   public void removeUnit(TrainingBuilding mobile) {
      UnitEntity unit = (UnitEntity)mobile;
      this.units.removeValue(unit, true);
      // The inverse AddUnitTask is recorded before the unit is released.
      if(this.notifying) {
         EventBus.dispatch(new FlagEvent(unit, false));
         CommandBatcher.runOnCurrentRecord(new AddUnitTask(this, unit));
      }

      unit.release();
   }

   public void addParticleEffect(ParticleEffectPool3D.PooledEffect effect) {
      this.particleEffects.add(effect);
   }

   /**
    * Advances objects by delta in a fixed order: units, buildings, obstacles, particle effects,
    * decorations, then wall links.
    */
   public void update(float delta, boolean animate) {
      for(int i = 0; i < this.units.size; ++i) {
         UnitEntity unit = (UnitEntity)this.units.get(i);
         unit.update(delta, animate);
      }

      for(int i = 0; i < this.buildings.size; ++i) {
         Building building = (Building)this.buildings.get(i);
         building.update(delta, animate);
         building.draw(delta, this.camera);
         // Outside headless mode each building's overlay shows its remaining timer, computed from
         // the city state of the running MainGame.
         if(!this.headless) {
            MainGame game = (MainGame)Gdx.app.getApplicationListener();
            long remaining = BuildingTimers.getTimerRemaining(building, this, game.getCityState(), false);
            BuildingOverlay overlay = (BuildingOverlay)building.getModel();
            overlay.setTrainingTime(remaining);
         }
      }

      // Iterates from the last index down, so an obstacle that leaves the list during its own
      // update does not make the loop skip another.
      for(int i = this.obstacles.size - 1; i >= 0; --i) {
         Obstacle obstacle = (Obstacle)this.obstacles.get(i);
         obstacle.update(delta, animate);
         if(!this.headless) {
            // Same headless rule as for buildings: the progress overlay is positioned for the
            // camera and given the remaining collection time.
            long remaining = CollectionTimer.remainingTime(obstacle, this, ((MainGame)Gdx.app.getApplicationListener()).getCityState(), false);
            TrainingProgressEffect progress = (TrainingProgressEffect)obstacle.getModel();
            progress.positionOverlay(delta, this.camera);
            progress.setCountdown(remaining);
         }
      }

      for(int i = 0; i < this.particleEffects.size(); ++i) {
         ParticleEffectPool3D.PooledEffect effect = (ParticleEffectPool3D.PooledEffect)this.particleEffects.get(i);
         effect.update(delta);
         // Finished effects leave the list and are freed back to their pool; decrementing i
         // rechecks the effect that moved into this index.
         if(effect.isComplete()) {
            this.particleEffects.remove(i);
            effect.free();
            --i;
         }
      }

      for(int i = 0; i < this.decorations.size; ++i) {
         BasicProjectile decoration = (BasicProjectile)this.decorations.get(i);
         decoration.update(delta, animate);
      }

      for(int i = 0; i < this.wallLinks.size; ++i) {
         BuildingPair link = (BuildingPair)this.wallLinks.get(i);
         link.update(delta, animate);
      }

   }

   /**
    * Sets the u_diffuse sampler to texture unit 0, then submits units, buildings, obstacles, wall
    * links and decorations to the model batch; buildings and decorations also receive the shared
    * decal batch, which drawParticles flushes.
    */
   public void render(Matrix4 transform, ShaderProgram shader, ModelBatch visitor) {
      shader.setUniformi("u_diffuse", 0);

      for(int i = 0; i < this.units.size; ++i) {
         UnitEntity unit = (UnitEntity)this.units.get(i);
         unit.getModel().visit(visitor);
      }

      for(int i = 0; i < this.buildings.size; ++i) {
         Building building = (Building)this.buildings.get(i);
         building.getModel().visit(visitor);
         building.renderDecals(this.decalBatch, this.camera);
      }

      for(int i = 0; i < this.obstacles.size; ++i) {
         Obstacle obstacle = (Obstacle)this.obstacles.get(i);
         obstacle.getModel().visit(visitor);
      }

      for(int i = 0; i < this.wallLinks.size; ++i) {
         BuildingPair link = (BuildingPair)this.wallLinks.get(i);
         link.getModel().visit(visitor);
      }

      for(int i = 0; i < this.decorations.size; ++i) {
         ParticleEffectBase model = ((BasicProjectile)this.decorations.get(i)).getModel();
         // Decorations without a model are skipped entirely.
         if(model != null) {
            model.visit(visitor);
            model.draw(this.decalBatch, this.camera);
         }
      }

   }

   /**
    * Draws the live particle effects into the decal batch and flushes it, which also emits
    * anything render added to that batch.
    */
   public void drawParticles() {
      for(int i = 0; i < this.particleEffects.size(); ++i) {
         ((ParticleEffectPool3D.PooledEffect)this.particleEffects.get(i)).draw(this.decalBatch, this.camera);
      }

      this.decalBatch.flush();
   }

   /**
    * Tests buildings, then obstacles, in list order and returns the first whose detailed bounds
    * the ray hits; if none is hit it uses the ground fallback below, which returns null when
    * nothing qualifies.
    */
   public WorldObject pick(Ray ray) {
      BoundingBox bounds = new BoundingBox();
      Iterator iterator = this.buildings.iterator();

      WorldObject hit;
      do {
         if(!iterator.hasNext()) {
            iterator = this.obstacles.iterator();

            do {
               if(!iterator.hasNext()) {
                  // No bounding box was hit: fall back to the nearest small building around the ground point
                  float nearestDistance = 56.25F;
                  WorldObject nearest = null;
                  Vector3 groundPoint = VectorPools.obtainVector3();
                  // The plane is horizontal, built from Vector3.Y and 1.0; a ray parallel to it
                  // yields no point and leaves nearest null.
                  if(Intersector.intersectRayPlane(ray, new Plane(Vector3.Y, 1.0F), groundPoint)) {
                     Iterator candidates = this.buildings.iterator();

                     while(candidates.hasNext()) {
                        Building candidate = (Building)candidates.next();
                        // Only buildings with getLevel() of 1 or less are candidates for this
                        // fallback.
                        if(candidate.getLevel() <= 1) {
                           float distance = candidate.getPosition().dst2(groundPoint);
                           if(distance < nearestDistance) {
                              nearestDistance = distance;
                              nearest = candidate;
                           }
                        }
                     }
                  }

                  // The pooled vector goes back to VectorPools whether or not the plane was hit.
                  VectorPools.freeVector3(groundPoint);
                  return nearest;
               }

               Obstacle obstacle = (Obstacle)iterator.next();
               hit = obstacle;
               obstacle.extendBoundsDetailed(bounds);
            } while(!Intersector.intersectRayBoundsFast(ray, bounds));

            return hit;
         }

         Building building = (Building)iterator.next();
         hit = building;
         building.extendBoundsDetailed(bounds);
      } while(!Intersector.intersectRayBoundsFast(ray, bounds));

      return hit;
   }

   public WorldObject getSelection() {
      return this.selection;
   }

   /**
    * Shows the new selection before hiding the old one; passing null just hides the old selection
    * and clears the field.
    */
   public void setSelection(WorldObject selection) {
      if(selection != null) {
         selection.setVisible(true);
      }

      if(this.selection != null) {
         this.selection.setVisible(false);
      }

      this.selection = selection;
   }

   public Building getSelectedBuilding() {
      return this.selectedBuilding;
   }

   /**
    * Swaps the placement preview: the old one is hidden, taken out of the building list, stripped
    * of wall links and released; the new one is shown and added to the list so update and render
    * handle it, but it is never placed on the grid here.
    */
   public void setSelectedBuilding(Building building) {
      if(this.selectedBuilding != null) {
         this.selectedBuilding.setVisible(false);
         this.buildings.removeValue(this.selectedBuilding, true);
         if(this.selectedBuilding.getBuildingStats() == BuildingType.WALL) {
            this.removeWallLinks(this.selectedBuilding);
         }

         this.selectedBuilding.release();
      }

      this.selectedBuilding = building;
      if(this.selectedBuilding != null) {
         this.selectedBuilding.setVisible(true);
         this.buildings.add(this.selectedBuilding);
         if(this.selectedBuilding.getBuildingStats() == BuildingType.WALL) {
            this.connectWallNeighbors(this.selectedBuilding);
         }
      }

   }

   /**
    * Snaps the building to the grid and commits only if the snapped footprint can be placed;
    * otherwise it returns false without touching the grid, the base position or the undo record.
    */
   public boolean moveBuilding(Building building) {
      boolean moved = false;
      System.out.println("Building Moved " + building);
      this.grid.snapPieceToGrid(building);
      if(this.grid.canPlacePiece(building)) {
         // The undo task receives the building's previous position as the place to return to.
         if(this.notifying) {
            Vector3 previousPosition = building.getPreviousPosition();
            CommandBatcher.runOnCurrentRecord(new MoveBuildingTask(this, building, previousPosition));
         }

         building.setBasePosition(building.getPosition());
         this.grid.clearPiece(building);
         this.grid.placePiece(building, false);
         // A moved wall has new neighbours, so its links are rebuilt.
         if(building.getBuildingStats() == BuildingType.WALL) {
            this.refreshWallLinks(building);
         }

         moved = true;
      }

      return moved;
   }

   /**
    * Moves a building to exact coordinates with no snapping, placement check or undo record, and
    * always reports true.
    */
   public boolean teleportBuilding(Building building, float x, float y, float z) {
      building.setPosition(x, y, z);
      this.grid.restorePiece(building);
      this.grid.hoverPiece(building, false);
      if(building.getBuildingStats() == BuildingType.WALL) {
         this.refreshWallLinks(building);
      }

      return true;
   }

   public void refreshWallLinks(Building wall) {
      this.removeWallLinks(wall);
      this.connectWallNeighbors(wall);
   }

   /**
    * Each wall's visibility is switched off and on again; afterwards only links whose two ends are
    * both in the collection start fading.
    */
   public void highlightWallLinks(Collection walls) {
      Iterator iterator = walls.iterator();

      while(iterator.hasNext()) {
         Building wall = (Building)iterator.next();
         wall.setVisible(false);
         wall.setVisible(true);
      }

      for(int i = 0; i < this.wallLinks.size; ++i) {
         BuildingPair link = (BuildingPair)this.wallLinks.get(i);
         if(walls.contains(link.getFirst()) && walls.contains(link.getSecond())) {
            ((PulsingEffect)link.getModel()).setFading(true);
         }
      }

   }

   @Override
   public Iterable<ResourceBuilding> getEntities() {
      return this.buildings;
   }

   @Override
   public Iterable<TrainingBuilding> getItems() {
      return this.units;
   }

   public long getNextBuildingId() {
      return this.nextBuildingId;
   }

   /**
    * getScore reports the town center level that setGridWidth assigns.
    */
   @Override
   public int getScore() {
      return this.townCenterLevel;
   }

   public void setNotifying(boolean notifying) {
      this.notifying = notifying;
   }

   /**
    * Overwrites the town center level and, while notifying, records the previous level for undo.
    */
   @Override
   public void setGridWidth(int level) {
      int previous = this.townCenterLevel;
      this.townCenterLevel = level;
      if(this.notifying) {
         CommandBatcher.runOnCurrentRecord(new SetTownCenterLevelTask(this, previous));
      }

   }

   /**
    * getGold reports barracksLevel.
    */
   @Override
   public int getGold() {
      return this.barracksLevel;
   }

   /**
    * Only raises barracksLevel: at level 4, a call with 3 changes and records nothing, while 6
    * sets it and records 4 for undo.
    */
   @Override
   public void setGridHeight(int level) {
      if(level > this.barracksLevel) {
         int previous = this.barracksLevel;
         this.barracksLevel = level;
         if(this.notifying) {
            CommandBatcher.runOnCurrentRecord(new BarracksLevelAssignTask(this, previous));
         }
      }

   }

   public long getNextUnitId() {
      return this.nextUnitId;
   }

   /**
    * getPopulation reports armyCapacity.
    */
   @Override
   public int getPopulation() {
      return this.armyCapacity;
   }

   /**
    * Overwrites armyCapacity, including what addBuilding accumulated from war camps, and records
    * the prior value for undo.
    */
   @Override
   public void setMaxLevel(int capacity) {
      int previous = this.armyCapacity;
      this.armyCapacity = capacity;
      if(this.notifying) {
         CommandBatcher.runOnCurrentRecord(new ArmyCapacityAssignTask(this, previous));
      }

   }

   public void setWorldId(long worldId) {
      this.worldId = worldId;
   }

   @Override
   public long getLastSaveTime() {
      return this.worldId;
   }

   /**
    * Releases every building, unit and obstacle the world holds.
    */
   public void disposeAll() {
      Iterator iterator = this.buildings.iterator();

      while(iterator.hasNext()) {
         Building building = (Building)iterator.next();
         building.release();
      }

      iterator = this.units.iterator();

      while(iterator.hasNext()) {
         UnitEntity unit = (UnitEntity)iterator.next();
         unit.release();
      }

      iterator = this.obstacles.iterator();

      while(iterator.hasNext()) {
         Obstacle obstacle = (Obstacle)iterator.next();
         obstacle.release();
      }

   }

   @Override
   public Grid getConfig() {
      return this.grid;
   }

   /**
    * getElapsedTime reports researchEndTime.
    */
   @Override
   public long getElapsedTime() {
      return this.researchEndTime;
   }

   /**
    * The LinkEvent is dispatched on every call, notifying or not; only the undo record depends on
    * notifying.
    */
   @Override
   public void setLastUpdate(long endTime) {
      long previous = this.researchEndTime;
      this.researchEndTime = endTime;
      EventBus.dispatch(new LinkEvent(this, ResearchTimerKey.RESEARCH_END_TIME));
      if(this.notifying) {
         CommandBatcher.runOnCurrentRecord(new ResearchEndTimeAssignTask(this, previous));
      }

   }

   @Override
   public UnitType getDefaultItem() {
      return this.era;
   }

   /**
    * Sets the era and, while notifying, records the previous era in a SetEraTask.
    */
   @Override
   public void addItem(UnitType era) {
      UnitType previous = this.era;
      this.era = era;
      if(this.notifying) {
         CommandBatcher.runOnCurrentRecord(new SetEraTask(this, previous));
      }

   }

   @Override
   public int getLevelCount() {
      return this.population;
   }

   /**
    * Sets population and, while notifying, records the previous value in a SetPopulationTask.
    */
   @Override
   public void setRandomSeed(int population) {
      int previous = this.population;
      this.population = population;
      if(this.notifying) {
         CommandBatcher.runOnCurrentRecord(new SetPopulationTask(this, previous));
      }

   }

   /**
    * The prior count can be null when the type had no entry; it goes into the undo task unchanged.
    */
   @Override
   public void addItemCount(UnitType type, int count) {
      Integer previous = (Integer)this.resourceCounts.get(type);
      this.resourceCounts.put(type, Integer.valueOf(count));
      if(this.notifying) {
         CommandBatcher.runOnCurrentRecord(new SetResourceCountTask(this, type, previous));
      }

   }

   @Override
   public int getItemCount(UnitType type) {
      Integer count = (Integer)this.resourceCounts.get(type);
      // A type never set reads as 1.
      return count == null?1:count.intValue();
   }

   @Override
   public Random getRandom() {
      return random;
   }

   /**
    * Linear search by id over the buildings; null when none matches.
    */
   @Override
   public ResourceBuilding getBuilding(long id) {
      Iterator iterator = this.buildings.iterator();

      Building building;
      do {
         if(!iterator.hasNext()) {
            return null;
         }

         building = (Building)iterator.next();
      } while(building.getId() != id);

      return building;
   }

   @Override
   public Iterable<Deposit> getSceneObjects() {
      return this.obstacles;
   }

   /**
    * Keeps nextObstacleId past the incoming id like addBuilding; nothing is recorded for undo and
    * no event is dispatched.
    */
   public void addObstacle(Deposit obstacle) {
      if(obstacle.getId() >= this.nextObstacleId) {
         this.nextObstacleId = obstacle.getId() + 1L;
      }

      this.obstacles.add((Obstacle)obstacle);
      this.grid.placePiece(obstacle, true);
   }

   /**
    * Takes an obstacle out of the world: off the list and the grid, deselected if it is the
    * current selection, recorded as AddObstacleTask while notifying, and then released.
    */
   @Override
   public void addDeposit(Deposit obstacle) {
      this.obstacles.removeValue((Obstacle)obstacle, true);
      this.grid.clearPiece(obstacle);
      if(obstacle == this.selection) {
         this.setSelection((WorldObject)null);
      }

      if(this.notifying) {
         CommandBatcher.runOnCurrentRecord(new AddObstacleTask(this, obstacle));
      }

      ((Obstacle)obstacle).release();
   }

   /**
    * Removes the given decoration from the decoration list without releasing it.
    */
   @Override
   public void addSpawner(Squad prop) {
      this.decorations.removeValue((BasicProjectile)prop, true);
   }

   /**
    * Adds the decoration to the list and attaches it to this world so update and render process
    * it.
    */
   @Override
   public void removeSpawner(Squad prop) {
      this.decorations.add((BasicProjectile)prop);
      ((BasicProjectile)prop).setScene(this);
   }

   @Override
   public ProjectileFactory getMapData() {
      return this.rules;
   }

   /**
    * getGridWidth reports the number of units.
    */
   @Override
   public int getGridWidth() {
      return this.units.size;
   }

   /**
    * Linear search by id over the obstacles; null when none matches.
    */
   @Override
   public Deposit getDeposit(long id) {
      Iterator iterator = this.obstacles.iterator();

      Obstacle obstacle;
      do {
         if(!iterator.hasNext()) {
            return null;
         }

         obstacle = (Obstacle)iterator.next();
      } while(obstacle.getId() != id);

      return obstacle;
   }

   /**
    * Logs how many buildings, units and obstacles the world currently holds.
    */
   public void logCounts() {
      GameLog.log(WorldManager.class.toString(), this.buildings.size + " buildings, " + this.units.size + " units, " + this.obstacles.size + " obstacles");
   }
}
