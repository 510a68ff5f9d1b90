package com.prirevik.greedforgloryt1.action;

import com.badlogic.gdx.math.Vector3;
import com.prirevik.greedforgloryt1.game.Grid;
import com.prirevik.greedforgloryt1.game.GridCell;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.Placeable;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.game.world.UnitEntity;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.UnitType;

import java.util.HashSet;
import java.util.PriorityQueue;
import java.util.Random;
import java.util.Set;

/** Holds pathfinding code for training units. */
public class PathFinder {

    private static final float     DIAGONAL_COST = gridDistance(1, 1, 2, 2);
    private static final ThreadLocal      threadInstance = new PathFinderHolder();

    private GridCell                current;
    private GridCell                goal;
    private boolean                 flying;
    private final Set<GridCell>           visited       = new HashSet<GridCell>();
    private final Set<GridCell>           frontier      = new HashSet<GridCell>();
    private final PriorityQueue<GridCell> queue         = new PriorityQueue<GridCell>();

    PathFinder() {

    }
    
    public static PathFinder getInstance() {
        return (PathFinder) threadInstance.get();
    }

    /**
     * Searches outward from the unit's position for the nearest of the given cells. Returns the cell reached,
     * or null if none is reachable.
     */
    public GridCell findNearest(GameHost host, TrainingBuilding unit, Set<GridCell> goals) {
        this.goal = null;
        visited.clear();
        frontier.clear();
        queue.clear();
        flying = isGriffin(unit.getItemType());
        Grid grid = host.getConfig();
        this.current = grid.cornerAt(grid.roundColumnAt(unit.getPosition().x), grid.roundColumnAt(unit.getPosition().z));
        if (this.current == null) {
            return null;
        }
        current.worldX = 0;
        current.worldY = 0;
        current.marked = false;
        current.next = null;
        frontier.add(current);
        queue.add(current);

        // do search
        while (!frontier.isEmpty()) {
            this.current = queue.poll(); // pull node with lowest f
            if (goals.contains(current)) // goal test
            {
                return current;
            }
            frontier.remove(current); // remove tile
            visited.add(current); // mark old
            relaxNeighbor(grid, current.row - 1, current.col, 1);
            relaxNeighbor(grid, current.row + 1, current.col, 1);
            relaxNeighbor(grid, current.row, current.col - 1, 1);
            relaxNeighbor(grid, current.row, current.col + 1, 1);
            relaxNeighbor(grid, current.row - 1, current.col - 1, DIAGONAL_COST);
            relaxNeighbor(grid, current.row - 1, current.col + 1, DIAGONAL_COST);
            relaxNeighbor(grid, current.row + 1, current.col - 1, DIAGONAL_COST);
            relaxNeighbor(grid, current.row + 1, current.col + 1, DIAGONAL_COST);
        }

        // no path
        return null;
    }

    /**
     * Does an A* search for an x, z coordinate. Returns the SequenceAction following the path to the goal,
     * or null if no path is available.
     */
    public SequenceAction findPath(GameHost host, TrainingBuilding unit, float x, float z) {
        GridCell goal = searchGoal(host, unit, x, z);

        if (goal == null) {
            return null;
        }

        return buildPath(unit, goal);
    }

    /**
     * Does an A* search for an x, z coordinate. Returns the SequenceAction following the path to the goal and
     * then moving to the exact point, or null if no path is available.
     */
    public SequenceAction findMovingPath(GameHost host, TrainingBuilding unit, float x, float z) {
        GridCell goal = searchGoal(host, unit, x, z);

        if (goal == null) {
            return null;
        }

        return buildPathTo(unit, goal, x, z);
    }

    /**
     * Does an A* search for an x, z coordinate. Returns the goal cell with its path linked through next,
     * or null if no path is available.
     */
    public GridCell searchGoal(GameHost host, TrainingBuilding unit, float x, float z) {
        visited.clear();
        frontier.clear();
        queue.clear();
        flying = isGriffin(unit.getItemType());

        Grid grid = host.getConfig();
        this.goal = grid.cornerAt(grid.roundColumnAt(x), grid.roundRowAt(z));
        if (this.goal == null) {
            return null;
        }
        this.current = grid.cornerAt(grid.roundColumnAt(unit.getPosition().x), grid.roundRowAt(unit.getPosition().z));
        if (this.current == null) {
            return null;
        }
        current.worldX = 0;
        current.worldY = gridDistance(this.current.row, this.current.col, this.goal.row, this.goal.col);
        current.marked = false;
        current.next = null;
        frontier.add(current);
        queue.add(current);

        // do search
        while (!frontier.isEmpty()) {
            this.current = queue.poll(); // pull node with lowest f
            if (this.current == goal) // goal test
            {
                return goal;
            }
            frontier.remove(current); // remove tile
            visited.add(current); // mark old
            relaxNeighbor(grid, current.row - 1, current.col, 1);
            relaxNeighbor(grid, current.row + 1, current.col, 1);
            relaxNeighbor(grid, current.row, current.col - 1, 1);
            relaxNeighbor(grid, current.row, current.col + 1, 1);
            relaxNeighbor(grid, current.row - 1, current.col - 1, DIAGONAL_COST);
            relaxNeighbor(grid, current.row - 1, current.col + 1, DIAGONAL_COST);
            relaxNeighbor(grid, current.row + 1, current.col - 1, DIAGONAL_COST);
            relaxNeighbor(grid, current.row + 1, current.col + 1, DIAGONAL_COST);
        }

        // no path
        return null;
    }

    /** @return whether the unit can fly over obstacles */
    public static boolean isGriffin(UnitType type) {
        switch (type) {
            case GRIFFIN:
                return true;
            default:
                return false;
        }
    }

    /** Adjusts parent heuristic if the node is free and moves it on our frontier. */
    private void relaxNeighbor(Grid grid, int row, int col, float dist) {
        // make sure coordinate is valid
        if (row < 0 || col < 0 || row > grid.getWidth() || col > grid.getHeight()) {
            return;
        }
        GridCell code = grid.cornerAt(row, col);
        if (code == null) {
            return;
        }

        boolean marked = false;
        if (!flying) {
            // a step blocked by walls gets a fixed cost and is marked to be jumped
            if (!isDiagonalBlocked(grid, current, code)) {
                dist = 10; // penalty for path
                marked = true;
            }
        }

        // occupied cells incur a huge penalty
        if (!PathFinder.isFreeTarget(code.occupant)) {
            dist *= 50;
        }

        // adjust total distance traveled at this node (new node's g score)
        float g = current.worldX + dist;

        // check for validity and finished [1]
        if (visited.contains(code) && (g >= code.worldX))// already visited with shorter distance
        {
            return;
        }

        // check for validity and finished [2]
        else if (frontier.contains(code) && (g >= code.worldX)) {
            // we have to explore this node, but we already have a link to it
            // so now we check to see if the link we have is cheaper,
            // and in this case we leave it in place
            return;
        }

        // adjust parent
        code.next = current;
        // adjust costs
        code.worldX = g;
        code.marked = marked;

        if (goal != null) {
            code.worldY = 8.0f * gridDistance(code.row, code.col, goal.row, goal.col);
        } else {
            code.worldY = 0;
        }
        // put in frontier
        if (!frontier.contains(code)) {
            frontier.add(code);
            queue.add(code);
        }
    }

    /** @return true if the cell is empty or holds a dead unit */
    private static boolean isFreeTarget(Placeable host) {
        if (host == null) {
            return true;
        }
        if (host instanceof UnitEntity) {
            return host.getHealth() <= 0;
        }
        return false;
    }

    /** @return false if walls block the step from current to code */
    public static boolean isDiagonalBlocked(Grid grid, GridCell current, GridCell code) {
        if (current.row != code.row && current.col != code.col) {
            GridCell mid = nodeAt(grid, Math.min(current.row, code.row), Math.min(current.col, code.col));
            if (!isFreeTarget(mid.occupant)) {
                return false;
            }
        } else if (current.row == code.row) {
            GridCell right = nodeAt(grid, current.row, Math.min(current.col, code.col));
            GridCell left = nodeAt(grid, current.row - 1, Math.min(current.col, code.col));
            if (isWall(right) && isWall(left)) {
                return false;
            }
        } else {
            GridCell up = nodeAt(grid, Math.min(current.row, code.row), current.col);
            GridCell down = nodeAt(grid, Math.min(current.row, code.row), current.col - 1);
            if (isWall(up) && isWall(down)) {
                return false;
            }
        }
        return true;
    }

    /** @return the node at specified grid coordinates */
    public static GridCell nodeAt(Grid grid, int row, int col) {
        return grid.tileAt(row, col);
    }

    /** @return the node at specified grid coordinates */
    public static GridCell nodeAtGrid(Grid grid, int row, int col) {
        return grid.cornerAt(row, col);
    }

    /** @return true if the given node has a wall in it. */
    public static boolean isWall(GridCell code) {
        return code == null
                || (code.occupant != null && code.occupant instanceof ResourceBuilding && ((ResourceBuilding) code.occupant).getBuildingStats() == BuildingType.WALL);
    }

    /**
     * Retrieves distance between two points on the grid.
     * 
     * @return the distance between two points on the grid.
     */
    private static float gridDistance(int row, int col, int r, int c) {
        int a = (row - r);
        int b = (col - c);
        return (float) Math.sqrt(a * a + b * b);
    }

    /** @return the first step in a pathfinder search, generally to be pushed into a new task */
    public GridCell firstStep(GridCell code) {
        GridCell last = null;
        while (code.next != null) {
            if (code.marked) {
                last = code.next;
            }
            code = code.next;
        }
        if (!code.marked) {
            return last;
        }
        return code;
    }

    /** @return a task constructed from a pathfinding result to be pushed onto the unit's action queue */
    public static SequenceAction buildPath(TrainingBuilding unit, GridCell code) {
        Grid grid = unit.getScene().getConfig();
        Random rng = unit.getScene().getRandom();
        SequenceAction task = new SequenceAction(unit);

        do {
            if (code.marked) {
                float x = grid.columnToX(code.row);
                float px = (rng.nextFloat() * 2 - 1) * 0.0f + x; // x position with zero-scaled jitter
                float y = unit.getPosition().y;
                float z = grid.rowToY(code.col);
                float pz = (rng.nextFloat() * 2 - 1) * 0.0f + z; // z position with zero-scaled jitter
                task.enqueue(new ArcMover(unit, px, y, pz, 10));
            } else {
                task.enqueue(ActionFactory.createPositionAction(unit, grid.columnToX(code.row) + (rng.nextFloat() * 2 - 1) * 0.0f, unit.getPosition().y,
                        grid.rowToY(code.col) + (rng.nextFloat() * 2 - 1) * 0.0f));
            }
            code = code.next;
        } while (code != null && code.next != null);

        return task;
    }

    /** @return a task constructed from a pathfinding result to be pushed onto the unit's action queue */
    public static SequenceAction buildPathTo(TrainingBuilding unit, GridCell code, float x, float y) {
        SequenceAction task = buildPath(unit, code);
        TargetMover action = ActionFactory.createPositionAction(unit, x, unit.getPosition().y, y);
        task.getQueue().add(action);
        return task;
    }

    /** Gets a SequenceAction to path to a random point beside the given placeable. */
    public static SequenceAction pathNearTarget(GameHost host, TrainingBuilding unit, Placeable blob) {
        Grid grid = host.getConfig();
        Random rng = host.getRandom();

        float xseek = 0, yseek = 0;
        float gs = grid.getTileSize();
        Vector3 position = blob.getPosition();
        float x = position.x;
        float z = position.z;
        switch (rng.nextInt(4)) {
        case 0:
            xseek = x + 0.5f * gs * blob.getLevel();
            yseek = z + (rng.nextFloat() - 0.5f) * gs * blob.getLevel();
            break;
        case 1:
            xseek = x - 0.5f * gs * blob.getLevel();
            yseek = z + (rng.nextFloat() - 0.5f) * gs * blob.getLevel();
            break;
        case 2:
            xseek = x + (rng.nextFloat() - 0.5f) * gs * blob.getLevel();
            yseek = z + 0.5f * gs * blob.getLevel();
            break;
        case 3:
            xseek = x + (rng.nextFloat() - 0.5f) * gs * blob.getLevel();
            yseek = z - 0.5f * gs * blob.getLevel();
            break;
        }

        PathFinder searcher = PathFinder.getInstance();
        GridCell goal = searcher.searchGoal(unit.getScene(), unit, xseek, yseek);
        if (goal != null)
            return buildPathTo(unit, goal, xseek, yseek);
        return null;
    }
}
