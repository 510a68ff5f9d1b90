/*
 * Turns ACRA crash data into ErrorReport messages and hands them to a MessageSender, queueing the
 * raw CrashReportData in a list while no sender is set. setSink stores the sender and then replays
 * the queue through send, so reports raised before networking was ready go out in the order they
 * arrived. The string given to setUserComment is read at send time and becomes each report's
 * deviceID.
 */
package com.prirevik.greedforgloryt1.localization;

import com.badlogic.gdx.Gdx;
import com.prirevik.greedforgloryt1.net.MessageSender;
import com.prirevik.greedforgloryt1.net.message.ErrorReport;
import com.prirevik.greedforgloryt1.net.message.Platform;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

/**
 * Sends ACRA crash reports to our backend.
 */
public class CrashReportSender implements ReportSender {

    private static final String LOG_TAG = CrashReportSender.class.getName();

    /**
     * Raw reports held while sink is null; only setSink empties it.
     */
    private List pendingReports = new LinkedList();
    private MessageSender sink;
    private String userComment = "";

    /**
     * Sends a report to the backend.
     */
    @Override
    public void send( CrashReportData crashInfo ) throws ReportSenderException {
        if (sink != null) {
            final ErrorReport report = new ErrorReport();
            report.deviceID = userComment;
            report.platform = Platform.ANDROID;
            report.errorTime.setTime( System.currentTimeMillis() );
            // Each ACRA key is cast to ReportField and its enum name becomes the string key in
            // reportData, with the value put in as it is.
            for (Map.Entry value : crashInfo.entrySet()) {
                report.reportData.put( ((ReportField) value.getKey()).name(), value.getValue() );
            }
            sink.sendMessage( report );
        } else {
            // Queue this up until a sink has been set
            pendingReports.add( crashInfo );
        }
    }

    /**
     * Sets the crash report sink and sends the queued reports.
     */
    public void setSink( MessageSender sink ) {
        // Assigned before the replay so that, with a non-null sink, each queued report takes the
        // sending branch of send instead of being queued again.
        this.sink = sink;
        Iterator i = pendingReports.iterator();
        while (i.hasNext()) {
            try {
                send( (CrashReportData) i.next() );
            } catch (ReportSenderException ex) {
                Gdx.app.error( LOG_TAG, "Failed to send pre-network crash reports", ex );
            }
        }
        pendingReports.clear();
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }
}
