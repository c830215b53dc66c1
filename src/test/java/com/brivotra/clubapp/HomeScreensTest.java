/*
 * Robolectric tests that build each home screen and wait for its asynchronous loads before
 * asserting. showLoaded waits until the dashboard list holds a given number of entries.
 * showLoggedIn first stores a login token and a device token. It then checks the entries and the
 * header name, the device token the server received, and the club and member fields written to
 * "userDetails". Logged out, the screens show the modules and Facebook; logged in, they add ads
 * after them. The list screen also has a My Profile entry that the grid lacks.
 */
package com.brivotra.clubapp;

import static com.brivotra.clubapp.Screens.entries;
import static com.brivotra.clubapp.Screens.userDetails;
import static com.brivotra.clubapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.brivotra.clubapp.activities.DashboardActivity;
import com.brivotra.clubapp.activities.NewDashboard2;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** What the two home screens load from the club's server, logged out and logged in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    @Before
    public void serve() throws IOException {
        // Called before every test, ahead of building any screen, because the screens start their
        // requests while being set up.
        Screens.serve();
    }

    private static <T extends Activity> T showLoaded(Class<T> screenClass, int entryCount) {
        // setup runs the screen through create, start and resume. The entries arrive later, so
        // waitFor polls until the list holds exactly entryCount of them rather than asserting at
        // once.
        T screen = Robolectric.buildActivity(screenClass).setup().get();
        waitFor("the modules", () -> entries(screen.findViewById(R.id.dashboard_list)).size() == entryCount);
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void gridShowsTheActiveModulesAndFacebook() {
        NewDashboard2 screen = showLoaded(NewDashboard2.class, 4);
        // The first dialog shown is the wait dialog, and it must already be dismissed once the
        // entries are in.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Please wait...", shadowOf(wait).getMessage().toString());
        assertFalse(wait.isShowing());
        assertEquals("Lakeside Club", text(screen, R.id.title));
        assertEquals("v1.11.0 (14)", text(screen, R.id.tv_version));
        // inactive 5 and skipped 7 and 45 are left out
        assertEquals(Arrays.asList("Members", "Events", "Board Members", "Facebook"),
                entries(screen.findViewById(R.id.dashboard_list)));
    }

    @Test
    public void listShowsTheActiveModulesAndFacebook() {
        // Five entries here against four on the grid, because the list screen also offers My
        // Profile.
        DashboardActivity screen = showLoaded(DashboardActivity.class, 5);
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Please wait...", shadowOf(wait).getMessage().toString());
        assertFalse(wait.isShowing());
        assertEquals("Club Connect", text(screen, R.id.title));
        assertEquals("v1.11.0 (14)", text(screen, R.id.tv_version));
        assertEquals(Arrays.asList("Members", "Events", "Board Members", "My Profile", "Facebook"),
                entries(screen.findViewById(R.id.dashboard_list)));
    }

    /** Logs asha in, opens the screen and checks what every logged-in job leaves behind. */
    private static <T extends Activity> T showLoggedIn(Class<T> screenClass, List<String> expected) {
        // The token must be stored before the screen is built, since the screens read it while
        // setting up and only then make the logged-in requests.
        userDetails().edit().putString("token", "tok-asha").apply();
        // This is the device token the screen should send, checked below as
        // {"Token":"device-7","DeviceType":1}.
        RuntimeEnvironment.getApplication().getSharedPreferences("deviceToken", Context.MODE_PRIVATE)
                .edit().putString("token", "device-7").apply();
        T screen = showLoaded(screenClass, expected.size());
        assertEquals(expected, entries(screen.findViewById(R.id.dashboard_list)));

        TextView headerName = screen.findViewById(R.id.nameProfile);
        waitFor("the profile", () -> headerName.getText().toString().equals("Asha Rao"));
        // The device registration, profile and club details land separately, so each is waited for
        // on its own before its values are checked.
        waitFor("the device token", () -> Screens.server.deviceOf("asha") != null);
        assertEquals("{\"Token\":\"device-7\",\"DeviceType\":1}", Screens.server.deviceOf("asha").toString());
        waitFor("the club details", () -> userDetails().contains("clubYear"));
        assertEquals("07/01", userDetails().getString("clubYear", null));
        assertEquals("+15550100", userDetails().getString("complaintNumber", null));
        assertEquals("+15550101", userDetails().getString("bday", null));
        assertEquals("+15550102", userDetails().getString("anni", null));
        assertEquals("Asha Rao", userDetails().getString("username", null));
        // ProfileActivity later reads these same "username" and "imageUrl" keys.
        assertEquals("http://localhost:8080/photos/asha.png", userDetails().getString("imageUrl", null));
        return screen;
    }

    @Test
    public void loggedInGridShowsAdsAfterTheModulesAndTheProfileSection() {
        NewDashboard2 screen = showLoggedIn(NewDashboard2.class, Arrays.asList(
                "Members", "Events", "Board Members", "Facebook", "Harbor Cafe", "Pier Bikes"));
        // Only the grid has the profile section, and it is visible once logged in.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_profile_section).getVisibility());
        waitFor("the profile section", () -> text(screen, R.id.tv_member_name).equals("Asha Rao"));
    }

    @Test
    public void loggedInListShowsAdsAfterTheModules() {
        showLoggedIn(DashboardActivity.class, Arrays.asList(
                "Members", "Events", "Board Members", "My Profile", "Facebook", "Harbor Cafe", "Pier Bikes"));
    }

    @Test
    public void clubDetailsFallBackToDefaultsAndAnEmptyAnswerKeepsThem() throws IOException {
        userDetails().edit().putString("token", "tok-ben").apply();
        // The club object now holds only the complaint number. The other fields fall back: the
        // year to "04/01", and the birthday and anniversary numbers to empty strings.
        Screens.editData(data -> {
            JsonObject club = new JsonObject();
            club.addProperty("whatsAppComplaint", "+1");
            data.add("club", club);
        });
        for (Class<? extends Activity> screenClass : Arrays.asList(NewDashboard2.class, DashboardActivity.class)) {
            // Removing clubYear first lets the wait tell this screen's write apart from the
            // previous screen's.
            userDetails().edit().remove("clubYear").apply();
            Robolectric.buildActivity(screenClass).setup();
            waitFor("the club details", () -> userDetails().contains("clubYear"));
            assertEquals("04/01", userDetails().getString("clubYear", null));
            assertEquals("+1", userDetails().getString("complaintNumber", null));
            assertEquals("", userDetails().getString("bday", null));
            assertEquals("", userDetails().getString("anni", null));
        }

        // With an empty club object, the answer is logged as "{}" under the tag "Response", and
        // the values stored by the first loop must stay.
        Screens.editData(data -> data.add("club", new JsonObject()));
        for (Class<? extends Activity> screenClass : Arrays.asList(NewDashboard2.class, DashboardActivity.class)) {
            // Clearing the log keeps the previous screen's "{}" from satisfying this screen's
            // wait.
            ShadowLog.clear();
            Robolectric.buildActivity(screenClass).setup();
            waitFor("the empty answer", () -> ShadowLog.getLogsForTag("Response").stream()
                    .anyMatch(log -> log.msg.equals("{}")));
            assertEquals("04/01", userDetails().getString("clubYear", null));
            assertEquals("+1", userDetails().getString("complaintNumber", null));
        }
    }

    @Test
    public void aShortPhotoAddressShowsTheRoundPlaceholder() {
        // This member's photo address is short enough to count as no photo, so the header shows
        // the placeholder as a circular RoundedBitmapDrawable.
        userDetails().edit().putString("token", "tok-ben").apply();
        for (Class<? extends Activity> screenClass : Arrays.asList(NewDashboard2.class, DashboardActivity.class)) {
            Activity screen = Robolectric.buildActivity(screenClass).setup().get();
            ImageView photo = screen.findViewById(R.id.imageViewProfile);
            // The placeholder is set only after the profile answer, so the test polls for the
            // drawable's type.
            waitFor("the round placeholder", () -> photo.getDrawable() instanceof RoundedBitmapDrawable);
            assertTrue(((RoundedBitmapDrawable) photo.getDrawable()).isCircular());
            assertEquals("Ben Ortiz", ((TextView) screen.findViewById(R.id.nameProfile)).getText().toString());
        }
    }
}
