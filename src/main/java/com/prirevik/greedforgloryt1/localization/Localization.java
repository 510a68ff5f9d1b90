/*
 * Looks up player-facing text in resource bundles, using a separate bundle for each category such
 * as tips, buildings, units and tutorial steps. It also turns durations and a few attack-related
 * enums into display strings. Most lookups come in two forms: one uses the locale captured when
 * the class loads, and the other takes an explicit locale. Both forms end in getBundleString,
 * which returns a caller-chosen fallback when a key is absent. formatString layers String.format
 * over the generic bundle.
 */
package com.prirevik.greedforgloryt1.localization;

import com.prirevik.greedforgloryt1.util.localization.Language;
import com.prirevik.greedforgloryt1.game.data.building.AttackMode;
import com.prirevik.greedforgloryt1.game.data.unit.AttackLocation;
import com.prirevik.greedforgloryt1.game.data.unit.AttackStyle;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.ObstacleType;
import com.prirevik.greedforgloryt1.net.message.TutorialStep;
import com.prirevik.greedforgloryt1.net.message.UnitType;

import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

public class Localization {
  
  /**
   * Read once at class initialization and never reassigned here. The one-argument overloads
   * therefore ignore later changes to the JVM default locale.
   */
  private static Locale defaultLocale = Locale.getDefault();
  
  
  //////////////////////////////////////////
  //
  //        TIP LOCALIZATION
  //
  //////////////////////////////////////////
  
  public static String getTip(int tipNum) {
    return getTip(tipNum, defaultLocale);
  }
  
  public static String getTip(int tipNum, Locale locale) {
    // The key is built as "tip" plus the number, so 3 becomes "tip3". A missing tip yields an
    // empty string rather than the key.
    return getBundleString("com.prirevik.greedforgloryt1.util.localization.tips", "tip" + tipNum, locale, "");
  }
  
  
  
  //////////////////////////////////////////
  //
  //        BUILDING LOCALIZATION
  //
  //////////////////////////////////////////

  public static String getBuildingName(BuildingType buildingType) {
    return getBuildingName(buildingType, defaultLocale);
  }
  
  public static String getBuildingName(BuildingType buildingType, Locale locale) {
    // The bundle key is the enum constant's name(), while the fallback is toString(). These can
    // differ if the enum overrides toString.
    return getBundleString("com.prirevik.greedforgloryt1.util.localization.buildings", buildingType.name(), locale, buildingType.toString());
  }
  
  public static String getBuildingNormCaseName(BuildingType buildingType) {
    return getBuildingNormCaseName(buildingType, defaultLocale);
  }
  
  public static String getBuildingNormCaseName(BuildingType buildingType, Locale locale) {
    // Uses the same keys as getBuildingName but reads them from a separate bundle holding a
    // different casing of the names.
    return getBundleString("com.prirevik.greedforgloryt1.util.localization.buildingsNormCase", buildingType.name(), locale, buildingType.toString());
  }

  
  
  //////////////////////////////////////////
  //
  //        OBSTACLE LOCALIZATION
  //
  //////////////////////////////////////////
  
  public static String getObstacleName(ObstacleType obstacleType) {
    return getObstacleName(obstacleType, defaultLocale);
  }
  
  public static String getObstacleName(ObstacleType obstacleType, Locale locale) {
    return getBundleString("com.prirevik.greedforgloryt1.util.localization.obstacles", obstacleType.name(), locale, obstacleType.toString());
  }
  
  
  
  //////////////////////////////////////////
  //
  //        GENERIC LOCALIZATION
  //
  //////////////////////////////////////////
  
  public static String getGenericString(String key) {
    return getGenericString(key, defaultLocale);
  }
  
  public static String getGenericString(String key, Locale locale) {
    // Falls back to the key itself, so an untranslated entry shows its raw key instead of an empty
    // string.
    return getBundleString("com.prirevik.greedforgloryt1.util.localization.generic", key, locale, key);
  }



  //////////////////////////////////////////
  //
  //        ACTION LOCALIZATION
  //
  //////////////////////////////////////////

  public static String getShopActionName(ActionType action) {
    return getShopActionName(action, defaultLocale);
  }
  
  public static String getShopActionName(ActionType action, Locale locale) {
    return getBundleString("com.prirevik.greedforgloryt1.util.localization.actions", action.name(), locale, action.toString());
  }
  
  
  
  //////////////////////////////////////////
  //
  //        ELEMENT LOCALIZATION
  //
  //////////////////////////////////////////
  
  public static String getElementInfo(BuildingType buildingType) {
    // Always uses defaultLocale and falls back to name(), not toString(). It shares the
    // elementInfo bundle with the UnitType overload, so building and unit constant names share one
    // key space.
    return getBundleString("com.prirevik.greedforgloryt1.util.localization.elementInfo", buildingType.name(), defaultLocale, buildingType.name());
  }
  
  public static String getElementInfo(UnitType unitType) {
    return getBundleString("com.prirevik.greedforgloryt1.util.localization.elementInfo", unitType.name(), defaultLocale, unitType.name());
  }
  
  
  
  //////////////////////////////////////////
  //
  //        UNIT LOCALIZATION
  //
  //////////////////////////////////////////
  
  public static String getUnitName(UnitType unitType) {
    return getUnitName(unitType, defaultLocale);
  }
  
  public static String getUnitName(UnitType unitType, Locale locale) {
    return getBundleString("com.prirevik.greedforgloryt1.util.localization.units", unitType.name(), locale, unitType.toString());
  }

  
  
  //////////////////////////////////////////
  //
  //        CAMPAIGN LOCALIZATION
  //
  //////////////////////////////////////////
  
  public static String getCampaignString(String key) {
    return getCampaignString(key, defaultLocale);
  }
  
  public static String getCampaignString(String key, Locale locale) {
    return getBundleString("com.prirevik.greedforgloryt1.util.localization.campaign", key, locale, key);
  }
  
  
  //////////////////////////////////////////
  //
  //        TUTORIAL LOCALIZATION
  //
  //////////////////////////////////////////
  
  public static String getTutorialText(TutorialStep step) {
    return getTutorialText(step, defaultLocale);
  }
  
  public static String getTutorialText(TutorialStep step, Locale locale) {
    // A missing tutorial step gives an empty string.
    return getBundleString("com.prirevik.greedforgloryt1.util.localization.tutorial", step.name(), locale, "");
  }
  
  public static String getTutorialText(String key) {
    return getTutorialText(key, defaultLocale);
  }
  
  /**
   * Reads the same tutorial bundle by an arbitrary key, for entries that have no TutorialStep
   * constant.
   */
  public static String getTutorialText(String key, Locale locale) {
    return getBundleString("com.prirevik.greedforgloryt1.util.localization.tutorial", key, locale, "");
  }



  //////////////////////////////////////////
  //
  //        UTILITIES
  //
  //////////////////////////////////////////
  
  public static String formatString(String key, Object... args) {
    return formatString(key, defaultLocale, args);
  }
  
  public static String formatString(String key, Locale locale, Object... args) {
    String format;
    try {
      // The generic string serves as the format pattern. If the key is missing, the key itself
      // becomes the pattern. A bad pattern or mismatched arguments throw, and the catch turns
      // arguments ("a", 2) into "[a, 2]".
      format = String.format(getGenericString(key, locale), args);
    } catch (Exception e) {
      // Formatting failed, fall back to listing the arguments
      format = Arrays.toString(args);
    }
    return format;
  }
  
  public static String getBundleString(String bundleName, String key, Locale locale, String defaultString) {
    // Only MissingResourceException from getString is caught below. Anything thrown while loading
    // the bundle propagates to the caller.
    ResourceBundle bundle = BundleLoader.loadBundle(bundleName, locale);
    try {
      // Interning makes equal translated strings share one instance across repeated lookups.
      return bundle.getString(key).intern();
    } catch (MissingResourceException e) {
      return defaultString;
    }
  }
  
  public static Locale toLocale(Language language) {
    // Builds a language-only Locale with no country or variant.
    return new Locale(language.getCode());
  }
  
  /**
   * level counts how many non-zero units have been written, and the method returns once it reaches
   * maxLevel. Zero units are skipped and do not count toward the limit. For example, 90061000 ms
   * with maxLevel 2 gives "1d 1h ", and 3601000 ms with maxLevel 2 gives "1h 1s". An early return
   * keeps the trailing space.
   */
  public static String formatDuration(long timeInMilliseconds, int maxLevel) {
    StringBuilder bob = new StringBuilder();
    int level = 0;
    if (timeInMilliseconds > 0) {
      // TimeUnit.convert truncates, so each unit takes its whole part and the remainder is
      // subtracted before the next smaller unit.
      long days = TimeUnit.DAYS.convert(timeInMilliseconds, TimeUnit.MILLISECONDS);
      if (days > 0) {
        bob.append(days + "d ");
        timeInMilliseconds -= TimeUnit.MILLISECONDS.convert(days, TimeUnit.DAYS);
        ++level;
      }
      // With maxLevel 0, a positive time returns "" when under a day, or just the days part
      // otherwise.
      if (level >= maxLevel)
        return bob.toString();
      
      long hours = TimeUnit.HOURS.convert(timeInMilliseconds, TimeUnit.MILLISECONDS);
      if (hours > 0) {
        bob.append(hours + "h ");
        timeInMilliseconds -= TimeUnit.MILLISECONDS.convert(hours, TimeUnit.HOURS);
        ++level;
      }
      if (level >= maxLevel)
        return bob.toString();
      
      long minutes = TimeUnit.MINUTES.convert(timeInMilliseconds, TimeUnit.MILLISECONDS);
      if (minutes > 0) {
        bob.append(minutes + "m ");
        timeInMilliseconds -= TimeUnit.MILLISECONDS.convert(minutes, TimeUnit.MINUTES);
        ++level;
      }
      if (level >= maxLevel)
        return bob.toString();
      
      // Leftover milliseconds are rounded up, so a 1500 ms remainder prints "2s". A zero remainder
      // adds nothing, so exactly 60000 ms gives "1m ".
      long seconds = (long) Math.ceil(timeInMilliseconds / 1000.0f);
      if (seconds > 0) {
        bob.append(seconds + "s");
      }
    } else {
      // Zero and negative durations both print "0s".
      bob.append("0s");
    }
    return bob.toString();
  }
  
  public static String formatDuration(long timeInMilliseconds) {
      // Four levels cover days through seconds, so no unit is cut off.
      return formatDuration(timeInMilliseconds, 4);
  }
  /**
   * These labels are fixed English strings and are not read from bundles. Any constant without a
   * case is shown by its name().
   */
  public static CharSequence getUnitDomainName(AttackLocation domain) {
    switch (domain) {
      case AIR:
        return "Air";
      case AIR_AND_GROUND:
        return "Air & Ground";
      case GROUND:
        return "Ground";
      default:
        return domain.name();
    
    }
  }


  /**
   * Same fixed-English mapping for attack styles, with name() for anything unlisted.
   */
  public static CharSequence getUnitRoleName(AttackStyle roleType) {
    switch (roleType) {
      case HEAL:
        return "Healing";
      case MELEE:
        return "Melee";
      case NONE:
        return "None";
      case RANGED:
        return "Ranged";
      case SPLASH:
        return "Splash";
      default:
        return roleType.name();
    
    }
  }
  
  /**
   * Maps building attack modes to fixed English labels. Unlisted modes fall back to name().
   */
  public static CharSequence getBuildingTargetModeName(AttackMode attackMode) {
    switch (attackMode) {
      case SINGLE:
        return "Single Target";
      case SPLASH:
        return "Splash";
      default:
        return attackMode.name();

    }
  }
}
