/*
 * A WorldManager scene for a city that also implements CityState. It keeps a list of child unit
 * entities, which it updates and renders ahead of the inherited scene each frame, plus a map from
 * building id to CombatBuildingExtra and its own fixed-seed Random. Most other members are plain
 * fields for view values (scroll, zoom, tilt), grid size and counters that callers set and read
 * back, without any checks or side effects.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.prirevik.greedforgloryt1.animation.UnitHealthBar;
import com.prirevik.greedforgloryt1.animation.ViewFactory;
import com.prirevik.greedforgloryt1.net.message.CombatBuildingExtra;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Town extends WorldManager implements CityState
{
	private float scrollX;
	private float scrollY;
	private int rowCount;
	private int columnCount;
	private int total;
	private int count;
	private int pending;
	private float zoom;
	private float tilt;
	private long startTime;
	private int speed;
	private int capacity;
	/**
	 * Child units, stored as UnitEntity though exposed as TrainingBuilding; added by addChild and
	 * dropped by removeChild or removeUnit.
	 */
	private Array children;
	/**
	 * Keys are building ids, boxed from long, and values the CombatBuildingExtra put for that
	 * building; a second put for the same id replaces the first.
	 */
	private Map buildingMap;
	/**
	 * Seeded with 42 so every Town produces the same sequence of random values.
	 */
	private Random random2;


	public Town(ViewFactory factory, AssetManager assetManager, Camera camera, boolean record) {
		super(factory, assetManager, camera, record);
		this.children = new Array();
		this.buildingMap = new HashMap();
		this.random2 = new Random(42L);
	}

	@Override
	public void update(final float seconds, final boolean useTime) {
		// Each child advances first and then its health bar overlay is repositioned against the
		// camera, so the overlay uses the child's updated state; the cast expects every child's
		// model to be a UnitHealthBar.
		for (int i = 0; i < this.children.size; ++i) {
			UnitEntity entity = (UnitEntity) this.children.get(i);
			entity.update(seconds, useTime);
			((UnitHealthBar)entity.getModel()).positionOverlay(seconds, this.camera);
		}
		// The inherited update runs only after all children have been updated.
		super.update(seconds, useTime);
	}

	@Override
	public void render(final Matrix4 mat, final ShaderProgram shader, final ModelBatch visitor) {
		// Sets the u_diffuse sampler uniform to texture unit 0 before any child model is visited.
		shader.setUniformi("u_diffuse", 0);
		for (int i = 0; i < this.children.size; ++i) {
			((UnitEntity) this.children.get(i)).getModel().visit(visitor);
		}
		// The inherited scene is rendered after the children.
		super.render(mat, shader, visitor);
	}

	@Override
	public float getScrollX() {
		return this.scrollX;
	}

	@Override
	public void setScrollX(final float scrollX) {
		this.scrollX = scrollX;
	}

	@Override
	public float getScrollY() {
		return this.scrollY;
	}

	@Override
	public void setScrollY(final float scrollY) {
		this.scrollY = scrollY;
	}

	@Override
	public float getFillRatio() {
		// Float division, so count 3 of total 4 gives 0.75; with total 0 the result is infinity or
		// NaN rather than an exception.
		return this.count / (float) this.total;
	}

	@Override
	public void setCount(final int count) {
		this.count = count;
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public void setColumnCount(final int columnCount) {
		this.columnCount = columnCount;
	}

	@Override
	public int getColumnCount() {
		return this.columnCount;
	}

	@Override
	public void setRowCount(final int rowCount) {
		this.rowCount = rowCount;
	}

	@Override
	public int getRowCount() {
		return this.rowCount;
	}

	@Override
	public void setTotal(final int total) {
		this.total = total;
	}

	@Override
	public void setPending(final int pending) {
		this.pending = pending;
	}

	@Override
	public int getPending() {
		return this.pending;
	}

	/**
	 * Registers the child and points its scene at this Town, so the child's getCityScene returns
	 * this Town.
	 */
	public void addChild(final TrainingBuilding template) {
		this.children.add((UnitEntity) template);
		((UnitEntity) template).setScene(this);
	}

	/**
	 * Releases the entity's model and task queue before dropping it from the list; unlike
	 * removeUnit, this does not call the inherited removeUnit.
	 */
	public void removeChild(final TrainingBuilding entity) {
		((UnitEntity) entity).release();
		// removeValue with identity true matches by reference, not by WorldObject's id-based
		// equals, so only this exact object is removed.
		this.children.removeValue((UnitEntity) entity, true);
	}

	@Override
	public void removeUnit(final TrainingBuilding template) {
		this.children.removeValue((UnitEntity) template, true);
		// After dropping it from the child list, the inherited manager also removes it.
		super.removeUnit(template);
	}

	@Override
	public Iterable<TrainingBuilding> getChildren() {
		// Returns the live Array, so callers iterating it see later additions and removals.
		return this.children;
	}

	@Override
	public float getZoom() {
		return this.zoom;
	}

	@Override
	public void setZoom(final float zoom) {
		this.zoom = zoom;
	}

	@Override
	public float getTilt() {
		return this.tilt;
	}

	@Override
	public void setTilt(final float tilt) {
		this.tilt = tilt;
	}

	@Override
	public CombatBuildingExtra getPlacedBuilding(final ResourceBuilding building) {
		// Looks up by id, so any building object with the same id finds the same entry.
		return (CombatBuildingExtra) this.buildingMap.get(building.getId());
	}

	@Override
	public void putPlacedBuilding(final ResourceBuilding building, final CombatBuildingExtra extra) {
		this.buildingMap.put(building.getId(), extra);
	}

	@Override
	public Random getRandom() {
		return this.random2;
	}

	@Override
	public Iterable<CombatBuildingExtra> getBuildings() {
		// A live view of the map's values, so it reflects later puts.
		return this.buildingMap.values();
	}

	public long getStartTime() {
		return this.startTime;
	}

	@Override
	public void setStartTime(final long startTime) {
		this.startTime = startTime;
	}

	public int getSpeed() {
		return this.speed;
	}

	@Override
	public void setSpeed(final int speed) {
		this.speed = speed;
	}

	public int getCapacity() {
		return this.capacity;
	}

	@Override
	public void setCapacity(final int capacity) {
		this.capacity = capacity;
	}

	public boolean hasChildren() {
		// True once any child has been added and not yet removed.
		return this.children.size > 0;
	}
}
