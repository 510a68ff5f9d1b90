/*
 * Holds launch limits, gravity, a homing flag and asset names for each projectile type. The static
 * block loads them once from projectilestats.tab into one EnumMap per column. The getters read
 * those maps, scaling speeds by 0.05 and converting angles from degrees to radians on the way out,
 * so the maps keep the table's raw numbers. Every ProjectileType is expected to have a row.
 */
package com.prirevik.greedforgloryt1.game.data.unit;

import com.badlogic.gdx.math.MathUtils;
import com.prirevik.greedforgloryt1.game.world.ProjectileType;

import java.util.EnumMap;
import java.util.Map;

import org.apache.commons.logging.Log;

import com.prirevik.logging.Logs;
import com.prirevik.tsv.TsvLoader;

public class ProjectileStats {

    private static final Log log = Logs.getLog();

    private static final EnumMap<ProjectileType, Float> maxLaunchSpeeds = new EnumMap<ProjectileType, Float>(
            ProjectileType.class);
    private static final EnumMap<ProjectileType, Float> minLaunchSpeeds = new EnumMap<ProjectileType, Float>(
            ProjectileType.class);
    private static final EnumMap<ProjectileType, Float> maxLaunchAngles = new EnumMap<ProjectileType, Float>(
            ProjectileType.class);
    private static final EnumMap<ProjectileType, Float> minLaunchAngles = new EnumMap<ProjectileType, Float>(
            ProjectileType.class);
    private static final EnumMap<ProjectileType, Float> gravities = new EnumMap<ProjectileType, Float>(
            ProjectileType.class);
    private static final EnumMap<ProjectileType, Boolean> homing = new EnumMap<ProjectileType, Boolean>(
            ProjectileType.class);
    private static final EnumMap<ProjectileType, String> textures = new EnumMap<ProjectileType, String>(
            ProjectileType.class);
    private static final EnumMap<ProjectileType, String> models = new EnumMap<ProjectileType, String>(
            ProjectileType.class);

    static {
        Map<ProjectileType, Map<ProjectileStat, String>> statMaps = TsvLoader.loadTable(
                TsvLoader.packagePathOf(ProjectileStats.class) + "projectilestats.tab", ProjectileStat.class, ProjectileType.class);

        for (ProjectileType projectileType : ProjectileType.values()) {
        	Map<ProjectileStat, String> statMap = statMaps.get(projectileType);

        	// Unlike the per-level tables, every missing type is logged, because there is no
        	// top-level cut-off here.
        	if (statMap == null) {
                log.error("Missing row in projectilestats.tab for " + projectileType);
            } else {
                // The four launch limits fall back to defaults when their cell is empty. Gravity
                // has no fallback, so an empty gravity cell throws here and skips homing, texture
                // and model for this type, while the launch limits already put stay.
                try {
                	minLaunchSpeeds.put(projectileType,
                            parseOrDefault(statMap.get(ProjectileStat.MIN_LAUNCH_SPEED), 100f));
                	maxLaunchSpeeds.put(projectileType,
                            parseOrDefault(statMap.get(ProjectileStat.MAX_LAUNCH_SPEED), 1000f));
                	minLaunchAngles.put(projectileType,
                            parseOrDefault(statMap.get(ProjectileStat.MIN_LAUNCH_ANGLE), -90f));
                	maxLaunchAngles.put(projectileType,
                            parseOrDefault(statMap.get(ProjectileStat.MAX_LAUNCH_ANGLE), 90f));
                	gravities.put(projectileType, Float.parseFloat(statMap.get(ProjectileStat.GRAVITY)));
                	// Boolean.parseBoolean gives true only for "true" in any letter case, so a
                	// blank or misspelt cell means not homing.
                	homing.put(projectileType, Boolean.parseBoolean(statMap.get(ProjectileStat.HOMING)));
                	textures.put(projectileType, statMap.get(ProjectileStat.TEXTURE));
                	models.put(projectileType, statMap.get(ProjectileStat.MODEL));
                }catch (Exception e) {
                    log.error("Problem reading in row in projectilestats.tab for type: " + projectileType, e);
                }
            }
        }
    }

    /**
     * Example: a stored 1000 gives 1000 * 0.05 = 50. Like the other getters, this unboxes the map
     * entry, so a type whose row was missing, or failed before this column, throws a
     * NullPointerException.
     */
    public static float getMaxLaunchSpeed(ProjectileType projectileType) {
        return maxLaunchSpeeds.get(projectileType) * 0.05F;
    }

    public static float getMinLaunchSpeed(ProjectileType projectileType) {
        return minLaunchSpeeds.get(projectileType) * 0.05F;
    }

    /**
     * Stored degrees become radians; the default 90 gives about 1.5708, and the default -90 gives
     * about -1.5708.
     */
    public static float getMaxLaunchAngle(ProjectileType projectileType) {
        return maxLaunchAngles.get(projectileType) * MathUtils.degRad;
    }

    public static float getMinLaunchAngle(ProjectileType projectileType) {
        return minLaunchAngles.get(projectileType) * MathUtils.degRad;
    }

    /**
     * An empty cell yields def; anything else must parse as a float, or a NumberFormatException
     * reaches the loader's catch. For example, "" with def 100 gives 100, and "250" gives 250.
     */
    private static Float parseOrDefault(String val, float def) {
        return val.length() == 0 ? Float.valueOf(def) : Float.parseFloat(val);
    }

    /**
     * There is no scaling or default here: gravity is returned exactly as parsed from the table.
     */
    public static float getGravity(ProjectileType projectileType) {
        return gravities.get(projectileType);
    }

    public static boolean isHoming(ProjectileType projectileType) {
        return homing.get(projectileType);
    }

    public static String getModel(ProjectileType projectileType) {
        return models.get(projectileType);
    }

    public static String getTexture(ProjectileType projectileType) {
        return textures.get(projectileType);
    }
}
