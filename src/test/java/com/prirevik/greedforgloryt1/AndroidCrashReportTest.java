/*
 * Runs ACRA the way the application starts it, reports one silent exception and waits for ACRA's
 * sender thread to pass it to the game's CrashReportSender. The report then waits in the sender,
 * not in ACRA's files, until a message sink is set. The first sink receives it as one ErrorReport,
 * and a second sink receives nothing more.
 */
package com.prirevik.greedforgloryt1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prirevik.greedforgloryt1.localization.CrashReportSender;
import com.prirevik.greedforgloryt1.net.message.ErrorReport;
import com.prirevik.greedforgloryt1.net.message.Platform;
import com.prirevik.grunt.net.Message;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ACRA as the application starts it, with the game's CrashReportSender.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidCrashReportTest {

    @Test
    public void aCrashReportIsKeptUntilThereIsAConnection() throws Exception {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("the town fell over"));
        // ACRA's sender thread deletes the report's file once the sender has taken it: with no connection yet, it keeps it
        long end = System.currentTimeMillis() + 20000L;
        // Polls every 100 ms for up to 20 seconds and stops early once no .stacktrace file is
        // left; if the deadline passes first, the assert below fails.
        while (app.getFilesDir().list((dir, name) -> name.endsWith(".stacktrace")).length > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(0, app.getFilesDir().list((dir, name) -> name.endsWith(".stacktrace")).length);

        final List<Message> sent = new ArrayList<Message>();
        CrashReportSender sender = app.getCrashReportSender();
        // The user comment set here comes back as the report's deviceID, so it must be set before
        // the sink that sends the report.
        sender.setUserComment("a1b2c3d4e5f60718");
        // The report is sent while the sink is being set: the size is checked on the next line
        // with no wait.
        sender.setSink(sent::add);

        assertEquals(1, sent.size());
        ErrorReport report = (ErrorReport) sent.get(0);
        assertEquals("a1b2c3d4e5f60718", report.deviceID);
        assertEquals(Platform.ANDROID, report.platform);
        assertTrue(report.reportData.get("STACK_TRACE").toString().contains("the town fell over"));
        // a restarted game's connection doesn't get it again
        sender.setSink(sent::add);
        assertEquals(1, sent.size());
    }
}
