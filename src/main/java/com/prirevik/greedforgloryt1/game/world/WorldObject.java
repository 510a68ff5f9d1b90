/*
 * Base class for objects placed in a 3D scene, holding a position, id, angle, elevation, health, a
 * visual model and a queue of BaseAction tasks. On each update that uses time, it advances the
 * head task with the frame's seconds, removes and releases finished tasks, passes each finished
 * task's result on as time for the next, and tells ActionDispatcher when the queue is empty.
 * Equality and hashing go by the object id. Once marked dirty, the first position change keeps a
 * copy of the old position until setBasePosition clears it, and several setters call activate on
 * the model so it picks up changes.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.prirevik.greedforgloryt1.action.BaseAction;
import com.prirevik.greedforgloryt1.action.dispatch.ActionDispatcher;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.LocationEvent;
import com.prirevik.greedforgloryt1.animation.ParticleEffectBase;

import java.util.LinkedList;

/**
 * 3D world object for the game's 3D game views.
 */
public abstract class WorldObject implements Placeable {
    protected Vector3 position;
    protected long objectId;
    /**
     * Subclasses check this flag to decide whether to announce and record changes, as Obstacle's
     * setters do; here it decides whether setPosition saves the old position.
     */
    protected boolean dirty;
    protected float angle;
    protected float elevation;
    /**
     * Holds BaseAction objects in run order; only the head is advanced by update.
     */
    protected LinkedList pendingTasks;
    protected float health;
    protected float height;
    protected float velocity;
    protected ParticleEffectBase model;
    /**
     * Null until the first setPosition call while dirty; it then holds the position from before
     * that call, and later calls leave it alone until setBasePosition resets it.
     */
    private Vector3 previousPosition;
    private GameHost scene;
    private boolean visible;
    /**
     * Seconds available for queued tasks during the current update; set to 0 when a task does not
     * finish, or to a finished task's result.
     */
    private float timeAccumulator;

    /**
     * Starts not dirty, at the origin, with zero health and velocity and an empty task queue; the
     * model stays null until setModel.
     */
    public WorldObject(GameHost scene) {
        this.position = new Vector3();
        this.dirty = false;
        this.pendingTasks = new LinkedList();
        this.health = 0.0f;
        this.velocity = 0.0f;
        this.scene = scene;
    }

    /**
     * After this, setPosition keeps previousPosition, and subclasses such as Obstacle start
     * announcing and recording changes.
     */
    public void markDirty() {
        this.dirty = true;
    }

    /**
     * Resets the model if there is one and empties the task queue, without running or releasing
     * the queued tasks.
     */
    public void release() {
        if (this.model != null) {
            this.model.reset();
        }
        this.clearTasks();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its two halves, then adds 31, so objects that
        // are equal by id share a hash.
        return (int) (this.objectId ^ this.objectId >>> 32) + 31;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Requires the exact same class, so objects of different subclasses with the same id are
        // never equal.
        if (this.getClass() != obj.getClass()) return false;
        final WorldObject other = (WorldObject) obj;
        return this.objectId == other.objectId;
    }

    public void setPosition(final float x, final float y, final float z) {
        // The old position is saved only once per dirty period, so after several moves the
        // earliest position survives.
        if (this.dirty && this.previousPosition == null) {
            this.previousPosition = new Vector3(this.position);
        }
        this.position.set(x, y, z);
        if (this.model != null) {
            this.model.activate();
        }
    }

    @Override
    public void setPosition(final Vector3 position) {
        if (this.dirty && this.previousPosition == null) {
            this.previousPosition = new Vector3(this.position);
        }
        this.position.set(position);
        if (this.model != null) {
            this.model.activate();
        }
    }

    /**
     * Moves and activates the model but leaves previousPosition untouched, even when dirty.
     */
    public void applyPosition(final Vector3 position) {
        this.position.set(position);
        if (this.model != null) {
            this.model.activate();
        }
    }

    /**
     * Moves without activating the model and discards any saved previous position.
     */
    public void setBasePosition(final Vector3 position) {
        this.position.set(position);
        this.previousPosition = null;
    }

    @Override
    public Vector3 getPosition() {
        return this.position;
    }

    public Vector3 getPreviousPosition() {
        return this.previousPosition;
    }

    public void setDirty(final boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public long getId() {
        return this.objectId;
    }

    public void setId(final long id) {
        this.objectId = id;
    }

    public void update(final float seconds, final boolean useTime) {
        if (useTime) {
            // Advances queued tasks while accumulated time remains.
            this.timeAccumulator += seconds;
            while (this.timeAccumulator > 0.0f && !this.pendingTasks.isEmpty()) {
                final BaseAction current = (BaseAction) this.pendingTasks.getFirst();
                // Calls stop first if isStopped is false, then updates the head task with the
                // whole frame's seconds, not the accumulated remainder.
                if (!current.isStopped()) {
                    current.stop();
                }
                current.update(seconds);
                if (current.isCompleted()) {
                    this.pendingTasks.remove(current);
                    current.release();
                    // The finished task's result becomes the time left for the next task; a result
                    // of 0.2 lets the next task run in the same frame, while 0 or less ends the
                    // loop.
                    this.timeAccumulator = current.getResult();
                    continue;
                }
                // An unfinished task uses up all remaining time, so the loop ends until the next
                // update.
                this.timeAccumulator = 0.0f;
            }

            // Runs on every time-using update while the queue is empty, not only when it first
            // becomes empty.
            if (this.pendingTasks.isEmpty()) {
                ActionDispatcher.exitEntity(this);
            }
        }

        // The model advances even when useTime is false.
        if (this.model != null) {
            this.model.update(seconds);
        }
    }

    @Override
    public void addTask(final BaseAction task) {
        // Null is rejected with IllegalArgumentException because update casts and calls the head
        // task without checking it.
        if (task == null) {
            throw new IllegalArgumentException();
        }
        this.pendingTasks.add(task);
    }

    @Override
    public void clearTasks() {
        this.pendingTasks.clear();
    }

    @Override
    public BaseAction peekTask() {
        return (BaseAction) this.pendingTasks.peek();
    }

    public void extendBounds(final BoundingBox bounds) {
        // Takes the model's local bounds and shifts min and max by the position into world space;
        // update recomputes the box's center and size, and a model must already be set.
        this.model.getBounds(bounds);
        bounds.min.add(this.position);
        bounds.max.add(this.position);
        bounds.update();
    }

    public void extendBoundsDetailed(final BoundingBox bounds) {
        // Same as extendBounds but starts from the model's extended bounds.
        this.model.getExtendedBounds(bounds);
        bounds.min.add(this.position);
        bounds.max.add(this.position);
        bounds.update();
    }

    public void renderDecals(final DecalBatch batch, final Camera camera) {
        if (this.model != null) {
            this.model.draw(batch, camera);
        }
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public ParticleEffectBase getModel() {
        return this.model;
    }

    public void setModel(final ParticleEffectBase model) {
        // The previous model is reset before it is replaced, and the new one is told this object
        // is its target, so the argument must not be null.
        if (this.model != null) {
            this.model.reset();
        }
        this.model = model;
        this.model.setTarget(this);
    }

    @Override
    public float getAngle() {
        return this.angle;
    }

    @Override
    public float getComplementAngle() {
        // The stored angle is 90 minus the value given to setAngle, so this returns that original
        // value: setAngle(30) stores 60 and this returns 30.
        return 90.0f - this.angle;
    }

    public float getElevation() {
        return this.elevation;
    }

    public float getHeight() {
        return this.height;
    }

    @Override
    public void setAngle(final float angle) {
        // Stores the complement of the given angle, so setAngle(30) makes getAngle return 60.
        this.angle = 90.0f - angle;
        if (this.model != null) {
            this.model.activate();
        }
    }

    public void setElevation(final float elevation) {
        this.elevation = elevation;
        if (this.model != null) {
            this.model.activate();
        }
    }

    @Override
    public float getHealth() {
        return this.health;
    }

    @Override
    public void setHealth(final float health) {
        this.health = health;
        // Health at or below zero dispatches a LocationEvent on every such call, repeats included.
        if (health <= 0.0f) {
            EventBus.dispatch(new LocationEvent(this));
        }
    }

    @Override
    public GameHost getScene() {
        return this.scene;
    }

    @Override
    public CityState getCityScene() {
        // Returns null when the scene is a plain GameHost rather than a CityState such as Town.
        return this.scene instanceof CityState ? (CityState) this.scene : null;
    }

    public void setScene(GameHost host) {
        this.scene = host;
    }
}
