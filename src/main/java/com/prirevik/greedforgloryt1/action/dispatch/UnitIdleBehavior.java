/*
 * Decides what a unit with no orders does next by rolling a series of chances in assignQuiet, each
 * scaled by the grid width and capped, and queues tasks for the first option that succeeds. In
 * order, the options are a trip to the town center, a training routine at the training grounds for
 * wizards, archers, knights and halflings, and a type-specific walk to a random building (or a
 * flight across the map for griffins). The last option is wandering over the unit's home building
 * or playing a long idle animation. An option that finds no matching building falls through to the
 * next roll. placeBuilding and collectTilesAround pick the destination building and a free cell
 * around it.
 */
package com.prirevik.greedforgloryt1.action.dispatch;

import com.badlogic.gdx.math.Vector3;
import com.prirevik.greedforgloryt1.action.ActionFactory;
import com.prirevik.greedforgloryt1.action.PathFinder;
import com.prirevik.greedforgloryt1.action.RotateAction;
import com.prirevik.greedforgloryt1.action.SequenceAction;
import com.prirevik.greedforgloryt1.animation.AnimationType;
import com.prirevik.greedforgloryt1.game.Grid;
import com.prirevik.greedforgloryt1.game.GridCell;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.Placeable;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.net.message.BuildingType;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Idle behavior for units: wandering near home, visiting the town center, training at the
 * training grounds and walking to buildings of their type.
 */
public class UnitIdleBehavior implements UnitOrder {

    @Override
    public void assignNotify(TrainingBuilding unit) {
        // A notified assignment skips every random roll and always wanders near home.
        wanderNear(unit);
    }

    /**
     * Every option appends to the unit's task queue without clearing it, so these tasks run after
     * anything already queued.
     */
    @Override
    public void assignQuiet(TrainingBuilding unit) {

        GameHost host = unit.getScene();
        final Random rand = host.getRandom();

        // griffins fly above the ground
        if (PathFinder.isGriffin(unit.getItemType())) {
            // Grounded griffins are lifted to height 15; a griffin already in the air keeps its
            // height.
            if (unit.getPosition().y == 0) {
                unit.getPosition().y = 15;
            }
        }

        // Occasionally visit the town center
        if (!PathFinder.isGriffin(unit.getItemType()) && rand.nextFloat() < Math.min(0.1f, 1.0f / host.getGridWidth())) {
            // Reached with chance min(0.1, 1/gridWidth): a grid width of 40 gives 0.025, and any
            // width up to 10 hits the 0.1 cap. Griffins never take this branch.
            ResourceBuilding townCenter = findTownCenter(host);
            if (townCenter != null) {
                // go to the town center, stay there for a while, then come back
                RallyBehavior.sendRally(unit, townCenter, 1.0f);
                // Waits nextInt(3000) + 5000, between 5000 and 7999, in the wait action's units.
                // Returning here keeps the later options from adding tasks.
                unit.addTask(ActionFactory.createWaitAction(unit, rand.nextInt(3000) + 5000));
                RallyBehavior.sendRallyMarch(unit, townCenter, 1.0f);
                return;
            }
        }

        // Occasionally train at the training grounds
        if (rand.nextFloat() < Math.min(0.1f, 0.3f / host.getGridWidth())) {
            ResourceBuilding trainingGrounds = findTrainingGrounds(host);
            // leftSide picks one of two posts, half a tile to either side of the grounds'
            // position, and the whole routine uses that post.
            boolean leftSide = rand.nextBoolean();
            Vector3 destination;
            float singleTile = unit.getScene().getConfig().getTileSize();
            if (trainingGrounds != null) {

                switch (unit.getItemType()) {
                    case WIZARD:
                    case ELVEN_ARCHER:
                        // Walks first to the deployment spot two tiles along z. If no path is
                        // found, the following tasks are still queued and start from wherever the
                        // unit stands.
                        queueDeployment(unit, trainingGrounds, leftSide);

                        destination = new Vector3(trainingGrounds.getPosition());
                        destination.x += (leftSide ? -0.5f : 0.5f) * singleTile;
                        destination.y += 2.0f;
                        destination.z += 0.0f * singleTile;
                        // Each of the 2 to 5 rounds turns to the post, plays one idle loop and
                        // fires an attack with no target unit at a point 2 units above the post.
                        int numSpells = rand.nextInt(4) + 2;
                        for (int i = 0; i < numSpells; ++i) {
                            unit.addTask(ActionFactory.createRotateAction(unit, destination));
                            unit.addTask(ActionFactory.createAnimateActionLooped(unit, AnimationType.idle, 1));
                            unit.addTask(ActionFactory.createAttackAction(unit, null, destination, false));
                        }
                    return;
                    case KNIGHT:
                        queueDeployment(unit, trainingGrounds, leftSide);

                        destination = new Vector3(trainingGrounds.getPosition());
                        destination.x += (leftSide ? -0.5f : 0.5f) * singleTile;
                        destination.z += 0.0f * singleTile;
                        // Approach the training dummy en garde
                        int numPokes = rand.nextInt(4) + 2;
                        // The knight steps 3 units along z and 1.5 up from the post and plays 2 to
                        // 5 attack loops. The vector is then reset and reused to walk back to the
                        // deployment spot.
                        destination.z += 3.0f;
                        destination.y += 1.5f;
                        unit.addTask(ActionFactory.createMoveAction(unit, destination));
                        unit.addTask(ActionFactory.createAnimateActionLooped(unit, AnimationType.attack, numPokes));

                        destination.set(trainingGrounds.getPosition());
                        destination.x += (leftSide ? -0.5f : 0.5f) * singleTile;
                        destination.z += 2.0f * singleTile;
                        unit.addTask(ActionFactory.createMoveAction(unit, destination));
                    return;
                    case HALFLING:
                        queueDeployment(unit, trainingGrounds, leftSide);

                        destination = new Vector3(trainingGrounds.getPosition());
                        destination.x += (leftSide ? -0.5f : 0.5f) * singleTile;
                        destination.z += 0.0f * singleTile;
                        // The rotate action is built from destination while it still points at the
                        // post, before the offsets below are added.
                        RotateAction rotate = ActionFactory.createRotateAction(unit, destination);
                        // Approach the training dummy en garde
                        numPokes = rand.nextInt(4) + 2;
                        // The halfling stands 2 units back along z, 1 up and 2 further out to its
                        // side. It turns to the post, pokes 2 to 5 times and returns to the
                        // deployment spot.
                        destination.z += -2.0f;
                        destination.y += 1.0f;
                        destination.x += (leftSide ? -2.0f : 2.0f);
                        unit.addTask(ActionFactory.createMoveAction(unit, destination));
                        // pose for a ready stance
                        unit.addTask(rotate);
                        unit.addTask(ActionFactory.createAnimateActionLooped(unit, AnimationType.attack, numPokes));

                        destination.set(trainingGrounds.getPosition());
                        destination.x += (leftSide ? -0.5f : 0.5f) * singleTile;
                        destination.z += 2.0f * singleTile;
                        unit.addTask(ActionFactory.createMoveAction(unit, destination));
                    return;
                    default:
                    break;
                }
            }
        }

        // Check for special build behaviors
        if (rand.nextFloat() < Math.min(0.1f, 3.0f / host.getGridWidth())) {

            // Chance min(0.1, 3/gridWidth), for example 0.075 at width 40; widths up to 30 hit the
            // cap. A type whose building is missing breaks out of the switch and goes on to the
            // wander roll.
            switch (unit.getItemType()) {
                case WIZARD:
                    // Distance 1 walks the wizard to a free cell about one tile out from a random
                    // spire. Seven attacks are then aimed 20 units above the spire's position.
                    Placeable spire = placeBuilding(unit, BuildingType.WIZARD_SPIRE, 1.0f);
                    if (spire != null) {
                        Vector3 objective = new Vector3(spire.getPosition());
                        unit.addTask(ActionFactory.createRotateAction(unit, objective));
                        objective.y += 20.0f;
                        for (int i = 0; i < 7; ++i) {
                            unit.addTask(ActionFactory.createAttackAction(unit, null, objective, false));
                        }
                    return;
                    }
                break;
                case BRUTE:
                    if (tryPlaceBuilding(unit, BuildingType.BALLISTA)) {
                    return;
                    }
                break;
                case ELVEN_ARCHER:
                    if (tryPlaceBuilding(unit, BuildingType.ARCHER_TOWER)) {
                    return;
                    }
                break;
                case KNIGHT:
                    if (tryPlaceBuilding(unit, BuildingType.WALL)) {
                    return;
                    }
                break;
                case GRIFFIN:
                    // Griffins always return here. They fly to one random map-edge point and then
                    // another, which may lie on the same side.
                    Vector3 flyFrom = randomEdgePosition(host);
                    Vector3 flyTo = randomEdgePosition(host);
                    unit.addTask(ActionFactory.createMoveAction(unit, flyFrom));
                    unit.addTask(ActionFactory.createMoveAction(unit, flyTo));
                    return;
                case HALFLING:
                    // Each roll from 0 to 3 picks one resource building type with equal chance. If
                    // none of that type exists, the other types are not tried.
                    int roll = rand.nextInt(4);
                    switch (roll) {
                        case 0:
                            if (tryPlaceBuilding(unit, BuildingType.GOLD_HOARD)) {
                            return;
                            }
                        break;
                        case 1:
                            if (tryPlaceBuilding(unit, BuildingType.GOLD_MINE)) {
                            return;
                            }
                        break;
                        case 2:
                            if (tryPlaceBuilding(unit, BuildingType.IRON_PIT)) {
                            return;
                            }
                        break;
                        case 3:
                            if (tryPlaceBuilding(unit, BuildingType.IRON_QUARRY)) {
                            return;
                            }
                        break;
                        default:
                        break;
                    }
                break;
                default:
                break;
            }
        }

        // Chance min(0.5, 100/gridWidth): widths up to 200 wander half the time, and width 400 a
        // quarter. The idle branch plays 3 to 6 loops.
        if (rand.nextFloat() < Math.min(0.5f, 100.0f / host.getGridWidth())) {
            wanderNear(unit);
        } else {
            // The unit has found nothing to do for enough time to try a lengthy animation
            unit.addTask(ActionFactory.createAnimateActionLooped(unit, AnimationType.idle, rand.nextInt(4) + 3));
        }

    }

    /**
     * Called with the training grounds. The target is half a tile to the chosen side and two tiles
     * along z from the building's position; nothing is queued if no path exists.
     */
    private void queueDeployment(TrainingBuilding unit, ResourceBuilding townCenter, boolean leftSide) {
        Vector3 tcPosition = townCenter.getPosition();
        float singleTile = unit.getScene().getConfig().getTileSize();
        SequenceAction path = PathFinder.getInstance().findPath(unit.getScene(), unit, tcPosition.x + (leftSide ? -0.5f : 0.5f) * singleTile,
                tcPosition.z + 2.0f * singleTile);
        if (null != path) {
            unit.addTask(path);
        }
    }

    private Vector3 randomEdgePosition(GameHost host) {
        Random rand = host.getRandom();
        float tileSize = host.getConfig().getTileSize();
        final float heightAboveBuildings = 30;
        // The box is symmetric around the origin and reaches 20 units past half the map: width 40
        // with tile size 2 gives 40 / 2 * 2 + 20 = 60.
        float xLimit = host.getConfig().getWidth() / 2 * tileSize + 20;
        float zLimit = host.getConfig().getHeight() / 2 * tileSize + 20;
        // One of the four sides is chosen evenly, the other coordinate is uniform in [-limit,
        // limit), and the height is fixed at 30.
        switch (rand.nextInt(4)) {
            case 0:
                return new Vector3(-xLimit, heightAboveBuildings, (rand.nextFloat() * 2 - 1) * zLimit);
            case 1:
                return new Vector3(xLimit, heightAboveBuildings, (rand.nextFloat() * 2 - 1) * zLimit);
            case 2:
                return new Vector3((rand.nextFloat() * 2 - 1) * xLimit, heightAboveBuildings, -zLimit);
            case 3:
            default:
                return new Vector3((rand.nextFloat() * 2 - 1) * xLimit, heightAboveBuildings, zLimit);
        }

    }

    private ResourceBuilding findTownCenter(GameHost host) {
        // Returns the first town center in entity order, or null when there is none;
        // findTrainingGrounds works the same way.
        for (ResourceBuilding building : host.getEntities()) {
            if (building.getBuildingStats() == BuildingType.TOWN_CENTER) {
                return building;
            }
        }
        return null;
    }

    private ResourceBuilding findTrainingGrounds(GameHost host) {
        for (ResourceBuilding building : host.getEntities()) {
            if (building.getBuildingStats() == BuildingType.TRAINING_GROUNDS) {
                return building;
            }
        }
        return null;
    }

    /**
     * Walks the unit to a random building of the given type.
     * @return whether such a building was found
     */
    private boolean tryPlaceBuilding(TrainingBuilding unit, BuildingType buildingType) {
        // Distance 0 selects the path-near-target branch. The result is true whenever a building
        // of the type exists, even if no walk could be queued.
        Placeable chosenBuilding = placeBuilding(unit, buildingType, 0);
        return (chosenBuilding != null);
    }

    /**
     * Picks a random building of the given type and walks the unit to it, or to a free cell at the given
     * distance around it when the distance is positive.
     * @return the building that was selected, or null if there is none of that type
     */
    private Placeable placeBuilding(TrainingBuilding unit, BuildingType buildingType, float desiredDistance) {
        ResourceBuilding chosenBuilding = null;
        GameHost host = unit.getScene();
        Random rand = host.getRandom();
        // Two passes over the entities: count the matches, then take the rolledIndex-th one,
        // counting from zero. With three matches and a roll of 1, the first match brings the index
        // to 0 and the second match is chosen. Both passes must see the same entity order.
        int potentialTargets = 0;
        for (ResourceBuilding target : host.getEntities()) {
            if (target.getBuildingStats() == buildingType) {
                ++potentialTargets;
            }
        }
        if (potentialTargets > 0) {
            int rolledIndex = rand.nextInt(potentialTargets);
            for (ResourceBuilding target : host.getEntities()) {
                if (target.getBuildingStats() == buildingType) {
                    if (rolledIndex <= 0) {
                        chosenBuilding = target;
                        break;
                    }
                    --rolledIndex;
                }
            }
        }

        if (chosenBuilding != null) {
            SequenceAction walkPath = null;
            if (desiredDistance > 0) {
                Map<GridCell, ResourceBuilding> buildingTiles = new HashMap<>();
                // Gathers cells from desiredDistance to desiredDistance + 1 around the footprint.
                // The key set drops cells found by more than one band.
                collectTilesAround(chosenBuilding, unit.getScene().getConfig(), desiredDistance, 1 + desiredDistance, buildingTiles);
                int potentialTiles = buildingTiles.size();
                if (potentialTiles > 0) {
                    int rolledTile = rand.nextInt(potentialTiles);
                    for (GridCell cell : buildingTiles.keySet()) {
                        // The pre-decrement picks the (rolledTile + 1)-th key in the map's
                        // iteration order, so a roll of 0 uses the first key. searchGoal then
                        // resolves that cell's centre into the cell the path is built to.
                        if (--rolledTile < 0) {
                            GridCell destinationCell = PathFinder.getInstance().searchGoal(host, unit, cell.centerX, cell.centerY);
                            walkPath = PathFinder.buildPath(unit, destinationCell);
                            break;
                        }
                    }
                }
            } else {
                walkPath = PathFinder.pathNearTarget(host, unit, chosenBuilding);
            }

            if (walkPath != null) {
                unit.addTask(walkPath);
                // 30% of arrivals cheer 1 to 3 times and the rest play one idle animation; neither
                // is queued unless a walk path was.
                if (rand.nextFloat() < 0.3f) {
                    unit.addTask(ActionFactory.createAnimateActionLooped(unit, AnimationType.cheer, rand.nextInt(3) + 1));
                } else {
                    unit.addTask(ActionFactory.createAnimateAction(unit, AnimationType.idle));
                }
            }
        }

        return chosenBuilding;
    }

    /**
     * Collects the free cells between the two distances around the building's footprint: bands along
     * each side and rings around each corner.
     */
    static void collectTilesAround(ResourceBuilding building, Grid grid, float minDistance, float maxDistance,
            Map<GridCell, ResourceBuilding> tiles) {
        // Bounds are compared squared, so the corner test needs no square roots.
        float minSquared = minDistance * minDistance;
        float maxSquared = maxDistance * maxDistance;
        // left and bottom are the column and row under the footprint's lower corner: half of tile
        // size times getLevel() is subtracted from the position on each axis.
        int left = grid.columnAt(building.getPosition().x - grid.getTileSize() * building.getLevel() / 2.0f);
        int bottom = grid.rowAt(building.getPosition().z - grid.getTileSize() * building.getLevel() / 2.0f);
        for (int i = 0; i < building.getLevel(); i++) {
            // For each of the getLevel() columns and rows along the footprint, d runs from the
            // integer part of minDistance to below maxDistance, adding one cell on each of the
            // four sides.
            for (int d = (int) minDistance; d < maxDistance; d++) {
                addIfFree(tiles, PathFinder.nodeAtGrid(grid, left + i, bottom - d), building);
                addIfFree(tiles, PathFinder.nodeAtGrid(grid, left + i, building.getLevel() + bottom + d), building);
                addIfFree(tiles, PathFinder.nodeAtGrid(grid, left - d, bottom + i), building);
                addIfFree(tiles, PathFinder.nodeAtGrid(grid, building.getLevel() + left + d, bottom + i), building);
            }
        }
        // A corner offset (i, j) is kept when i² + j² lies in [min², max²]. With min 1 and max 2,
        // (1,0), (0,1) and (1,1) are kept and (0,0) is not, each mirrored to all four corners.
        for (int i = 0; i < maxDistance; i++) {
            for (int j = 0; j < maxDistance; j++) {
                float distanceSquared = i * i + j * j;
                if (!(distanceSquared < minSquared) && !(distanceSquared > maxSquared)) {
                    addIfFree(tiles, PathFinder.nodeAtGrid(grid, left - i, bottom - j), building);
                    addIfFree(tiles, PathFinder.nodeAtGrid(grid, building.getLevel() + left + i, bottom - j), building);
                    addIfFree(tiles, PathFinder.nodeAtGrid(grid, left - i, building.getLevel() + bottom + j), building);
                    addIfFree(tiles, PathFinder.nodeAtGrid(grid, building.getLevel() + left + i, building.getLevel() + bottom + j), building);
                }
            }
        }
        tiles.remove(null);
    }

    private static void addIfFree(Map<GridCell, ResourceBuilding> tiles, GridCell cell, ResourceBuilding building) {
        // Occupied cells are skipped, so units are never sent onto another occupant; a cell added
        // twice keeps one entry.
        if (cell.occupant == null) {
            tiles.put(cell, building);
        }
    }

    /**
     * Walks the unit to a random spot on its home building, then plays a short animation.
     */
    private void wanderNear(TrainingBuilding unit) {
        GameHost host = unit.getScene();
        Random rand = host.getRandom();
        // The home building is whatever host.getBuilding returns for the unit's getCompletionTime
        // value. Without one, the unit skips the walk but still animates.
        ResourceBuilding townCenter = host.getBuilding(unit.getCompletionTime());
        if (townCenter != null) {
            // Pick a random point within the building's footprint
            float tileSize = host.getConfig().getTileSize();
            Vector3 center = townCenter.getPosition();
            float centerX = center.x;
            float centerZ = center.z;
            // Offsets span [-0.5, 0.5) of the footprint width: tile size 2 and level 3 give [-3,
            // 3) on each axis.
            float offsetX = (rand.nextFloat() - 0.5f) * tileSize * townCenter.getLevel();
            float offsetZ = (rand.nextFloat() - 0.5f) * tileSize * townCenter.getLevel();
            float targetX = centerX + offsetX;
            float targetZ = centerZ + offsetZ;
            // searchGoal turns the exact point into a cell, and buildPathTo receives both that
            // cell and the raw point. If no cell is found, only the animation is queued.
            GridCell destinationCell = PathFinder.getInstance().searchGoal(unit.getScene(), unit, targetX, targetZ);
            if (destinationCell != null) {
                unit.addTask(PathFinder.buildPathTo(unit, destinationCell, targetX, targetZ));
            }
        }
        if (rand.nextFloat() < 0.3f) {
            unit.addTask(ActionFactory.createAnimateActionLooped(unit, AnimationType.cheer, 1));
        } else {
            unit.addTask(ActionFactory.createAnimateActionLooped(unit, AnimationType.idle, rand.nextInt(4) + 3));
        }
    }

    @Override
    public void onInterrupt(TrainingBuilding unit, ResourceBuilding building) {
    }
}
