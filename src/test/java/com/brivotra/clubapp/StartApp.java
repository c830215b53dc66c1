package com.brivotra.clubapp;

import static com.brivotra.clubapp.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import com.brivotra.clubapp.activities.LoginActivity;
import com.brivotra.clubapp.activities.NewDashboard2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app here, in its host Robolectric, against the server that -Dclubapp.api names, and
 * prints what the home screen shows. Not a test: the README's start command runs it with
 * -Dtest=StartApp, and -Dclubapp.screen=DashboardActivity starts the older home screen instead of
 * the launcher screen NewDashboard2. With -Dclubapp.login=USERNAME:PASSWORD it then signs in
 * through the drawer's Login item and prints the home screen that the login opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("clubapp.screen", "NewDashboard2");
        Class<? extends Activity> screenClass =
                Class.forName("com.brivotra.clubapp.activities." + name).asSubclass(Activity.class);
        Activity screen = show(Robolectric.buildActivity(screenClass).setup().get());
        String login = System.getProperty("clubapp.login");
        if (login != null) {
            String[] credentials = login.split(":", 2);
            LoginActivity loginScreen = Screens.signIn(screen, credentials[0], credentials[1]);
            waitFor("the login", () -> loginScreen.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
            if (loginScreen.isFinishing())
                show(Robolectric.buildActivity(NewDashboard2.class, shadowOf(loginScreen).getNextStartedActivity()).setup().get());
            else
                System.out.println("login refused: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static Activity show(Activity screen) {
        waitFor("the modules", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
        long settle = System.currentTimeMillis() + 3000;
        waitFor("the ads and the profile", () -> System.currentTimeMillis() > settle);

        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        System.out.println("title:   " + text(screen, R.id.title));
        System.out.println("version: " + text(screen, R.id.tv_version));
        System.out.println("drawer header: " + text(screen, R.id.nameProfile));
        if (screen.findViewById(R.id.tv_member_name) != null)
            System.out.println("profile section: " + text(screen, R.id.tv_member_name));
        System.out.println("entries: " + Screens.entries(screen.findViewById(R.id.dashboard_list)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            System.out.println("dialog:  " + Screens.message(dialog));
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("toast:   " + ShadowToast.getTextOfLatestToast());
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
