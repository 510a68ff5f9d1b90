package com.prirevik.greedforgloryt1;

import android.app.Application;

import com.prirevik.greedforgloryt1.localization.CrashReportSender;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * Starts crash reporting before anything else runs. The reports go to our backend through the CrashReportSender, which keeps
 * them until the game has a connection to hand them to.
 */
@ReportsCrashes( formKey = "" )
public class GameApplication extends Application {

    private final CrashReportSender crashReportSender = new CrashReportSender();

    @Override
    public void onCreate() {
        super.onCreate();
        ACRA.init( this );
        ACRA.getErrorReporter().setReportSender( crashReportSender );
    }

    public CrashReportSender getCrashReportSender() {
        return crashReportSender;
    }
}
