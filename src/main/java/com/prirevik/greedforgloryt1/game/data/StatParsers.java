/*
 * Static helpers that turn text cells from the stat tables into numbers: durations into
 * milliseconds, "WxH" sizes into a pair, and hourly rates into milliseconds per unit.
 */
package com.prirevik.greedforgloryt1.game.data;

import com.prirevik.greedforgloryt1.AssetEntry;

import java.util.concurrent.TimeUnit;

public class StatParsers {

	/**
	 * Expects "<integer> <unit>" with a single space and a unit of s, m, h or d; "30 m" gives
	 * 1800000. Any other unit throws IllegalArgumentException, and a string with no space throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static long parseDuration(final String s) {
        final String[] parts = s.split(" ");
        if (parts[1].equals("s")) {
            return TimeUnit.MILLISECONDS.convert(Long.parseLong(parts[0]), TimeUnit.SECONDS);
        }
        if (parts[1].equals("m")) {
            return TimeUnit.MILLISECONDS.convert(Long.parseLong(parts[0]), TimeUnit.MINUTES);
        }
        if (parts[1].equals("h")) {
            return TimeUnit.MILLISECONDS.convert(Long.parseLong(parts[0]), TimeUnit.HOURS);
        }
        if (parts[1].equals("d")) {
            return TimeUnit.MILLISECONDS.convert(Long.parseLong(parts[0]), TimeUnit.DAYS);
        }
        throw new IllegalArgumentException(s + " is not a valid time string");
    }
	
	public static AssetEntry<Integer, Integer> parseGridSize(String gridSize) {
		String[] size = gridSize.split("x");
		return new AssetEntry<Integer, Integer>(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
	}
	
	/**
	 * Reads s as units per hour, so "400" gives 3600 / 400 = 9.0 seconds, which becomes 9000 ms.
	 */
	public static long parseMillisPerUnit(final String s) {
        final float millisPerUnit = 3600.0f / Integer.parseInt(s);
        return (long)(millisPerUnit * 1000.0f);
    }
	
}
