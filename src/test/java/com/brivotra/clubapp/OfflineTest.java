/*
 * Runs both home screens under Robolectric in two offline cases. In the first, the API property
 * points at a port where nothing listens, and the test checks the error dialog and the number of
 * failed requests each screen logs. In the second, the connectivity shadow reports no active
 * network, and the test checks the dashboard entries the screens fall back to. The @BeforeClass
 * step must set the API property before any screen is built.
 */
package com.brivotra.clubapp;

import static com.brivotra.clubapp.Screens.entries;
import static com.brivotra.clubapp.Screens.userDetails;
import static com.brivotra.clubapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;

import com.brivotra.clubapp.activities.DashboardActivity;
import com.brivotra.clubapp.activities.NewDashboard2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The home screens with no server to answer, and with no network at all. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    @BeforeClass
    public static void pointAtAClosedPort() throws IOException {
        // Binding port 0 lets the system pick a free port. The socket closes at the end of the
        // try, so nothing listens there afterwards and every request to it is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("clubapp.api", "http://localhost:" + free.getLocalPort() + "/");
        }
    }

    @Test
    public void withNoServerEachScreenAsksToTryAgainLaterAndStopsRetrying() {
        // The token is saved once, before the loop, so both screens start as a signed-in member.
        userDetails().edit().putString("token", "tok-asha").apply();
        for (Class<? extends Activity> screenClass : Arrays.asList(NewDashboard2.class, DashboardActivity.class)) {
            Robolectric.buildActivity(screenClass).setup();
            // The app's requests fail on background threads and answer through the main looper, so
            // waitFor must idle it for the dialog to appear.
            waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Please try again later!", Screens.message(dialog));
            // Without this reset, getLatestDialog would still return this screen's dialog, and the
            // next screen's wait would pass at once.
            ShadowDialog.reset();

            // The profile and device token requests are each sent once and retried three times.
            long settle = System.currentTimeMillis() + 2000;
            // Rather than polling for a state, this idles the main looper for a fixed two seconds,
            // so the failure callbacks of all retries have run before the logs are counted.
            waitFor("the retries", () -> System.currentTimeMillis() > settle);
            assertEquals(4, ShadowLog.getLogsForTag("Error HERE").size());
            assertEquals(4, ShadowLog.getLogsForTag("Error").size());
            // Clearing the log makes the second screen's counts start from zero instead of adding
            // to the first screen's four.
            ShadowLog.reset();
        }
    }

    @Test
    public void withoutANetworkTheScreensShowTheLocalDashboardTable() {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how this test makes the screens see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Activity list = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // With no saved token yet, the list comes out empty.
        assertEquals(Collections.emptyList(), entries(list.findViewById(R.id.dashboard_list)));

        userDetails().edit().putString("token", "tok-asha").apply();
        // A fresh activity is built after the token is saved, because the first one built its list
        // without it.
        list = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        List<String> local = Arrays.asList("Members", "Events", "Board Members", "B'Days & Anniversaries",
                "Gallery", "Attendance", "Wallet", "Promotions", "Facebook Page");
        // The grid screen is expected to show exactly the same nine entries, in the same order, as
        // the list screen.
        assertEquals(local, entries(list.findViewById(R.id.dashboard_list)));
        Activity grid = Robolectric.buildActivity(NewDashboard2.class).setup().get();
        assertEquals(local, entries(grid.findViewById(R.id.dashboard_list)));
    }
}
