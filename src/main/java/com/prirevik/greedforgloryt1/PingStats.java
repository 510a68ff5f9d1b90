package com.prirevik.greedforgloryt1;

/**
 * Ping figures gathered between two performance reports. Guarded by synchronizing on the instance.
 */
class PingStats {
    int count;
    int minLatency;
    int maxLatency;
    int totalLatency;
    int minServerTime;
    int maxServerTime;
    int totalServerTime;
    int lostCount;
    int lastMs;
    int slowCount;

    void reset() {
        count = 0;
        minLatency = 0;
        maxLatency = 0;
        totalLatency = 0;
        minServerTime = 0;
        maxServerTime = 0;
        totalServerTime = 0;
        lostCount = 0;
        lastMs = 0;
        slowCount = 0;
    }
}
