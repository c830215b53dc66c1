package com.brivotra.clubapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import clubserver.ClubServer;

import com.brivotra.clubapp.activities.LoginActivity;
import com.google.android.material.navigation.NavigationView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** What the tests share: the stand-in server the app is pointed at, and reading the screens. */
public final class Screens {
    public static ClubServer server;
    public static Path dataFile;
    public static final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();

    /**
     * Starts the stand-in server, once, and points ApiUtil at it (each test class runs in its own
     * JVM, so this is before ApiUtil is loaded); then gives it a fresh copy of
     * stubs/club-data.json.
     */
    public static void serve() throws IOException {
        if (server == null) {
            dataFile = Files.createTempFile("club-data", ".json");
            server = new ClubServer(0, dataFile, new PrintStream(serverLog, true));
            System.setProperty("clubapp.api", "http://localhost:" + server.getPort() + "/");
        }
        Files.copy(Paths.get("stubs/club-data.json"), dataFile, StandardCopyOption.REPLACE_EXISTING);
    }

    /** Changes what the server serves from now on. */
    public static void editData(Consumer<JsonObject> change) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        change.accept(data);
        Files.writeString(dataFile, data.toString());
    }

    /** The app's "userDetails" preferences, where the login token is kept. */
    public static SharedPreferences userDetails() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userDetails", Context.MODE_PRIVATE);
    }

    /** Runs the main looper, which the app's background requests answer through, until it holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > deadline)
                fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the home screen's drawer item Login, then signs in on the login screen it opened. */
    public static LoginActivity signIn(Activity home, String username, String password) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_login, 0);
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.et_username)).setText(username);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        return screen;
    }

    /** The names that a ListView's or RecyclerView's adapter shows, in order. */
    public static List<String> entries(View list) {
        List<String> names = new ArrayList<>();
        if (list instanceof ListView) {
            ListView listView = (ListView) list;
            for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++)
                names.add(text(listView.getAdapter().getView(i, null, listView)));
        } else {
            RecyclerView recyclerView = (RecyclerView) list;
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                names.add(text(holder.itemView));
            }
        }
        return names;
    }

    private static String text(View item) {
        return ((TextView) item.findViewById(R.id.tv_item_name)).getText().toString();
    }

    /** The message of a shown AlertDialog. */
    public static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
