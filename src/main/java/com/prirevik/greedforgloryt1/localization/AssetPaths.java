/*
 * Maps game enums and a few parameters to the string names of UI images and building sprites.
 * Every method is a stateless lookup, and the only shared data is the suffix table read by
 * getBuildingSpritePath. Each switch returns a fixed name for the constants it lists and a
 * fallback for any other constant, so a newly added enum value gets the fallback instead of an
 * error. Passing null to any enum-taking method throws a NullPointerException at its switch.
 */
package com.prirevik.greedforgloryt1.localization;

import com.prirevik.greedforgloryt1.game.data.building.BuildingGroup;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.UnitType;

public class AssetPaths {
    
    /**
     * Ordered by building level: index 0 serves level 1 and any out-of-range level, index 1 serves
     * level 2, up to index 8 for level 9.
     */
    private static final String[] SUFFIXES = { "_Blue", "_Teal", "_Green", "_Yellow", "_Orange", "_Red", "_Pink", "_Purple", "_Cobalt" };
    
    /**
     * Returns the title image name for a build-menu group; a group with no case here falls through
     * and keeps the initial value set on the next line.
     */
    public static String getCategoryAssetPath(BuildingGroup category) {
        String titleFile = "";

        switch (category) {

        case ARMY:
            titleFile = "build/buildings_army";
            break;
            
        case DEFENSES:
            titleFile = "build/buildings_defense";
            break;
            
        case RESOURCES:
            titleFile = "build/buildings_resource";
            break;
            
        case SHIELD:
            titleFile = "build/buildings_shield";
            break;
            
        case TREASURE:
            titleFile = "build/buildings_treasure";
            break;
        }

        return titleFile;
    }

    /**
     * Build-menu button image for one building type; the names follow a
     * "build/build_<group>_<name>" pattern, with the town center under "city".
     */
    public static String getBuildingTypeAssetPath(BuildingType buildingType) {

        switch (buildingType) {

        case BARRACKS:
            return "build/build_army_barracks";
        case TRAINING_GROUNDS:
            return "build/build_army_training";
        case WAR_CAMP:
            return "build/build_army_warcamp";

        case ARCHER_TOWER:
            return "build/build_defense_archer";
        case BALLISTA:
            return "build/build_defense_ballista";
        case TREBUCHET:
            return "build/build_defense_trebuchet";
        case WALL:
            return "build/build_defense_wall";
        case WIZARD_SPIRE:
            return "build/build_defense_wizard";
        case BUILDER_SHOP:
            return "build/build_resource_buildershut";
        case GOLD_MINE:
            return "build/build_resource_goldmine";
        case GOLD_HOARD:
            return "build/build_resource_goldstorage";
        case IRON_QUARRY:
            return "build/build_resource_ironquarry";
        case IRON_PIT:
            return "build/build_resource_ironstorage";
        case TOWN_CENTER:
            return "build/build_city_center";
        }

        // Reached for any type without a case above, so it shares the barracks image.
        return "build/build_army_barracks";
    }

    /**
     * Image for one purchase option in the buy screen; the three gold and three iron tiers map to
     * suffixes 1 to 3 in the order ten, half, fill.
     */
    public static String getBuyOptionAssetPath(ActionType actionType) {

        switch (actionType) {
        
        case TEN_GOLD:
            return "buy/buy_gold1";

        case HALF_GOLD:
            return "buy/buy_gold2";

        case FILL_GOLD:
            return "buy/buy_gold3";

        case TEN_IRON:
            return "buy/buy_iron1";

        case HALF_IRON:
            return "buy/buy_iron2";

        case FILL_IRON:
            return "buy/buy_iron3";
            
        case BUY_ONE_DAY_SHIELD:
            return "buy/shield_oneday";

        case BUY_TWO_DAY_SHIELD:
            return "buy/shield_twoday";

        case BUY_ONE_WEEK_SHIELD:
            return "buy/shield_week";
        }

        // Any action type that is not a purchase option reaches this line and gets this value.
        return "";
    }

    /**
     * Builds the name by plain concatenation, e.g. "gold" gives "buy/buy_gold"; a null argument
     * gives "buy/buy_null".
     */
    public static String getBuyIconPath(String resourceType) {
        return "buy/buy_" + resourceType;
    }

    /**
     * Train-popup icon per unit type; this method and the three that follow use the same case
     * order and file stems, differing only in the "icon_train", "image_info", "icon_queue",
     * "icon_log" or "icon_attack" prefix.
     */
    public static String getTrainIconPath(UnitType unitType) {

        switch (unitType) {
        case GOBLIN_MANIAC:
            return "popup/icon_train_goblin";

        case HALFLING:
            return "popup/icon_train_hobbit";

        case BRUTE:
            return "popup/icon_train_troll";

        case ELVEN_ARCHER:
            return "popup/icon_train_archer";

        case WIZARD:
            return "popup/icon_train_wizard";
            
        case KNIGHT:
            return "popup/icon_train_ranger";
            
        case GRIFFIN:
            return "popup/icon_train_griffin";
        }

        // Unit types without a case share the KNIGHT file; the same fallback is used by the info,
        // queue, log and attack lookups below.
        return "popup/icon_train_ranger";
    }

    /**
     * Large info image shown in the unit popup, same stem mapping as getTrainIconPath.
     */
    public static String getInfoImagePath(UnitType unitType) {

        switch (unitType) {
        case GOBLIN_MANIAC:
            return "popup/image_info_goblin";

        case HALFLING:
            return "popup/image_info_hobbit";

        case BRUTE:
            return "popup/image_info_troll";

        case ELVEN_ARCHER:
            return "popup/image_info_archer";

        case WIZARD:
            return "popup/image_info_wizard";
            
        case KNIGHT:
            return "popup/image_info_ranger";
            
        case GRIFFIN:
            return "popup/image_info_griffin";
        }

        return "popup/image_info_ranger";
    }

    /**
     * Queue icon for a unit in training, same stem mapping as getTrainIconPath.
     */
    public static String getQueueIconPath(UnitType unitType) {

        switch (unitType) {
        case GOBLIN_MANIAC:
            return "popup/icon_queue_goblin";

        case HALFLING:
            return "popup/icon_queue_hobbit";

        case BRUTE:
            return "popup/icon_queue_troll";

        case ELVEN_ARCHER:
            return "popup/icon_queue_archer";

        case WIZARD:
            return "popup/icon_queue_wizard";
            
        case KNIGHT:
            return "popup/icon_queue_ranger";
            
        case GRIFFIN:
            return "popup/icon_queue_griffin";
        }

        return "popup/icon_queue_ranger";
    }

    /**
     * Icon for a unit in the battle log, same stem mapping as getTrainIconPath.
     */
    public static String getLogIconPath(UnitType unitType) {

        switch (unitType) {
        case GOBLIN_MANIAC:
            return "popup/icon_log_goblin";

        case HALFLING:
            return "popup/icon_log_hobbit";

        case BRUTE:
            return "popup/icon_log_troll";

        case ELVEN_ARCHER:
            return "popup/icon_log_archer";

        case WIZARD:
            return "popup/icon_log_wizard";
            
        case KNIGHT:
            return "popup/icon_log_ranger";
            
        case GRIFFIN:
            return "popup/icon_log_griffin";
        }

        return "popup/icon_log_ranger";
    }

    /**
     * Icon for a unit in the attack menu, same stem mapping as getTrainIconPath.
     */
    public static String getAttackIconPath(UnitType unitType) {

        switch (unitType) {
        case GOBLIN_MANIAC:
            return "popup/icon_attack_goblin";

        case HALFLING:
            return "popup/icon_attack_hobbit";

        case BRUTE:
            return "popup/icon_attack_troll";

        case ELVEN_ARCHER:
            return "popup/icon_attack_archer";

        case WIZARD:
            return "popup/icon_attack_wizard";
            
        case KNIGHT:
            return "popup/icon_attack_ranger";
            
        case GRIFFIN:
            return "popup/icon_attack_griffin";
        }

        return "popup/icon_attack_ranger";
    }

    /**
     * Returns the sprite for a building at a given level as a base name plus a level suffix, e.g.
     * WALL at level 3 gives "buildings/Wall_Green".
     */
    public static String getBuildingSpritePath(BuildingType buildingType, int level) {
        
        // Default covers level 1 and every level outside 2 to 9.
        String suffix = SUFFIXES[0];
        // Accepts levels 2 to 9 only: level 10 gives index 9, which equals SUFFIXES.length, and
        // level 0 or below gives a negative index, so both keep the "_Blue" default instead of
        // throwing.
        if(level - 1 > 0 && level - 1 < SUFFIXES.length) {
            suffix = SUFFIXES[level - 1];
        }
        
        switch (buildingType) {
        
        // ARMY
        case BARRACKS:                   
            return "buildings/Barracks" + suffix;
        case TRAINING_GROUNDS:
            return "buildings/Training_Grounds" + suffix;
        case WAR_CAMP:
            return "buildings/Warcamp" + suffix;
            
        // DEFENSE
        case ARCHER_TOWER:             
            return "buildings/Archer_Tower" + suffix;
        case BALLISTA:
            return "buildings/Ballista" + suffix;
        case TREBUCHET:     
            return "buildings/Trebuchet" + suffix;
        case WALL:
            return "buildings/Wall" + suffix;
        case WIZARD_SPIRE:
            return "buildings/Wizard_Tower" + suffix;
        
        // RESOURCE
        case GOLD_MINE:
            return "buildings/Gold_Mine" + suffix;
        case GOLD_HOARD:
            return "buildings/Gold_Storage" + suffix;
        case IRON_QUARRY:
            return "buildings/Iron_Quarry" + suffix;
        case IRON_PIT:
            return "buildings/Iron_Stockpile" + suffix;      

        // MAIN
        case TOWN_CENTER:
            return "buildings/City_Center" + suffix;
        }

        // Types with no case, such as BUILDER_SHOP, get the barracks sprite with the same level
        // suffix.
        return "buildings/Barracks" + suffix;
    }
}
