/*
 * Loads every compiled class whose file name ends in Stats from the building, obstacle and unit
 * data packages. For each one it checks that every public object array has a non-null entry at
 * each index from 1 up. It then calls the building, unit, projectile and obstacle lookups for
 * every constant of their type enums. Meanwhile a handler on the root JDK logger collects each
 * record at SEVERE or above, so a table problem that a stats class only logs still fails the test.
 * The handler is removed in a finally block before the collected list is checked.
 */
package com.prirevik.greedforgloryt1.game.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.data.obstacle.ObstacleStats;
import com.prirevik.greedforgloryt1.game.data.unit.ProjectileStats;
import com.prirevik.greedforgloryt1.game.data.unit.UnitStats;
import com.prirevik.greedforgloryt1.game.world.ProjectileType;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.ObstacleType;
import com.prirevik.greedforgloryt1.net.message.UnitType;

/**
 * Every stats class reads its .tab table without logging an error. A missing row, or a missing
 * number or time, is logged by the stats class itself; a missing name column leaves null behind.
 */
public class StatsTablesTest {

    @Test
    public void everyStatsClassLoadsItsTable() throws Exception {
        // Routes commons-logging output through java.util.logging so the handler added below can
        // see it. It is set before any stats class is loaded by Class.forName further down.
        System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.Jdk14Logger");
        final List<String> errors = new ArrayList<String>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Levels are compared by intValue, so anything at SEVERE or higher counts. The
                // message and any thrown exception are joined into one string, which the final
                // assertEquals prints.
                if (record.getLevel().intValue() >= Level.SEVERE.intValue())
                    errors.add(record.getMessage() + (record.getThrown() == null ? "" : ": " + record.getThrown()));
            }
            @Override
            public void flush() { }
            @Override
            public void close() { }
        };
        Logger.getLogger("").addHandler(handler);
        try {
            int classes = 0;
            for (String pkg : new String[] { "building", "obstacle", "unit" }) {
                String path = "com/prirevik/greedforgloryt1/game/data/" + pkg;
                // Lists the package as a directory through the class loader's resource URL. This
                // needs the compiled classes to sit in a directory on disk.
                for (String file : new File(getClass().getClassLoader().getResource(path).toURI()).list()) {
                    if (!file.endsWith("Stats.class"))
                        continue;
                    classes++;
                    // Turns the resource path into a package name and drops the suffix, so unit
                    // plus UnitStats.class gives the class name ending in
                    // game.data.unit.UnitStats. Class.forName also initializes the class, so its
                    // static initializers run with the handler already attached.
                    Class<?> stats = Class.forName(path.replace('/', '.') + "." + file.replace(".class", ""));
                    // the per-level arrays: every level from ONE to the last has its names set
                    for (Field field : stats.getFields()) {
                        // get(null) reads a static field, and it runs for every public field
                        // before the array test.
                        Object levels = field.get(null);
                        // Only arrays of objects are checked, and index 0 is skipped. A length-4
                        // array is checked at 1, 2 and 3 only.
                        if (field.getType().isArray() && !field.getType().getComponentType().isPrimitive())
                            for (int level = 1; level < Array.getLength(levels); level++)
                                assertNotNull(stats.getSimpleName() + "." + field.getName() + "[" + level + "]", Array.get(levels, level));
                    }
                }
            }
            // Counts only the matching files across the three packages, so adding or removing a
            // stats class means changing this number.
            assertEquals("stats classes", 33, classes);

            // the tables read by type; an unboxed null throws
            for (BuildingType type : BuildingType.values()) {
                // The limit is fetched for levels 1 through the number of BuildingLevel.sixLevel.
                // The values are discarded; only a throw or a logged error fails here.
                for (int level = 1; level <= BuildingLevel.sixLevel.getLevel(); level++)
                    BuildingStats.getBuildingLimit(type, level);
                assertNotNull(BuildingStats.getSize(type).getValue());
                assertNotNull(BuildingStats.getCostType(type));
                assertNotNull(BuildingStats.getProjectileType(type));
                // Attack speed, splash radius, damage type and attack target are required only of
                // types that isDefenseBuilding accepts.
                if (BuildingStats.isDefenseBuilding(type)) {
                    BuildingStats.getAttackSpeed(type);
                    BuildingStats.getSplashRadius(type);
                    assertNotNull(BuildingStats.getDamageType(type));
                    assertNotNull(BuildingStats.getAttackTarget(type));
                }
            }
            // Each unit lookup runs for every UnitType, but only the projectile and the preferred
            // target are checked for null.
            for (UnitType type : UnitType.values()) {
                UnitStats.getHousingSpace(type);
                UnitStats.getTrainingTime(type);
                UnitStats.getBarracksLevel(type);
                assertNotNull(UnitStats.getProjectile(type));
                assertNotNull(UnitStats.getPreferredTarget(type));
            }
            for (ProjectileType type : ProjectileType.values()) {
                ProjectileStats.getMaxLaunchSpeed(type);
                ProjectileStats.isHoming(type);
                assertNotNull(ProjectileStats.getModel(type));
            }
            for (ObstacleType type : ObstacleType.values()) {
                ObstacleStats.getRemovalTime(type);
                assertNotNull(ObstacleStats.getSize(type).getValue());
                assertNotNull(ObstacleStats.getModel(type));
            }
        } finally {
            // Removed in finally so the handler stops collecting even when an assertion above has
            // failed. In that case the errors check below is never reached.
            Logger.getLogger("").removeHandler(handler);
        }
        // Comparing against an empty list makes a failure print every collected message.
        assertEquals("errors logged", new ArrayList<String>(), errors);
    }
}
