/*
 * Runs the app screen by screen in one loop. The loop holds a controller for the current activity,
 * takes each newly started intent, idles the main looper, and prints new Ads log lines and new
 * dialogs. Every new screen, log line or dialog restarts an 8 s quiet window, and the run ends
 * when that window passes with nothing new.
 */
package com.syvofen.whitetaildeerhuntingcalls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (the host's part): opens the manifest's launcher activity as Android would, then each
 * activity that is started in turn, taps a waiting dialog's only button, and prints what happens.
 * Not a test: surefire's default run leaves it out; the README tells how to start it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Passing -Doffline=true removes the active network, so the stub's load fails.
        if (Boolean.getBoolean("offline")) shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Resolved from the manifest's launcher entry, as Android would do it.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> current = null;
        AlertDialog dialog = null;
        // Counts the Ads lines already printed, so each line is printed once.
        int logs = 0;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 8000) {
            if (next != null) {
                // Only a screen that has finished is torn down; one that has not finished stays
                // created.
                if (current != null && current.get().isFinishing()) current.pause().stop().destroy();
                // Assumes every started intent names its component; an intent without one would
                // throw here.
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("screen: " + screen.getSimpleName());
                current = Robolectric.buildActivity(screen, next).create().start().resume();
                quietSince = System.currentTimeMillis();
            }
            // Runs posted tasks such as the stub's load answer and its close; without this idle
            // the stub never answers.
            shadowOf(Looper.getMainLooper()).idle();
            List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("Ads");
            // Each printed line also restarts the quiet window.
            for (; logs < items.size(); logs++, quietSince = System.currentTimeMillis()) System.out.println("ads: " + items.get(logs).msg);
            // The identity check prints each dialog once. The assignment inside the condition
            // records even a dialog that is not showing, so that dialog is not looked at again.
            if (ShadowAlertDialog.getLatestAlertDialog() != dialog && (dialog = ShadowAlertDialog.getLatestAlertDialog()).isShowing()) {
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + "\n  " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
                Button only = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // Only a non-cancelable dialog with a positive button is tapped; any other dialog
                // is printed and left open.
                if (!shadowOf(dialog).isCancelable() && only != null) {
                    System.out.println("tapped: " + only.getText());
                    only.performClick();
                }
                quietSince = System.currentTimeMillis();
            }
            next = shadowOf(app).getNextStartedActivity();
            // Sleeps only when no screen is waiting, so a chain of started screens opens without
            // delay.
            if (next == null) Thread.sleep(100);
        }
    }
}
