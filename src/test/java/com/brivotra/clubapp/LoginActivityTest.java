/*
 * Drives LoginActivity from a logged-out grid through Screens.signIn, once with a correct password
 * and once with a wrong one. The success test follows the whole hand-off: the stored token, the
 * NewDashboard2 intent, and what the new grid loads with that token, down to the device-token POST
 * recorded in the server log. The failure test checks that the server's message is toasted, no
 * token is stored and the login screen stays open.
 */
package com.brivotra.clubapp;

import static com.brivotra.clubapp.Screens.entries;
import static com.brivotra.clubapp.Screens.userDetails;
import static com.brivotra.clubapp.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brivotra.clubapp.activities.LoginActivity;
import com.brivotra.clubapp.activities.NewDashboard2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void serve() throws IOException {
        Screens.serve();
    }

    private static LoginActivity signIn(String username, String password) {
        // Starts from a logged-out grid. The grid must be finishing once the login screen is
        // reached, as the drawer's login item finishes it.
        NewDashboard2 home = Robolectric.buildActivity(NewDashboard2.class).setup().get();
        LoginActivity screen = Screens.signIn(home, username, password);
        assertTrue(home.isFinishing());
        return screen;
    }

    @Test
    public void signingInFromTheDrawerOpensAHomeScreenForTheMember() {
        // Stored before signing in, so the new grid has a device token to send.
        RuntimeEnvironment.getApplication().getSharedPreferences("deviceToken", Context.MODE_PRIVATE)
                .edit().putString("token", "device-9").apply();
        LoginActivity screen = signIn("asha", "lake123");
        // LoginActivity finishes only on a success code, so this wait also shows that the login
        // succeeded.
        waitFor("the login", screen::isFinishing);
        assertEquals("tok-asha", userDetails().getString("token", null));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewDashboard2.class.getName(), next.getComponent().getClassName());

        // The grid is built from the very intent the login started, as the system would build it.
        NewDashboard2 home = Robolectric.buildActivity(NewDashboard2.class, next).setup().get();
        // Six entries: three modules, Facebook, then the two ads that only a logged-in member
        // gets.
        waitFor("the ads", () -> entries(home.findViewById(R.id.dashboard_list)).size() == 6);
        assertEquals(Arrays.asList("Members", "Events", "Board Members", "Facebook", "Harbor Cafe", "Pier Bikes"),
                entries(home.findViewById(R.id.dashboard_list)));
        TextView headerName = home.findViewById(R.id.nameProfile);
        waitFor("the profile", () -> headerName.getText().toString().equals("Asha Rao"));
        waitFor("the profile section", () -> ((TextView) home.findViewById(R.id.tv_member_name))
                .getText().toString().equals("Asha Rao"));
        // Checks the request from the server's side: the member found from the token and the exact
        // JSON body.
        waitFor("the device token", () -> Screens.serverLog.toString().contains(
                "POST /api/device member=asha body={\"Token\":\"device-9\",\"DeviceType\":1}"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStoresNoToken() {
        LoginActivity screen = signIn("asha", "wrong");
        // Waits for any toast, then checks that it carries the server's message and not one of the
        // generic ones.
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertNull(userDetails().getString("token", null));
        assertFalse(screen.isFinishing());
    }
}
