/*
 * Checks, on both home screens, where the drawer, header, toolbar, back key and logout send the
 * user, and how the drawer menu follows the login state. loggedIn stores a token, builds the
 * screen and waits until the profile and club details have arrived, so later assertions do not
 * race those loads. tap fires a drawer item through the menu and returns the intent of the screen
 * it started; titleOf builds that screen to read its title. The last test checks that the grid
 * follows UpdateProfile events and stops receiving them once destroyed.
 */
package com.brivotra.clubapp;

import static com.brivotra.clubapp.Screens.userDetails;
import static com.brivotra.clubapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brivotra.clubapp.activities.AboutUs;
import com.brivotra.clubapp.activities.DashboardActivity;
import com.brivotra.clubapp.activities.LoginActivity;
import com.brivotra.clubapp.activities.NewDashboard2;
import com.brivotra.clubapp.activities.NotificationActivity;
import com.brivotra.clubapp.activities.ProfileActivity;
import com.brivotra.clubapp.events.UpdateProfile;
import com.google.android.material.navigation.NavigationView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** Where the home screens hand the user on to: drawer, logout, back, profile, notifications. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * The looping tests run the same checks on the grid and on the list screen.
     */
    private static final List<Class<? extends Activity>> HOME_SCREENS =
            Arrays.asList(NewDashboard2.class, DashboardActivity.class);

    @Before
    public void serve() throws IOException {
        Screens.serve();
    }

    private static Activity loggedIn(Class<? extends Activity> screenClass) {
        // The token must be in place before the screen is built, since the screen decides its
        // logged-in state while setting up.
        userDetails().edit().putString("token", "tok-asha").apply();
        Activity screen = Robolectric.buildActivity(screenClass).setup().get();
        TextView headerName = screen.findViewById(R.id.nameProfile);
        // Waiting for both the header name and clubYear means the logged-in requests have answered
        // before the test taps anything.
        waitFor("the profile", () -> headerName.getText().toString().equals("Asha Rao"));
        waitFor("the club details", () -> userDetails().contains("clubYear"));
        return screen;
    }

    private static Menu drawerMenu(Activity screen) {
        return ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu();
    }

    /** Taps a drawer item and returns the screen it started. */
    private static Intent tap(Activity screen, int item) {
        // performIdentifierAction runs the item's handler as a tap would, without the drawer
        // having to be open.
        drawerMenu(screen).performIdentifierAction(item, 0);
        // getNextStartedActivity removes the intent it returns, so each tap's intent is read once
        // and a later call sees only newer starts.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void assertOpens(Class<? extends Activity> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    private static String titleOf(Class<? extends Activity> screenClass, Intent intent) {
        return Robolectric.buildActivity(screenClass, intent).setup().get().getTitle().toString();
    }

    private static DrawerLayout openDrawer(Activity screen) {
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        // false skips the opening animation, so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        return drawer;
    }

    /** Lets the drawer's closing slide run, as frames would. */
    private static void waitForClosed(DrawerLayout drawer) {
        // computeScroll moves the closing slide on by one step per poll, standing in for frames
        // the test does not draw.
        waitFor("the drawer to close", () -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    @Test
    public void drawerItemsFollowTheLoginState() {
        for (Class<? extends Activity> screenClass : HOME_SCREENS) {
            // Clearing the preferences logs the member out, so this pass sees the logged-out menu:
            // only login, and it is checked.
            userDetails().edit().clear().apply();
            Menu menu = drawerMenu(Robolectric.buildActivity(screenClass).setup().get());
            assertTrue(menu.findItem(R.id.nav_login).isVisible() && menu.findItem(R.id.nav_login).isChecked());
            for (int hidden : new int[]{R.id.nav_home, R.id.nav_profile, R.id.nav_notification, R.id.nav_logout, R.id.nav_contactUs})
                assertFalse(menu.findItem(hidden).isVisible());

            // Logged in, the login and Contact Us items are hidden, and Home is the checked item.
            menu = drawerMenu(loggedIn(screenClass));
            assertFalse(menu.findItem(R.id.nav_login).isVisible());
            assertFalse(menu.findItem(R.id.nav_contactUs).isVisible());
            assertTrue(menu.findItem(R.id.nav_home).isVisible() && menu.findItem(R.id.nav_home).isChecked());
            for (int shown : new int[]{R.id.nav_profile, R.id.nav_notification, R.id.nav_logout})
                assertTrue(menu.findItem(shown).isVisible());
        }
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() {
        for (Class<? extends Activity> screenClass : HOME_SCREENS) {
            Activity screen = loggedIn(screenClass);
            DrawerLayout drawer = openDrawer(screen);
            Intent profile = tap(screen, R.id.nav_profile);
            assertOpens(ProfileActivity.class, profile);
            // Tapping an item must also close the drawer.
            waitForClosed(drawer);
            // ProfileActivity shows the name the home screen stored in userDetails.
            assertEquals("Asha Rao", ((TextView) Robolectric.buildActivity(ProfileActivity.class, profile)
                    .setup().get().findViewById(R.id.tv_profile_name)).getText().toString());

            Intent notifications = tap(screen, R.id.nav_notification);
            assertEquals("Notifications", titleOf(NotificationActivity.class, notifications));
            // The Contact Us item is hidden while logged in, but its action still runs and starts
            // AboutUs with the extra that makes it the Contact Us screen.
            Intent contact = tap(screen, R.id.nav_contactUs);
            assertEquals("Contact Us", titleOf(AboutUs.class, contact));

            // The login item finishes the home screen as it starts LoginActivity.
            assertOpens(LoginActivity.class, tap(screen, R.id.nav_login));
            assertTrue(screen.isFinishing());
        }
        // Without the extra, AboutUs keeps the About Us title.
        assertEquals("About Us", titleOf(AboutUs.class, new Intent()));
    }

    @Test
    public void logoutAsksFirstAndYesClearsTheMember() {
        for (Class<? extends Activity> screenClass : HOME_SCREENS) {
            Activity screen = loggedIn(screenClass);
            tap(screen, R.id.nav_logout);
            // Logout asks first, and the latest dialog is that confirmation.
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Are you sure you want to logout?", Screens.message(confirm));
            // No leaves the token and the screen as they were.
            confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Idling the main looper lets the dismissal and any posted work run before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(confirm.isShowing());
            assertEquals("tok-asha", userDetails().getString("token", null));
            assertFalse(screen.isFinishing());

            tap(screen, R.id.nav_logout);
            confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            // Yes empties userDetails entirely, starts LoginActivity and finishes the home screen.
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(userDetails().getAll().isEmpty());
            assertOpens(LoginActivity.class, shadowOf(screen).getNextStartedActivity());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void headerProfileSectionBellAndMenuOpenTheirScreens() {
        for (Class<? extends Activity> screenClass : HOME_SCREENS) {
            Activity screen = loggedIn(screenClass);
            ((NavigationView) screen.findViewById(R.id.nav_view)).getHeaderView(0).performClick();
            // The drawer header opens the profile on both screens.
            assertOpens(ProfileActivity.class, shadowOf(screen).getNextStartedActivity());
        }

        // The profile section, the bell icon and the toolbar's notifications item exist only on
        // the grid.
        NewDashboard2 screen = (NewDashboard2) loggedIn(NewDashboard2.class);
        screen.findViewById(R.id.rl_profile_section).performClick();
        assertOpens(ProfileActivity.class, shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.iv_notifications).performClick();
        assertOpens(NotificationActivity.class, shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.getSupportActionBar().isShowing());
        Toolbar actionBar = screen.findViewById(androidx.appcompat.R.id.action_bar);
        assertTrue(actionBar.getMenu().findItem(R.id.action_notifications).isVisible());
        // clickMenuItem returns true only when the item was handled.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_notifications));
        assertOpens(NotificationActivity.class, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() {
        for (Class<? extends Activity> screenClass : HOME_SCREENS) {
            Activity screen = loggedIn(screenClass);
            DrawerLayout drawer = openDrawer(screen);
            // The first back press only closes the open drawer; the second leaves the screen.
            screen.onBackPressed();
            waitForClosed(drawer);
            assertFalse(screen.isFinishing());
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void anUpdateProfileEventShowsTheNewName() throws IOException {
        Activity screen = loggedIn(NewDashboard2.class);
        // Renames the first member on the server. The screen shows the new name only after it
        // fetches the profile again in answer to the event.
        Screens.editData(data -> data.getAsJsonArray("members").get(0).getAsJsonObject().addProperty("Name", "Asha Rao-Kim"));
        EventBus.getDefault().post(new UpdateProfile());
        TextView headerName = screen.findViewById(R.id.nameProfile);
        waitFor("the new name", () -> headerName.getText().toString().equals("Asha Rao-Kim"));

        // A grid that was built and then destroyed must no longer be registered with EventBus, so
        // events posted later do not reach it.
        ActivityController<NewDashboard2> closed = Robolectric.buildActivity(NewDashboard2.class).setup().destroy();
        assertFalse(EventBus.getDefault().isRegistered(closed.get()));
    }
}
