package com.prirevik.greedforgloryt1.localization;

/**
 * Converts absolute times to times relative to {@link #timeOffset}.
 */
public class ClockOffset {
    /**
     * Offset subtracted from absolute times.
     */
    public static long timeOffset = 0L;

    /**
     * Converts an absolute time into a relative time.
     *
     * @param absoluteTime Absolute time.
     * @return {@code absoluteTime} minus {@link #timeOffset}.
     */
    public static long toRelativeTime(long absoluteTime) {
        return absoluteTime - timeOffset;
    }
}
