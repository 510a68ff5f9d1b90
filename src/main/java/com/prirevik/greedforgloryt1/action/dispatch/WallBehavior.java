/*
 * Sends a unit to stand beside a standing wall and deploy there. assignQuiet gathers walls with
 * health above zero and prefers those that isExposedWall reports as having more than two wall
 * neighbours. It marks the cells around the chosen group through WallBuildBehavior.markFootprint
 * and walks the unit toward the nearest of them, then queues an attack action and a DeployAction.
 * onInterrupt reruns this planning when the unit was moving, so a unit whose walk is cut short
 * picks a new spot.
 */
package com.prirevik.greedforgloryt1.action.dispatch;

import com.badlogic.gdx.math.Vector3;
import com.prirevik.greedforgloryt1.action.ActionFactory;
import com.prirevik.greedforgloryt1.action.BaseAction;
import com.prirevik.greedforgloryt1.action.DeployAction;
import com.prirevik.greedforgloryt1.action.PathFinder;
import com.prirevik.greedforgloryt1.action.TargetMover;
import com.prirevik.greedforgloryt1.game.Grid;
import com.prirevik.greedforgloryt1.game.GridCell;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.net.message.BuildingType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Behavior for units that take position next to walls.
 */
public class WallBehavior implements UnitOrder {

    /**
     * Notified assignments queue nothing; only a quiet assignment or an interrupt plans a
     * position.
     */
    @Override
    public void assignNotify(TrainingBuilding unit) {
    }

    @Override
    public void assignQuiet(TrainingBuilding unit) {

        // Generate a path and assign it. Base the path on what each wall is connected to, and find a valid tile.
        List<ResourceBuilding> exposedWalls = new LinkedList<>();
        // Holds the standing walls that are not exposed; these are used only when the exposed list
        // stays empty.
        List<ResourceBuilding> possibleTargets = new LinkedList<>();
        Grid mapBoard = unit.getScene().getConfig();

        for (ResourceBuilding wall : unit.getScene().getEntities()) {
            // Dead walls and every non-wall building are skipped, so every building reaching the
            // checks below is a wall.
            if (wall.getHealth() <= 0 || wall.getBuildingStats() != BuildingType.WALL) {
                continue;
            }
            if (isExposedWall(wall, mapBoard)) {
                // prefer these
                exposedWalls.add(wall);
            } else if (wall.getBuildingStats() == BuildingType.WALL) {
                // used only when there are no walls of the first kind
                possibleTargets.add(wall);
            }
        }
        Map<GridCell, ResourceBuilding> buildingTiles = new HashMap<>();
        // The two groups are never mixed: if any exposed wall exists, only exposed walls
        // contribute cells.
        if (!exposedWalls.isEmpty()) {
            for (ResourceBuilding wall : exposedWalls) {
                WallBuildBehavior.markFootprint(wall, mapBoard, 0.0f, buildingTiles);
            }
        } else if (!possibleTargets.isEmpty()) {
            for (ResourceBuilding wall : possibleTargets) {
                WallBuildBehavior.markFootprint(wall, mapBoard, 0.0f, buildingTiles);
            }
        } else {
            // there's no standing wall, return.
            return;
        }

        final PathFinder pathFinder = PathFinder.getInstance();
        // findNearest chooses among the marked cells from the unit's location. If it returns null,
        // nothing is queued and the unit keeps its current queue.
        GridCell defensePipe = pathFinder.findNearest(unit.getScene(), unit, buildingTiles.keySet());
        if (defensePipe != null) {

            // When firstStep returns null, the path goes straight to the chosen cell.
            GridCell initialStep = pathFinder.firstStep(defensePipe);
            if (initialStep == null) {
                initialStep = defensePipe;
            }
            unit.addTask(PathFinder.buildPath(unit, initialStep));
            // The attack has no target unit and aims at the position returned by
            // unit.getPosition() while the tasks are being queued; the deploy action follows it.
            unit.addTask(ActionFactory.createAttackAction(unit, null, unit.getPosition(), false));
            unit.addTask(new DeployAction(unit));
        }
    }

    /**
     * Whether more than two of the four neighbouring cells hold a wall.
     */
    private boolean isExposedWall(ResourceBuilding wall, Grid mapBoard) {
        int exposedFaces = 0;
        Vector3 location = wall.getPosition();
        // Neighbours are counted around the cell one column and one row below the cell under the
        // wall's position. Three or four wall neighbours make the wall exposed; two or fewer do
        // not.
        int baseX = mapBoard.columnAt(location.x) - 1;
        int baseZ = mapBoard.rowAt(location.z) - 1;
        if (isWallAt(mapBoard, baseX, baseZ + 1)) {// north face
            ++exposedFaces;
        }
        if (isWallAt(mapBoard, baseX, baseZ - 1)) {// south face
            ++exposedFaces;
        }
        if (isWallAt(mapBoard, baseX + 1, baseZ)) {// east face
            ++exposedFaces;
        }
        if (isWallAt(mapBoard, baseX - 1, baseZ)) {// west face
            ++exposedFaces;
        }
        return exposedFaces > 2;
    }

    private boolean isWallAt(Grid mapBoard, int x, int z) {
        GridCell target = mapBoard.tileAt(x, z);
        // A null cell from tileAt counts as no wall, as do empty cells and occupants that are not
        // ResourceBuildings.
        if (target == null || target.occupant == null || !(target.occupant instanceof ResourceBuilding)) {
            return false;
        }
        ResourceBuilding targetBuilding = (ResourceBuilding) target.occupant;
        return targetBuilding.getBuildingStats() == BuildingType.WALL;
    }

    @Override
    public void onInterrupt(TrainingBuilding unit, ResourceBuilding building) {
        BaseAction current = unit.peekTask();
        // Only a unit whose current task is a TargetMover is replanned; a unit with an empty queue
        // or another current action keeps its queue.
        if (current == null || !(current instanceof TargetMover)) {
            return;
        }
        // Clearing before assignQuiet makes the fresh path replace the interrupted one instead of
        // waiting behind it.
        unit.clearTasks();

        assignQuiet(unit);
    }

}
