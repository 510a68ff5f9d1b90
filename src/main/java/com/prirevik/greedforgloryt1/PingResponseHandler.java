/*
 * Records round-trip latency and server time from each PingMessage into the client's shared
 * pingStats. Under one lock on that object, it updates the minimums, maximums, running totals and
 * sample count. It runs on whatever thread calls handle and does not post to the application
 * thread.
 */
package com.prirevik.greedforgloryt1;

import com.prirevik.grunt.net.Connection;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.MessageHandler;
import com.prirevik.greedforgloryt1.net.message.PingMessage;

class PingResponseHandler implements MessageHandler {

    PingResponseHandler(MainGame client) {
        this.client = client;
    }

    @Override
    public void handle(Connection connection, Message message) {
        this.handlePing(connection, (PingMessage)message);
    }

    public void handlePing(Connection connection, PingMessage message) {
        // Latency in milliseconds is the current System.currentTimeMillis() minus the message's
        // sentTime; for example, a sentTime taken 40 ms ago gives 40.
        long latency = System.currentTimeMillis() - message.sentTime;
        synchronized(this.client.pingStats) {
            // The first sample sets both the minimum and the maximum
            if(this.client.pingStats.count==0) {
                this.client.pingStats.maxLatency = (int)latency;
                this.client.pingStats.minLatency = this.client.pingStats.maxLatency;
                this.client.pingStats.maxServerTime = message.serverTime.intValue();
                this.client.pingStats.minServerTime = this.client.pingStats.maxServerTime;
            } else {
                // Example: after a first sample of 40 ms, a second sample of 60 ms leaves the
                // minimum at 40, the maximum at 60, totalLatency at 100 and count at 2.
                this.client.pingStats.maxLatency = Math.max((int)latency, this.client.pingStats.maxLatency);
                this.client.pingStats.minLatency = Math.min((int)latency, this.client.pingStats.minLatency);
                this.client.pingStats.maxServerTime = Math.max(message.serverTime.intValue(), this.client.pingStats.maxServerTime);
                this.client.pingStats.minServerTime = Math.min(message.serverTime.intValue(), this.client.pingStats.minServerTime);
            }

            this.client.pingStats.totalLatency = (int)(this.client.pingStats.totalLatency + latency);
            this.client.pingStats.totalServerTime = (int)(this.client.pingStats.totalServerTime + message.serverTime);
            // The count is raised last, after the bounds and totals, so the first-sample branch
            // sees 0 only until one sample has been recorded.
            ++this.client.pingStats.count;
        }
    }

    final MainGame client;
}
