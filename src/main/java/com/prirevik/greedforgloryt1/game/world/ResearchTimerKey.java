/*
 * A single-constant key naming the research end-time timer.
 */
package com.prirevik.greedforgloryt1.game.world;

public enum ResearchTimerKey {
    RESEARCH_END_TIME,
}
