/*
 * Loads wizard tower statistics for each level from wizardtowerstats.tab, found through this
 * class's package path, when the class is first initialized. The static block receives rows keyed
 * by BuildingLevel with cells keyed by WizardTowerStatColumn. It writes each converted cell into
 * the public array slot at level.getLevel(): numbers go through Integer.parseInt, the build time
 * goes through StatParsers.parseDuration, and text is kept as read. Bad or missing rows are
 * logged, not thrown, and leave defaults behind.
 */
package com.prirevik.greedforgloryt1.game.data.building;

import java.util.Map;

import org.apache.commons.logging.Log;

import com.prirevik.logging.Logs;
import com.prirevik.tsv.TsvLoader;
import com.prirevik.greedforgloryt1.game.data.BuildingLevel;
import com.prirevik.greedforgloryt1.game.data.StatParsers;

public class WizardTowerStats {
    private static final Log log = Logs.getLog();
    /**
     * Caps the stored levels; with threeLevel the arrays are sized threeLevel.getLevel() + 1 so
     * that index is in range.
     */
    private static final BuildingLevel lastLevel = BuildingLevel.threeLevel;

    /**
     * Damage is the first cell parsed, so a bad DAMAGE value leaves every other slot for that
     * level at its default as well.
     */
    public static final int[] damage = new int[lastLevel.getLevel() + 1];
    public static final int[] hp = new int[lastLevel.getLevel() + 1];
    public static final int[] cost = new int[lastLevel.getLevel() + 1];
    public static final long[] time = new long[lastLevel.getLevel() + 1];
    public static final int[] exp = new int[lastLevel.getLevel() + 1];
    public static final String[] texture = new String[lastLevel.getLevel() + 1];
    public static final String[] model = new String[lastLevel.getLevel() + 1];
    public static final int[] keepLevel = new int[lastLevel.getLevel() + 1];
    public static final String[] groundTexture = new String[lastLevel.getLevel() + 1];
    public static final String[] buildModel = new String[lastLevel.getLevel() + 1];
    public static final String[] buildTexture = new String[lastLevel.getLevel() + 1];
    public static final String[] buildGround = new String[lastLevel.getLevel() + 1];

    static {
        Map<BuildingLevel, Map<WizardTowerStatColumn, String>> tmp = TsvLoader.loadTable(TsvLoader.packagePathOf(WizardTowerStats.class)
                        + "wizardtowerstats.tab",
                WizardTowerStatColumn.class, BuildingLevel.class);
        // Walks every BuildingLevel value, so levels beyond threeLevel are reached and handled by
        // the absent-row check below.
        for (BuildingLevel level : BuildingLevel.values()) {
            Map<WizardTowerStatColumn, String> data = tmp.get(level);
            if (data == null) {
                // Only levels within the array range are expected in the file; a gap there is
                // logged, while higher levels are skipped without a message.
                if (level.getLevel() <= lastLevel.getLevel()) {
                    log.error("Missing row in wizardtowerstats.tab for " + String.valueOf(level));
                }
                continue;
            }
            try {
                damage[level.getLevel()] = Integer.parseInt(data.get(WizardTowerStatColumn.DAMAGE));
                hp[level.getLevel()] = Integer.parseInt(data.get(WizardTowerStatColumn.HP));
                cost[level.getLevel()] = Integer.parseInt(data.get(WizardTowerStatColumn.COST));
                time[level.getLevel()] = StatParsers.parseDuration(data.get(WizardTowerStatColumn.TIME));
                exp[level.getLevel()] = Integer.parseInt(data.get(WizardTowerStatColumn.EXP));
                texture[level.getLevel()] = data.get(WizardTowerStatColumn.TEXTURE);
                model[level.getLevel()] = data.get(WizardTowerStatColumn.MODEL);
                keepLevel[level.getLevel()] = Integer.parseInt(data.get(WizardTowerStatColumn.KEEP_LEVEL));
                groundTexture[level.getLevel()] = data.get(WizardTowerStatColumn.GROUND_TEXTURE);
                buildModel[level.getLevel()] = data.get(WizardTowerStatColumn.BUILD_MODEL);
                buildTexture[level.getLevel()] = data.get(WizardTowerStatColumn.BUILD_TEXTURE);
                buildGround[level.getLevel()] = data.get(WizardTowerStatColumn.BUILD_GROUND);
            } catch (Exception ex) {
                log.error("Problem reading in row in wizardtowerstats.tab for level: " + String.valueOf(level), ex);
            }
        }
    }
}
