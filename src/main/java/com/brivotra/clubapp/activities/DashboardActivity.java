/*
 * Builds the app's home screen, which combines a navigation drawer, a profile header and a list of
 * dashboard tiles. On create, the tile list comes from one of two sources. With a network, the
 * GetModules task loads it from the modules endpoint. Without one, fetchDashboardItems writes
 * fixed rows into the local "dashboard" table and setDashboardItems reads them back. With a stored
 * login token, further Fast Android Networking requests save club settings to SharedPreferences,
 * load ads, which trigger a second GetModules run, and register the device token. onResume sets
 * which drawer items are visible and reloads the profile header through fetchMember.
 */
package com.brivotra.clubapp.activities;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.synnapps.carouselview.CarouselView;
import com.brivotra.clubapp.R;
import com.brivotra.clubapp.adapters.DashboardAdapter;
import com.brivotra.clubapp.adapters.DashboardList;
import com.brivotra.clubapp.contracts.DashBoard;
import com.brivotra.clubapp.contracts.MemberContract;
import com.brivotra.clubapp.models.AdData;
import com.brivotra.clubapp.models.FamilyList;
import com.brivotra.clubapp.models.ModuleData;
import com.brivotra.clubapp.util.ApiUtil;
import com.brivotra.clubapp.util.NetworkCalls;
import com.brivotra.clubapp.util.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer listener itself, so onNavigationItemSelected receives every drawer tap;
 * the progress dialog, ad list and module list are fields shared between the network callbacks and
 * the list builders.
 */
public class DashboardActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    NavigationView navigationView;
    DashboardAdapter adapter;
    DashBoard mdb;
    TextView profileName;
    CircleImageView profileImage;
    MemberContract.Members m;
    SharedPreferences sharedPreferences;
    String token;
    List<FamilyList> members;
    CarouselView carouselView;
    AutofitTextView title;
    /**
     * Injected by ButterKnife, so it stays null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.tv_version)
    TextView tvVersion;
    int[] sampleImages = {R.drawable.a1, R.drawable.a2, R.drawable.a3};
    /**
     * Filled only by getAds; both list builders pass it to the adapter when it has at least one
     * entry, so a list built before the ads arrive has none.
     */
    ArrayList<AdData> adData = new ArrayList<>();
    /**
     * One dialog shared by the module, profile and settings requests; whichever callback reaches a
     * dismiss call first hides it for all of them.
     */
    ProgressDialog pd;
    // Failed profile and device token requests in a row. Each request is retried three times at most.
    int memberRetries, tokenRetries;
    AlertDialog dialog;
    /**
     * Reused across GetModules runs; onPostExecute clears it before refilling, so a second run
     * does not duplicate modules.
     */
    ArrayList<ModuleData> moduleData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // Must run before tvVersion is touched two lines below; otherwise that field is still
        // null.
        ButterKnife.bind(this);

        // Non-cancelable, so the user cannot close it; it stays up until one of the network
        // callbacks dismisses it.
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("Please wait...");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // The login token is read once here and kept in a field, so the menu choices in onResume
        // and the tile set in fetchDashboardItems follow this value, not later changes to the
        // preference.
        sharedPreferences = getSharedPreferences("userDetails", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");

        tvVersion.setText("v1.11.0 (14)");

        Log.e("url-->", ApiUtil.BASE_ADDITIONAL_DETAILS);

        moduleData = new ArrayList<>();


        // Runs on every create, with or without a token. Once the ads arrive, getAds runs it a
        // second time so that the list is rebuilt with the ads. Without a network the list is
        // built from the local table instead.
        if (isNetworkAvailable()) {
            pd.show();
            new GetModules().execute();
        } else {
            fetchDashboardItems();
        }

        Log.d("Dashboard", "token present-->" + !token.equals(""));
        // The settings request, the ad request and saveToken all start only for a logged-in user,
        // meaning a non-empty token; the module request above runs in both cases.
        if (!token.equals("")) {
            AndroidNetworking.get(ApiUtil.BASE_ADDITIONAL_DETAILS)
                    .setPriority(Priority.HIGH)
                    .addHeaders("Content-Type", "application/json; charset=utf-8")
                    .addHeaders("Authorization", "Bearer " + token)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("Response", response.toString());
                                String clubYear, bday, anni, complaintNumber;
                                // An empty JSON object writes nothing, so the values stored by an
                                // earlier run stay in place.
                                if (response.length() > 0) {
                                    // A missing key falls back to a default, so the editor always
                                    // stores all four values. "whatsApp" is checked only once,
                                    // though, so if that object exists but lacks "bday" or "anni",
                                    // getString throws and the catch below runs.
                                    clubYear = response.has("clubYear") ? response.getString("clubYear") : "04/01";
                                    complaintNumber = response.has("whatsAppComplaint") ? response.getString("whatsAppComplaint") : "";
                                    bday = response.has("whatsApp") ? response.getJSONObject("whatsApp").getString("bday") : "";
                                    anni = response.has("whatsApp") ? response.getJSONObject("whatsApp").getString("anni") : "";

                                    Log.e("Old Dashboard", clubYear);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("clubYear", clubYear);
                                    editor.putString("complaintNumber", complaintNumber);
                                    editor.putString("bday", bday);
                                    editor.putString("anni", anni);
                                    editor.apply();

                                }
                            } catch (Exception e) {
                                Utility.ShowLongNotification(DashboardActivity.this, "Please try again later.");
                                Log.e("Except", e.getMessage() + ", " + e.getStackTrace()[0].getLineNumber());
                                if (pd != null)
                                    pd.dismiss();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.e("Except", ", " + anError.getStackTrace()[0].getLineNumber());
                            Utility.ShowLongNotification(DashboardActivity.this, "Check your internet connection.");
                            if (pd != null)
                                pd.dismiss();

                        }
                    });
            // Compares fixed strings, so the outcome is the same on every run: the middle
            // comparison holds and getAds always runs for a logged-in user.
            if ("1031".equals("1016") || "1031".equals("1031") || "1031".equals("1033")) {
                getAds();
            }

        }
        // The toggle ties the toolbar's hamburger icon to the drawer; syncState sets the icon to
        // match the drawer's current open or closed state.
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();


        navigationView = findViewById(R.id.nav_view);


        navigationView.setNavigationItemSelectedListener(this);
        members = new ArrayList<>();

        mdb = new DashBoard(this);


        // The header is inflated in code, so profileImage and profileName exist only after this
        // call; fetchMember, first called from onResume, fills them in.
        View header = navigationView.inflateHeaderView(R.layout.nav_header_main);
        profileImage = header.findViewById(R.id.imageViewProfile);
        profileName = header.findViewById(R.id.nameProfile);
        carouselView = findViewById(R.id.carouselView);

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashboardActivity.this, ProfileActivity.class);
                startActivity(intent);
            }
        });
        title = findViewById(R.id.title);
        title.setText("Club Connect");

        // Registers the device only for a logged-in user, since the request carries the login
        // token as its bearer credential.
        if (!token.equals("")) {
            saveToken();
        }

    }

    /**
     * Sends the push token stored under the separate "deviceToken" preferences to the
     * update-device endpoint, with DeviceType fixed at 1. tokenRetries is never reset, so at most
     * three retries happen over the activity's lifetime, not three per call.
     */
    public void saveToken() {
        // Lives in a different preferences file from the login data, so the logout handler's clear
        // of "userDetails" leaves it intact.
        String deviceToken = getSharedPreferences("deviceToken", MODE_PRIVATE).getString("token", "");
        Log.e("Tok", (deviceToken.equals("") ? "empty" : "set") + " hi");
        JSONObject jobj = new JSONObject();
        // put only throws for a null key or an invalid number, neither of which occurs here, so
        // the body is always complete.
        try {
            jobj.put("Token", deviceToken);
            jobj.put("DeviceType", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Re-read from preferences rather than taken from the field, so each retry uses whatever
        // token is stored at that moment.
        String token = sharedPreferences.getString("token", "");
        AndroidNetworking.post(ApiUtil.BASE_UPDATE_DEVICE)
                .setPriority(Priority.HIGH).addJSONObjectBody(jobj)
                .addHeaders("Content-Type", "application/json; charset=utf-8").addHeaders("Authorization", "Bearer " + token)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            Log.e("Token saver", response.toString());

                        } catch (Exception e) {
                            Log.e("Except", e.getMessage());
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("Error", String.valueOf(anError.getMessage()));
                        // An error sends the request again at once, up to three times, so a
                        // lasting failure stops.
                        if (tokenRetries++ < 3)
                            saveToken();
                    }
                });

    }

    /**
     * Loads the user's profile and fills the drawer header with the name and a circular avatar. It
     * also stores the image URL and user name in "userDetails". It is called from onResume on
     * every resume, and it calls itself again on errors.
     */
    public void fetchMember() {

        String token = sharedPreferences.getString("token", "");
        Log.e("token", token.equals("") ? "empty" : "set");
        AndroidNetworking.get(ApiUtil.BASE_USER_PROFILE)
                .setPriority(Priority.HIGH)
                .addHeaders("Content-Type", "application/json; charset=utf-8")
                .addHeaders("Authorization", "Bearer " + token)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A success resets the counter, so each later run of failures gets its own
                        // three retries.
                        memberRetries = 0;
                        try {

                            Log.e("Response HERE", response.toString());

                            String imageUrl = "", code, cover;
                            code = response.getString("code");
                            // Only code 10 updates the header; any other numeric code leaves the
                            // header unchanged and does not dismiss the dialog. A non-numeric code
                            // throws and is handled by the catch.
                            if (Integer.parseInt(code) == 10) {

                                JSONObject dataObject = response.getJSONObject("data");
                                String name = dataObject.getString("Name");
                                imageUrl = dataObject.getString("ImageUrl");
                                cover = dataObject.getString("CoverUrl");
                                // apply writes asynchronously. Calling it twice on the same editor
                                // first commits the image URL, then the image URL together with
                                // the user name.
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("imageUrl", dataObject.getString("ImageUrl"));
                                editor.apply();
                                profileName.setText(name);
                                editor.putString("username",name);
                                editor.apply();
                                // URLs of ten characters or fewer are treated as absent. For
                                // example, an empty string, or a short value like "null", falls
                                // through to the local placeholder drawable.
                                if (imageUrl.length() > 10) {
                                    // Loads as a bitmap so that setResource can wrap it in a
                                    // circular RoundedBitmapDrawable. On a load error the "none"
                                    // drawable is shown instead, and that drawable skips the
                                    // rounding step.
                                    Glide.with(DashboardActivity.this).load(imageUrl).asBitmap().centerCrop().error(R.drawable.none).into(new BitmapImageViewTarget(profileImage) {
                                        @Override
                                        protected void setResource(Bitmap resource) {
                                            RoundedBitmapDrawable circularBitmapDrawable =
                                                    RoundedBitmapDrawableFactory.create(DashboardActivity.this.getResources(), resource);
                                            circularBitmapDrawable.setCircular(true);
                                            profileImage.setImageDrawable(circularBitmapDrawable);
                                        }
                                    });
                                } else {

                                    // The placeholder goes through the same circular wrapping, so
                                    // both paths give the header image the same round shape.
                                    Glide.with(DashboardActivity.this).load(R.drawable.none).asBitmap().centerCrop().into(new BitmapImageViewTarget(profileImage) {
                                        @Override
                                        protected void setResource(Bitmap resource) {
                                            RoundedBitmapDrawable circularBitmapDrawable =
                                                    RoundedBitmapDrawableFactory.create(DashboardActivity.this.getResources(), resource);
                                            circularBitmapDrawable.setCircular(true);
                                            profileImage.setImageDrawable(circularBitmapDrawable);

                                        }
                                    });
                                }


                                // Reached only on code 10; other success responses leave the
                                // dialog to another callback.
                                pd.dismiss();

                            }
                        } catch (Exception e) {
                            Utility.ShowLongNotification(DashboardActivity.this, "Please try again later.");
                            Log.e("Except", e.getMessage());
                            if (pd != null)
                                pd.dismiss();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {

                        Log.e("Error HERE", String.valueOf(anError.getMessage()));
                        // On an error the profile request starts again at once, up to three times
                        // in a row. The dialog is dismissed after that retry has been started.
                        if (memberRetries++ < 3)
                            fetchMember();
                        if (pd != null)
                            pd.dismiss();
                    }
                });
    }

    /**
     * Rebuilds the tile list from the local "dashboard" table that fetchDashboardItems has just
     * filled. Each row becomes a DashboardList item of id and name, with no image, unlike the
     * module-driven list in GetModules.
     */
    public void setDashboardItems() {
        ArrayList<DashboardList> listdata = new ArrayList<>();


        DashBoard mdb = new DashBoard(this);
        SQLiteDatabase db = mdb.getReadableDatabase();
        // No ORDER BY is given, so tile order depends on how SQLite returns rows; it is not set in
        // this query.
        Cursor c = db.query("dashboard", new String[]{"id", "name"}, null, null, null, null, null);
        int idIndex = c.getColumnIndex("id");
        int nameIndex = c.getColumnIndex("name");
        // An empty table skips the loop, so the adapter gets an empty list and the screen shows no
        // tiles.
        if (c.moveToFirst()) {


            do {
                int id = c.getInt(idIndex);
                String name = c.getString(nameIndex);
                DashboardList list = new DashboardList(id, name);
                listdata.add(list);

            } while (c.moveToNext());
        }

        // Both the cursor and the database are closed before the adapter is built, because the
        // tile data has already been copied into listdata.
        c.close();
        db.close();

        // Fixed-string comparisons that always hold here, so the outcome rests only on whether
        // getAds has put any entries into adData.
        if ("1031".equals("1016") || "1031".equals("1031")
                || "1031".equals("1033")) {
            if (adData.size() > 0) {
                Log.e(" new here", "here");
                adapter = new DashboardAdapter(this, listdata, adData);
            } else {
                adapter = new DashboardAdapter(this, listdata);
            }
        } else {
            adapter = new DashboardAdapter(this, listdata);
        }

        ListView dashboardList = findViewById(R.id.dashboard_list);

        dashboardList.setAdapter(adapter);
    }

    /**
     * Checks connectivity once, on create; it is not re-checked when the network later comes up or
     * drops.
     */
    private boolean isNetworkAvailable() {
        // Using ConnectivityManager to check for Network Connection
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // A null active network means airplane mode or no connection at all; a network that is
        // present but still connecting also counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Offline fallback. It empties the "dashboard" table, inserts a fixed tile set and then calls
     * setDashboardItems to show it. The table is rewritten on each call, so old rows never mix
     * with new ones.
     */
    public void fetchDashboardItems() {
        DashBoard mdb = new DashBoard(this);
        SQLiteDatabase db = mdb.getWritableDatabase();
        // Clears the table first so repeated offline launches do not pile up duplicate id/name
        // rows.
        db.execSQL("delete from " + "dashboard");
        db.close();


        SQLiteDatabase db1 = mdb.getWritableDatabase();

        // Each branch compares two fixed strings. Only the test against "1031" is true, so a
        // logged-in user always gets the nine tiles of that branch; the other branches are never
        // taken.
        if (!token.equals("")) {
            if ("1031".equals("1016")) {
                db1.insert("dashboard", null, setContentValues(1, "Members"));
                db1.insert("dashboard", null, setContentValues(2, "Events"));
                db1.insert("dashboard", null, setContentValues(3, "Office Bearers"));
                db1.insert("dashboard", null, setContentValues(4, "B'day & Anni"));
                db1.insert("dashboard", null, setContentValues(5, "Gallery"));
                db1.insert("dashboard", null, setContentValues(18, "Promotions"));
                db1.insert("dashboard", null, setContentValues(11, "About Us"));
                db1.insert("dashboard", null, setContentValues(12, " Aarti"));

            } else if ("1031".equals("1030")) {
                db1.insert("dashboard", null, setContentValues(1, "Members"));
                db1.insert("dashboard", null, setContentValues(2, "Events"));
                db1.insert("dashboard", null, setContentValues(3, "Office Bearers"));
                db1.insert("dashboard", null, setContentValues(4, "Calendar"));
                db1.insert("dashboard", null, setContentValues(5, "Gallery"));
                db1.insert("dashboard", null, setContentValues(8, "Attendance"));
                db1.insert("dashboard", null, setContentValues(17, "Wallet"));
                db1.insert("dashboard", null, setContentValues(10, "Projects"));
                db1.insert("dashboard", null, setContentValues(14, "Feathers 3.0"));
                db1.insert("dashboard", null, setContentValues(13, "Activity Feed"));
                db1.insert("dashboard", null, setContentValues(15, "Past Office Bearers"));
                db1.insert("dashboard", null, setContentValues(16, "Senators"));
            } else if ("1031".equals("1034")) {
                db1.insert("dashboard", null, setContentValues(1, "Members"));
                db1.insert("dashboard", null, setContentValues(2, "Meetings"));
                db1.insert("dashboard", null, setContentValues(3, "Office Bearers"));
                db1.insert("dashboard", null, setContentValues(4, "Calendar"));
                db1.insert("dashboard", null, setContentValues(5, "Gallery"));
                db1.insert("dashboard", null, setContentValues(8, "Attendance"));
                db1.insert("dashboard", null, setContentValues(10, "Projects"));
                db1.insert("dashboard", null, setContentValues(14, "Rcmt Flex"));
                db1.insert("dashboard", null, setContentValues(13, "Activity Feed"));
                db1.insert("dashboard", null, setContentValues(15, "Past Presidents"));
            } else if ("1031".equals("1032")) {
                db1.insert("dashboard", null, setContentValues(1, "Members"));
                db1.insert("dashboard", null, setContentValues(2, "Events"));
                db1.insert("dashboard", null, setContentValues(13, "Activity Feed"));
                db1.insert("dashboard", null, setContentValues(4, "Calendar"));
                db1.insert("dashboard", null, setContentValues(5, "Gallery"));
                db1.insert("dashboard", null, setContentValues(14, "Contests"));
                db1.insert("dashboard", null, setContentValues(8, "Attendance"));
                db1.insert("dashboard", null, setContentValues(17, "Wallet"));
                db1.insert("dashboard", null, setContentValues(3, "Office Bearers"));
            } else if ("1031".equals("1012")) {
                db1.insert("dashboard", null, setContentValues(1, "Members"));
                db1.insert("dashboard", null, setContentValues(2, "Events"));
                db1.insert("dashboard", null, setContentValues(3, "Directors"));
                db1.insert("dashboard", null, setContentValues(4, "Calendar"));
                db1.insert("dashboard", null, setContentValues(5, "Gallery"));
                db1.insert("dashboard", null, setContentValues(8, "Attendance"));
                db1.insert("dashboard", null, setContentValues(10, "Projects"));
                db1.insert("dashboard", null, setContentValues(6, "Business"));
                db1.insert("dashboard", null, setContentValues(7, "Know Your Rotarian"));
                db1.insert("dashboard", null, setContentValues(9, "Newsletter"));

            } else if ("1031".equals("1033")) {
                db1.insert("dashboard", null, setContentValues(1, "Members"));
                db1.insert("dashboard", null, setContentValues(2, "Events"));
                db1.insert("dashboard", null, setContentValues(3, "Board Members"));
                db1.insert("dashboard", null, setContentValues(4, "Birthdays & Anniversaries"));
                db1.insert("dashboard", null, setContentValues(5, "Gallery"));
                db1.insert("dashboard", null, setContentValues(20, "Facebook Page"));
                db1.insert("dashboard", null, setContentValues(15, "Past Office Bearers"));
            } else if ("1031".equals("1027")) {
                Log.e("here", "here 12");
                db1.insert("dashboard", null, setContentValues(1, "Members"));
                db1.insert("dashboard", null, setContentValues(2, "Events"));
                db1.insert("dashboard", null, setContentValues(4, "B'days and Anniversary"));
                db1.insert("dashboard", null, setContentValues(17, "Wallet"));
                db1.insert("dashboard", null, setContentValues(14, "Contest and Poll"));
                db1.insert("dashboard", null, setContentValues(8, "Attendance"));
                db1.insert("dashboard", null, setContentValues(19, "Videos"));
                db1.insert("dashboard", null, setContentValues(20, "Facebook Page"));
                db1.insert("dashboard", null, setContentValues(21, "Gallery"));
                db1.insert("dashboard", null, setContentValues(3, "Directors"));
                db1.insert("dashboard", null, setContentValues(15, "Past Office Bearers"));
            } else if ("1031".equals("1004")) {
                db1.insert("dashboard", null, setContentValues(1, "Members"));
                db1.insert("dashboard", null, setContentValues(2, "Events"));
                db1.insert("dashboard", null, setContentValues(5, "Gallery"));
                db1.insert("dashboard", null, setContentValues(4, "B'Day and Anniversary"));
                db1.insert("dashboard", null, setContentValues(3, "Committee"));
                db1.insert("dashboard", null, setContentValues(15, "Past Leaders"));
            } else if ("1031".equals("1008")) {
                db1.insert("dashboard", null, setContentValues(1, "Members"));
                db1.insert("dashboard", null, setContentValues(2, "Events"));
                db1.insert("dashboard", null, setContentValues(4, "B'day & Anni"));
                db1.insert("dashboard", null, setContentValues(14, "Polling"));
                db1.insert("dashboard", null, setContentValues(5, "Gallery"));
                db1.insert("dashboard", null, setContentValues(3, "Office Bearers"));
                db1.insert("dashboard", null, setContentValues(15, "Past Office Bearers"));
            } else if ("1031".equals("1005")) {
                db1.insert("dashboard", null, setContentValues(1, "Members"));
                db1.insert("dashboard", null, setContentValues(2, "Events"));
                db1.insert("dashboard", null, setContentValues(4, "B'day & Anni"));
                db1.insert("dashboard", null, setContentValues(5, "Gallery"));
                db1.insert("dashboard", null, setContentValues(3, "Office Bearers"));
                db1.insert("dashboard", null, setContentValues(8, "Attendance"));
                db1.insert("dashboard", null, setContentValues(10, "Projects"));
            } else if ("1031".equals("1006")) {
                db1.insert("dashboard", null, setContentValues(1, "Members"));
                db1.insert("dashboard", null, setContentValues(2, "Events"));
                db1.insert("dashboard", null, setContentValues(4, "B'day & Anni"));
                db1.insert("dashboard", null, setContentValues(5, "Gallery"));
                db1.insert("dashboard", null, setContentValues(3, "Directors"));
                db1.insert("dashboard", null, setContentValues(14, "Polling"));
                db1.insert("dashboard", null, setContentValues(18, "Promotions"));
            } else if ("1031".equals("1007")) {
                db1.insert("dashboard", null, setContentValues(1, "Members"));
                db1.insert("dashboard", null, setContentValues(2, "Events"));
                db1.insert("dashboard", null, setContentValues(4, "B'day & Anni"));
                db1.insert("dashboard", null, setContentValues(5, "Gallery"));
                db1.insert("dashboard", null, setContentValues(3, "Office Bearers"));
                db1.insert("dashboard", null, setContentValues(15, "Past Office Bearers"));
            } else if ("1031".equals("1018")) {
                db1.insert("dashboard", null, setContentValues(1, "Members"));
                db1.insert("dashboard", null, setContentValues(2, "Events"));
                db1.insert("dashboard", null, setContentValues(4, "B'day & Anni"));
                db1.insert("dashboard", null, setContentValues(5, "Gallery"));
                db1.insert("dashboard", null, setContentValues(3, "Office Bearers"));
                db1.insert("dashboard", null, setContentValues(8, "Attendance"));
            } else if ("1031".equals("1")) {
                db1.insert("dashboard", null, setContentValues(1, "Members"));
                db1.insert("dashboard", null, setContentValues(2, "Events"));
                db1.insert("dashboard", null, setContentValues(3, "Office Bearers"));
                db1.insert("dashboard", null, setContentValues(4, "Calendar"));
                db1.insert("dashboard", null, setContentValues(5, "Gallery"));
                db1.insert("dashboard", null, setContentValues(8, "Attendance"));
                db1.insert("dashboard", null, setContentValues(10, "Projects"));
                db1.insert("dashboard", null, setContentValues(14, "Polling"));
                db1.insert("dashboard", null, setContentValues(13, "Activity Feed"));
                db1.insert("dashboard", null, setContentValues(15, "Past Office Bearers"));
                db1.insert("dashboard", null, setContentValues(16, "Senators"));
                db1.insert("dashboard", null, setContentValues(17, "Wallet"));
                db1.insert("dashboard", null, setContentValues(21, "Google Gallery"));
                db1.insert("dashboard", null, setContentValues(19, "Videos"));
                db1.insert("dashboard", null, setContentValues(18, "Promotions"));
                db1.insert("dashboard", null, setContentValues(20, "Facebook Page"));

            } else if ("1031".equals("1019")) {
                db1.insert("dashboard", null, setContentValues(1, "Members"));
                db1.insert("dashboard", null, setContentValues(16, "Senators"));
                db1.insert("dashboard", null, setContentValues(3, "Board"));
                db1.insert("dashboard", null, setContentValues(22, "Trust Board"));
                db1.insert("dashboard", null, setContentValues(2, "Events"));
                db1.insert("dashboard", null, setContentValues(4, "B'days and Anniversary"));
                db1.insert("dashboard", null, setContentValues(8, "Attendance"));
                db1.insert("dashboard", null, setContentValues(17, "Wallet"));
                db1.insert("dashboard", null, setContentValues(19, "Youtube Videos"));
                db1.insert("dashboard", null, setContentValues(21, "Gallery"));
                db1.insert("dashboard", null, setContentValues(14, "Trivia Corner"));

            } else if ("1031".equals("1010")) {
                db1.insert("dashboard", null, setContentValues(1, "Members"));
                db1.insert("dashboard", null, setContentValues(2, "Events"));
                db1.insert("dashboard", null, setContentValues(4, "B'days and Anniversary"));
                db1.insert("dashboard", null, setContentValues(17, "Wallet"));
                db1.insert("dashboard", null, setContentValues(8, "Attendance"));
                db1.insert("dashboard", null, setContentValues(5, "Gallery"));
                db1.insert("dashboard", null, setContentValues(3, "Directors"));
                db1.insert("dashboard", null, setContentValues(15, "Past Office Bearers"));
                db1.insert("dashboard", null, setContentValues(10, "Social Causes"));
                db1.insert("dashboard", null, setContentValues(18, "Promotions"));
                db1.insert("dashboard", null, setContentValues(9, "Magazine"));

            } else if ("1031".equals("1031")) {
                db1.insert("dashboard", null, setContentValues(1, "Members"));
                db1.insert("dashboard", null, setContentValues(2, "Events"));
                db1.insert("dashboard", null, setContentValues(3, "Board Members"));
                db1.insert("dashboard", null, setContentValues(4, "B'Days & Anniversaries"));
                db1.insert("dashboard", null, setContentValues(5, "Gallery"));
                db1.insert("dashboard", null, setContentValues(8, "Attendance"));
                db1.insert("dashboard", null, setContentValues(17, "Wallet"));
                db1.insert("dashboard", null, setContentValues(18, "Promotions"));
                db1.insert("dashboard", null, setContentValues(20, "Facebook Page"));
            } else if ("1031".equals("1035")) {
                db1.insert("dashboard", null, setContentValues(1, "Members"));
                db1.insert("dashboard", null, setContentValues(2, "Events"));
                db1.insert("dashboard", null, setContentValues(3, "Office Bearers"));
                db1.insert("dashboard", null, setContentValues(4, "B'Days & Anniversaries"));
                db1.insert("dashboard", null, setContentValues(5, "Gallery"));
                db1.insert("dashboard", null, setContentValues(16, "Non Members"));
                db1.insert("dashboard", null, setContentValues(13, "Activity Feed"));
            } else if ("1031".equals("1036") || "1031".equals("1037")
            ) {
                db1.insert("dashboard", null, setContentValues(1, "Members"));
                db1.insert("dashboard", null, setContentValues(2, "Events"));
                db1.insert("dashboard", null, setContentValues(5, "Gallery"));
                db1.insert("dashboard", null, setContentValues(4, "B'Days and Anniversaries"));
                db1.insert("dashboard", null, setContentValues(3, "Board Members"));
                db1.insert("dashboard", null, setContentValues(10, "Projects"));
                db1.insert("dashboard", null, setContentValues(14, "Contest & Polling"));
                db1.insert("dashboard", null, setContentValues(8, "Attendance"));
                db1.insert("dashboard", null, setContentValues(15, "Past Presidents"));
                db1.insert("dashboard", null, setContentValues(16, "Senator Members"));
                db1.insert("dashboard", null, setContentValues(13, "Activity Feed"));
            } else {
                db1.insert("dashboard", null, setContentValues(1, "Members"));
                db1.insert("dashboard", null, setContentValues(2, "Events"));
                db1.insert("dashboard", null, setContentValues(3, "Board Members"));
                db1.insert("dashboard", null, setContentValues(4, "Calendar"));
                db1.insert("dashboard", null, setContentValues(5, "Gallery"));

            }
        } else {
            // Without a token this fixed-string test is false, so no rows are inserted.
            // setDashboardItems then reads an empty table and shows an empty list.
            if ("1031".equals("1012")) {
                db1.insert("dashboard", null, setContentValues(1, "Members"));
                db1.insert("dashboard", null, setContentValues(2, "Events"));

                db1.insert("dashboard", null, setContentValues(4, "Calendar"));

            }
        }
        Log.e("Login Activity", "insert");
        db1.close();
        // Must come after db1.close so the read in setDashboardItems sees every insert committed.
        setDashboardItems();
    }

    /**
     * Builds one row for the "dashboard" table; the keys must match the "id" and "name" columns
     * that setDashboardItems queries.
     */
    private ContentValues setContentValues(int id, String name) {
        ContentValues dashboard = new ContentValues();
        dashboard.put("id", id);
        dashboard.put("name", name);
        return dashboard;
    }


    /**
     * Handles every drawer tap. Profile, notifications and contact-us open new screens on top of
     * this one. Login replaces this screen. Logout first asks for confirmation. Other ids, such as
     * nav_home, only close the drawer. Returning true marks the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_profile) {

            Intent intent = new Intent(DashboardActivity.this, ProfileActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_notification) {
            Intent intent = new Intent(DashboardActivity.this, NotificationActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_logout) {
            // The logout work runs only on "Yes"; "No" just closes the dialog, and the drawer
            // still closes in both cases because the code below runs right after show.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Confirmation");
            builder.setMessage("Are you sure you want to logout?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    SharedPreferences sharedPreferences = getSharedPreferences("userDetails", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Removes every key in "userDetails": the login token, club settings, image
                    // URL and user name. The separate device token file is left as it is.
                    editor.clear();
                    editor.apply();
                    Intent intent = new Intent(DashboardActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // Finishing removes the dashboard from the back stack, so Back from the login
                    // screen does not return to the dashboard.
                    finish();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        } else if (id == R.id.nav_login) {
            Intent intent = new Intent(DashboardActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_contactUs) {
            Intent intent = new Intent(DashboardActivity.this, AboutUs.class);
            intent.putExtra("contact_us", true);

            startActivity(intent);
        }

        // Runs after every branch, so the drawer closes even when a new activity starts or the
        // logout dialog opens.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Back first closes an open drawer and only leaves the screen when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs after onCreate and on each return to the screen. It sets which drawer items are visible
     * based on the token field, then reloads the profile header.
     */
    @Override
    public void onResume() {
        super.onResume();

        Menu menu = navigationView.getMenu();

        // Fixed-string test that is false here, so contact-us is always hidden.
        if ("1031".equals("1016")) {
            menu.findItem(R.id.nav_contactUs).setVisible(true);
        } else {
            menu.findItem(R.id.nav_contactUs).setVisible(false);
        }

        // A logged-out user sees only the login entry among these items and has it checked. A
        // logged-in user loses the login entry and gets home checked; the other items keep their
        // menu defaults.
        if (token.equals("")) {
            navigationView.setCheckedItem(R.id.nav_login);
            menu.findItem(R.id.nav_login).setVisible(true);
            menu.findItem(R.id.nav_home).setVisible(false);
            menu.findItem(R.id.nav_profile).setVisible(false);
            menu.findItem(R.id.nav_notification).setVisible(false);
            menu.findItem(R.id.nav_logout).setVisible(false);

        } else {
            menu.findItem(R.id.nav_login).setVisible(false);
            navigationView.setCheckedItem(R.id.nav_home);
        }


        // Runs even with an empty token, so a logged-out user also triggers the profile request
        // and its retries, sending "Bearer " with nothing after it.
        fetchMember();

    }

    /**
     * Closes the alert dialog kept in the field, if one is showing; a null field or a hidden
     * dialog is left alone.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Loads ads from the ads endpoint into adData and then starts GetModules again, so the tile
     * list is rebuilt with the ads included. Only ads whose AdType is "2" are kept.
     */
    public void getAds() {


        Log.e("here", ApiUtil.BASE_GET_ADS);
        // Cleared before the request, so until the response arrives any list rebuild sees no ads.
        adData.clear();

        // Unlike the other requests, this one sends no Authorization header.
        AndroidNetworking.get(ApiUtil.BASE_GET_ADS).setPriority(Priority.HIGH)
                .addHeaders("Content-Type", "application/json; charset=utf-8")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String adId, adName, adContact, adLink, imageUrl = "";
                            Log.e("Response", response.toString(2));
                            int code = Integer.parseInt(response.getString("code"));
                            // Any code other than 10 leaves adData empty and skips the rebuild, so
                            // the list keeps the version built without ads.
                            if (code == 10) {

                                JSONArray jsonArray = response.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if (jsonArray.length() > 0) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        String adType = object.getString("AdType");
                                        // AdType is compared as a string; for example, an entry
                                        // with AdType "1" is skipped, while "2" becomes one AdData
                                        // holding id, name, contact, link and image URL.
                                        if (adType.equals("2")) {
                                            adId = object.getString("AdId");
                                            adName = object.getString("AdName");
                                            adContact = object.getString("AdContact");
                                            adLink = object.getString("AdLink");
                                            imageUrl = object.getString("ImageUrl");
                                            adData.add(new AdData(adId, adName, adContact, adLink, imageUrl));
                                        }
                                    }

                                }


                                // Reaching here means a second module request. Its onPostExecute
                                // replaces the adapter, now with adData filled in.
                                new GetModules().execute();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // A failed ad request only shows a notice; the list built without ads stays on
                    // screen and nothing is retried.
                    @Override
                    public void onError(ANError anError) {
                        Utility.ShowLongNotification(DashboardActivity.this, "Please check your internet connection");
                    }
                });
    }

    /**
     * Fetches the module list off the main thread through NetworkCalls, then builds the tile list
     * in onPostExecute on the main thread. It is started from onCreate when online, and again from
     * getAds once the ads have loaded.
     */
    private class GetModules extends AsyncTask<URL, Integer, JSONObject> {

        /**
         * Reads the token from preferences on each run, so an empty token sends "Bearer " with
         * nothing after it rather than skipping the request.
         */
        @Override
        protected JSONObject doInBackground(URL... urls) {
            HashMap<String, String> request = new HashMap<>();
            String token = sharedPreferences.getString("token", "");
            request.put("Content-Type", "application/json; charset=utf-8");

            request.put("Authorization", "Bearer " + token);
            return new NetworkCalls().networkCall(NetworkCalls.GET, ApiUtil.BASE_GET_MODULES, null, request, null, DashboardActivity.this, null, false);


        }

        /**
         * Runs on the main thread, so it may touch views. It dismisses the progress dialog, parses
         * the modules with Gson, filters them into tiles and installs a new adapter.
         */
        @Override
        protected void onPostExecute(JSONObject response) {
            try {
                Log.e("Response", response.toString(2));
                // Dismissed before parsing, so the dialog goes away even when the response has an
                // unexpected code.
                if (pd != null)
                    pd.dismiss();
                String code = response.getString("code");
                if (Integer.parseInt(code) == 10) {
                    // Cleared only once the code is 10, so a failed response leaves the earlier
                    // modules in place.
                    moduleData.clear();
                    JSONArray dataArray = response.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject objectData = dataArray.getJSONObject(i);
                        Gson gson = new Gson();
                        // Each JSON object is re-serialized and mapped onto ModuleData by field
                        // name; fields missing from the JSON stay null, and a null IsActive would
                        // throw at the equals check below.
                        ModuleData data = gson.fromJson(objectData.toString(), ModuleData.class);
                        moduleData.add(data);
                    }
                    ArrayList<DashboardList> listdata = new ArrayList<>();
                    // With no modules at all, the adapter is not replaced, so an empty module list
                    // leaves whatever list was shown before.
                    if (moduleData.size() > 0) {
                        for (int i = 0; i < moduleData.size(); i++) {
                            // Only active modules, minus the ones not shown on the dashboard
                            if (moduleData.get(i).getIsActive().equals("1")) {
                                if (!moduleData.get(i).getModuleId().equals("4") && !moduleData.get(i).getModuleId().equals("7")
                                        && !moduleData.get(i).getModuleId().equals("8")
                                        && !moduleData.get(i).getModuleId().equals("21")
                                        && !moduleData.get(i).getModuleId().equals("20")
                                        && !moduleData.get(i).getModuleId().equals("41"))

                                    listdata.add(new DashboardList(Integer.parseInt(moduleData.get(i).getModuleId()), moduleData.get(i).getModuleName(), moduleData.get(i).getImage()));

                            }
                        }

                        // Fixed-string test that holds here, so a tile with id 102 is always added
                        // after the module tiles.
                        if ("1031".equals("1027") || "1031".equals("1031"))
                            listdata.add(new DashboardList(102, "Facebook"));

                        // Fixed-string test that is false here, so this tile is never added.
                        if ("1031".equals("1016")) {
                            listdata.add(new DashboardList(100, "Aarti"));

                        }
                        // The second comparison holds, so the ad-aware adapter is used whenever
                        // adData has entries. On the first run that is usually empty, and on the
                        // run started from getAds it is filled.
                        if ("1031".equals("1016") || "1031".equals("1031")) {
                            if (adData.size() > 0) {
                                Log.e(" new here", "here");
                                adapter = new DashboardAdapter(DashboardActivity.this, listdata, adData);
                            } else {
                                adapter = new DashboardAdapter(DashboardActivity.this, listdata);
                            }
                        } else {
                            adapter = new DashboardAdapter(DashboardActivity.this, listdata);
                        }

                        // A new adapter is set on each run, replacing the list from the earlier
                        // run rather than adding to it.
                        ListView dashboardList = findViewById(R.id.dashboard_list);
                        dashboardList.setAdapter(adapter);
                    }
                }
            } catch (Exception e) {
                // Covers a missing key, a non-numeric code or module id, and a failed Gson
                // mapping: the dialog is closed and an error dialog asks the user to retry later.
                Log.e("Except", e.getMessage());
                pd.dismiss();
                Utility.dialog("Please try again later!", DashboardActivity.this, null);

            }
        }
    }

}
