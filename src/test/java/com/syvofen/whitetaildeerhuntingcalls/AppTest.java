/*
 * Robolectric tests of LoadActivity's start-up. One test follows an ad through request, show and
 * close. Another checks European-user detection from SIM country, network country, phone type and
 * time zone. Others cover the notice a European user sees on first run, a failed load, an ad that
 * never answers, and an ad that arrives after the activity stopped. The stub InterstitialAd
 * answers only when the main looper is idled, while LoadActivity's poller runs on its own thread,
 * so each test times these two clocks by sleeping and idling. Each test changes the default time
 * zone, and the zone is restored after it.
 */
package com.syvofen.whitetaildeerhuntingcalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Captured when the test instance is built, before any test changes the zone. JUnit builds a
     * new instance for each test, so restoreTimeZone always gets the zone from before that test.
     */
    private final TimeZone defaultZone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(defaultZone);
    }

    private ActivityController<LoadActivity> launch(String zone, Intent intent) {
        // The zone is set before create so that whatever the activity reads during start-up sees
        // it. With Europe/Berlin, for example, the launch takes the notice path.
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        return Robolectric.buildActivity(LoadActivity.class, intent).create().start().resume();
    }

    /** Waits for the activity to finish (the poller runs on its own thread) and returns what it started. */
    private Intent startedBy(Activity from, long timeoutMillis) throws InterruptedException {
        // Checks every 50 ms until the activity finishes or time runs out. With a timeout of 0 the
        // end time is already reached, so there is one check and no wait: the activity must
        // already be finishing.
        for (long end = System.currentTimeMillis() + timeoutMillis; !from.isFinishing() && System.currentTimeMillis() < end; ) Thread.sleep(50);
        assertTrue(from.isFinishing());
        // Robolectric hands out started intents oldest first and removes each one it returns, so
        // every call consumes one; it returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void assertReaderOpened(Activity from, long timeoutMillis) throws InterruptedException {
        Intent started = startedBy(from, timeoutMillis);
        assertEquals(QuoteReaderActivity.class.getName(), started.getComponent().getClassName());
        // The extra reads as 0 when absent, so this passes only if the launcher set it to 1.
        assertEquals(1, started.getIntExtra("AdWasAlreadyShown", 0));
    }

    @Test
    public void launchRequestsAdShowsItAndClosingOpensReaderOnce() throws Exception {
        LoadActivity activity = launch("America/New_York", null).get();
        // Index 1 because the test expects index 0 to be the stub MobileAds' start-up line, logged
        // before the request.
        assertEquals("interstitial requested for ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", ShadowLog.getLogsForTag("Ads").get(1).msg);
        assertFalse(activity.isEuropeanUser);
        // The stub's load answer waits in the main looper's queue until it is idled, so this sleep
        // decides when onAdLoaded arrives relative to the poller.
        Thread.sleep(4500); // the ad answers between the poller's ticks at 4 and 6 s
        // One idle delivers onAdLoaded. The stub posts onAdClosed right after show, and that close
        // runs in the same idle, so the reader must already have been started.
        idleMainLooper();
        assertTrue(activity.adShowing);
        assertReaderOpened(activity, 0);
        // At 7 s the 6 s tick has passed, so a null here shows the poller did not open the reader
        // a second time.
        Thread.sleep(2500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private boolean european(LoadActivity activity, String sim, String network, int phoneType, String zone) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso(sim);
        shadowOf(tm).setNetworkCountryIso(network);
        shadowOf(tm).setPhoneType(phoneType);
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        // The same activity serves all six cases, so the flag is cleared first and the result
        // reflects this call alone.
        activity.isEuropeanUser = false;
        activity.detectEuropeanUser();
        return activity.isEuropeanUser;
    }

    @Test
    public void europeanCheck() {
        LoadActivity activity = Robolectric.buildActivity(LoadActivity.class).create().get();
        int gsm = TelephonyManager.PHONE_TYPE_GSM;
        assertTrue("SIM", european(activity, "de", "us", gsm, "America/New_York"));
        assertTrue("network", european(activity, "us", "fr", gsm, "America/New_York"));
        // A European network country is expected to count for nothing when the phone is CDMA.
        assertFalse("CDMA", european(activity, "us", "fr", TelephonyManager.PHONE_TYPE_CDMA, "America/New_York"));
        // With SIM and network country both empty, the time zone decides the result.
        assertTrue("time zone", european(activity, "", "", gsm, "Europe/Berlin"));
        // UTC is expected to count as European, because it gives no location.
        assertTrue("unknown", european(activity, "", "", gsm, "UTC"));
        assertFalse("elsewhere", european(activity, "us", "us", gsm, "America/New_York"));
    }

    @Test
    public void europeanFirstRunGetsNoticeWhoseButtonLeadsOnToTheAd() throws Exception {
        // Timeout 0: on a European first run the activity must have finished and started the
        // notice during create, start and resume.
        Intent notice = startedBy(launch("Europe/Berlin", null).get(), 0);
        assertEquals(LegalNotice.class.getName(), notice.getComponent().getClassName());
        // setup runs through to a visible activity, which the notice's dialog needs before it can
        // be found.
        LegalNotice legal = Robolectric.buildActivity(LegalNotice.class, notice).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Not cancelable, so only the button can dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
        Spanned message = (Spanned) ((TextView) dialog.findViewById(android.R.id.message)).getText();
        // The message is expected to carry exactly one link.
        assertEquals(1, message.getSpans(0, message.length(), URLSpan.class).length);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        // The click must store isFirstRun as false, so the next launch skips the notice.
        assertFalse(legal.getSharedPreferences("localPreferences", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));
        Intent again = startedBy(legal, 0);
        assertEquals(LoadActivity.class.getName(), again.getComponent().getClassName());
        LoadActivity second = launch("Europe/Berlin", again).get();
        // There is no sleep here: one idle delivers the load, the show and the posted close, so
        // the reader must already be open.
        idleMainLooper();
        assertReaderOpened(second, 0);
    }

    @Test
    public void failedLoadOpensReaderAtPollersNextTick() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the stub reports a failed load.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoadActivity activity = launch("America/New_York", null).get();
        idleMainLooper();
        assertTrue(activity.adFailed);
        // Up to 3 s are allowed, because after the failure the reader waits for the poller's next
        // tick rather than opening at once.
        assertReaderOpened(activity, 3000);
    }

    @Test
    public void noAnswerOpensReaderAfterThreeTicks() throws Exception {
        long start = System.currentTimeMillis();
        // The main looper is never idled here, so the stub never answers and only the poller can
        // open the reader.
        assertReaderOpened(launch("America/New_York", null).get(), 8000);
        // The 5 s lower bound shows that the reader waited for the poller's later ticks rather
        // than opening early.
        assertTrue(System.currentTimeMillis() - start >= 5000);
    }

    @Test
    public void adLoadedAfterActivityStoppedOpensReaderAtOnce() throws Exception {
        // Stopping before the idle makes onAdLoaded arrive while the activity is stopped. The test
        // then expects no show and the reader opened at once.
        LoadActivity activity = launch("America/New_York", null).pause().stop().get();
        idleMainLooper();
        assertFalse(activity.adShowing);
        assertReaderOpened(activity, 0);
    }
}
