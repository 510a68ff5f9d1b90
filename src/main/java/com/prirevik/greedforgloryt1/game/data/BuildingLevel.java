/*
 * Enumerates building levels ONE through ELEVEN, each holding its number 1 to 11. It also names
 * aliases that the stats classes read as their top level to size their per-level arrays. Several
 * aliases resolve to the very same constant: goldHoardMaxLevel, nineLevel and nineLevelTwo are all
 * NINE and compare equal with ==.
 */
package com.prirevik.greedforgloryt1.game.data;

public enum BuildingLevel {

	ONE(1),
	TWO(2),
	THREE(3),
	FOUR(4),
	FIVE(5),
	SIX(6),
	SEVEN(7),
	EIGHT(8),
	NINE(9),
	TEN(10),
	ELEVEN(11);
	
	/**
	 * Each alias refers to an existing constant and creates no new value. Pointing an alias
	 * elsewhere changes the array length of any stats class that reads it, because that length is
	 * the alias level plus one.
	 */
	public static final BuildingLevel startLevel = ONE;
	public static final BuildingLevel sixLevel = SIX;
	public static final BuildingLevel fiveLevel = FIVE;
	public static final BuildingLevel nineLevel = NINE;
	public static final BuildingLevel nineLevelTwo = NINE;
	public static final BuildingLevel goldHoardMaxLevel = NINE;
	public static final BuildingLevel nineLevelThree = NINE;
	public static final BuildingLevel barracksMaxLevel = SEVEN;
	public static final BuildingLevel sixLevelTwo = SIX;
	public static final BuildingLevel fiveLevelTwo = FIVE;
	public static final BuildingLevel ballistaMaxLevel = SEVEN;
	public static final BuildingLevel archerTowerMaxLevel = SEVEN;
	public static final BuildingLevel sixLevelThree = SIX;
	public static final BuildingLevel fourLevel = FOUR;
	public static final BuildingLevel sevenLevel = SEVEN;
	public static final BuildingLevel threeLevel = THREE;
	public static final BuildingLevel hiddenArchersMaxLevel = SIX;
	public static final BuildingLevel oneLevel = ONE;
	public static final BuildingLevel oneLevelTwo = ONE;
	public static final BuildingLevel oneLevelThree = ONE;
	public static final BuildingLevel fourLevelTwo = FOUR;
	public static final BuildingLevel fourLevelThree = FOUR;
	public static final BuildingLevel fourLevelFour = FOUR;
	public static final BuildingLevel fourLevelFive = FOUR;
	public static final BuildingLevel fourLevelSix = FOUR;
	public static final BuildingLevel fourLevelSeven = FOUR;
	public static final BuildingLevel fourLevelEight = FOUR;
	public static final BuildingLevel fourLevelNine = FOUR;
	public static final BuildingLevel dragonMaxLevel = FOUR;
	public static final BuildingLevel threeLevelTwo = THREE;
	public static final BuildingLevel threeLevelThree = THREE;
	
	private final int level;
	
	private BuildingLevel(int level) {
		this.level = level;
	}
	
	/**
	 * Returns the number given at declaration, which the stats loaders use directly as an array
	 * index; for example SEVEN gives 7.
	 */
	public int getLevel() {
		return this.level;
	}	
}
