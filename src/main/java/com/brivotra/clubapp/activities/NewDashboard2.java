/*
 * Runs the home screen: a three-column grid of module tiles, a navigation drawer with a profile
 * header, and an optional profile banner. On create it shows a progress dialog and starts
 * GetModules, whose response builds the grid; when offline it fills the grid from the local
 * dashboard table instead. With a saved login token it also caches club details in the userDetails
 * preferences, loads ads and registers the device token. getAds fills adData and then starts
 * GetModules again, so the grid is rebuilt with the ads passed to its adapter. fetchMember runs on
 * every resume and on each UpdateProfile event, and GetModules reads the memberName and
 * memberImageUrl it stores when filling the banner.
 */
package com.brivotra.clubapp.activities;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.synnapps.carouselview.CarouselView;
import com.brivotra.clubapp.R;
import com.brivotra.clubapp.adapters.DashboardList;
import com.brivotra.clubapp.adapters.NewDashboard2Adapter;
import com.brivotra.clubapp.contracts.DashBoard;
import com.brivotra.clubapp.contracts.MemberContract;
import com.brivotra.clubapp.events.UpdateProfile;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewDashboard2 extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    NavigationView navigationView;
    RecyclerView list;
    CircleImageView profileImage;
    TextView profileName;
    NewDashboard2Adapter adapter;
    DashBoard mdb;
    MemberContract.Members m;
    SharedPreferences sharedPreferences;
    /**
     * Login token, read once in onCreate from userDetails. An empty string means no login: the
     * details, ads and device requests are skipped, and onResume switches the drawer to its
     * logged-out items.
     */
    String token, memberName, memberImageUrl;
    CarouselView carouselView;
    AlertDialog dialog;
    List<FamilyList> members;
    AutofitTextView title;
    @BindView(R.id.iv_notifications)
    ImageView ivNotifications;
    @BindView(R.id.tv_member_name)
    TextView tvMemberName;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.rl_profile_section)
    RelativeLayout rlProfileSection;
    @BindView(R.id.civ_profile_image)
    CircleImageView civProfileImage;
    /**
     * Shown only in onCreate before GetModules starts. GetModules, fetchMember and the details
     * request can each dismiss it, so whichever finishes first hides it.
     */
    ProgressDialog pd;
    // Failed profile and device token requests in a row. Each request is retried three times at most.
    int memberRetries, tokenRetries;
    int[] sampleImages = {R.drawable.a1, R.drawable.a2, R.drawable.a3};
    /**
     * The same list instance is handed to every NewDashboard2Adapter built here, so the adapter
     * sees whatever getAds has put in it.
     */
    ArrayList<AdData> adData = new ArrayList<>();
    /**
     * Modules parsed from the last successful GetModules response.
     */
    ArrayList<ModuleData> moduleData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_dashboard2);
        // Binding must come before any bound view is used, such as tvVersion below, or those
        // fields are still null.
        ButterKnife.bind(this);

        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("Please wait...");

        // Paired with the unregister in onDestroy; onUpdateProfile receives events only while the
        // activity is registered.
        EventBus.getDefault().register(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        // userDetails holds the login token and the club values cached below; logout clears this
        // whole file.
        sharedPreferences = getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        tvVersion.setText("v1.11.0 (14)");
        Log.e("url-->", ApiUtil.BASE_ADDITIONAL_DETAILS);

        moduleData = new ArrayList<>();
        // Modules are requested even without a token. In that case the header sent is "Bearer "
        // with nothing after it. Without a network the grid is built from the local table.
        if (isNetworkAvailable()) {
            pd.show();
            new GetModules().execute();
        } else
            setDashboardItems();

        Log.d("Dashboard", "token present-->" + !token.equals(""));

        // The details request needs the token for its Authorization header, so this whole block
        // runs only when one is stored.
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

                                // An empty JSON object leaves the cached values untouched. A
                                // missing key falls back to a fixed default for clubYear and to
                                // empty strings for the rest. A whatsApp object without bday or
                                // anni makes getString throw, which ends in the catch and its
                                // try-again notice.
                                if (response.length() > 0) {
                                    String clubYear = response.has("clubYear") ? response.getString("clubYear") : "04/01";
                                    String complaintNo = response.has("whatsAppComplaint") ? response.getString("whatsAppComplaint") : "";
                                    String bday = response.has("whatsApp") ? response.getJSONObject("whatsApp").getString("bday") : "";
                                    String anni = response.has("whatsApp") ? response.getJSONObject("whatsApp").getString("anni") : "";
                                    Log.e("Old Dashboard", clubYear);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("clubYear", clubYear);
                                    editor.putString("complaintNumber", complaintNo);
                                    editor.putString("bday", bday);
                                    editor.putString("anni", anni);
                                    editor.apply();
                                }
                            } catch (Exception e) {
                                Utility.ShowLongNotification(NewDashboard2.this, "Please try again later.");
                                Log.e("Except", e.getMessage() + ", " + e.getStackTrace()[0].getLineNumber());
                                if (pd != null)
                                    pd.dismiss();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            Log.e("Except", ", " + error.getStackTrace()[0].getLineNumber());
                            Utility.ShowLongNotification(NewDashboard2.this, "Check your internet connection.");
                            if (pd != null)
                                pd.dismiss();
                        }
                    });

            // The literal comparison matches its second alternative, so ads are always requested
            // whenever a token exists.
            if ("1031".equals("1016")
                    || "1031".equals("1031")
                    || "1031".equals("1033")) {
                getAds();
            }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        members = new ArrayList<>();
        mdb = new DashBoard(this);

        // The drawer header is inflated here, and its views are kept in profileImage and
        // profileName for fetchMember to fill later.
        View hView = navigationView.inflateHeaderView(R.layout.nav_header_main);
        profileImage = hView.findViewById(R.id.imageViewProfile);
        profileName = hView.findViewById(R.id.nameProfile);
        carouselView = findViewById(R.id.carouselView);

        hView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NewDashboard2.this, ProfileActivity.class);
                startActivity(i);
            }
        });

        ivNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NewDashboard2.this, NotificationActivity.class);
                startActivity(i);
            }
        });


        title = findViewById(R.id.title);
        title.setText("Lakeside Club");

        // Registering the device also needs the login token, so it runs only when one is stored.
        if (!token.equals(""))
            saveToken();
    }

    /**
     * Posts the device token, kept in the separate deviceToken preferences, with DeviceType 1 to
     * the update-device endpoint, authorized by the login token. An empty device token is still
     * sent, as an empty string. On error it calls itself again. Because tokenRetries is only ever
     * incremented, the three retries are shared by every call made by this activity instance.
     */
    public void saveToken() {
        SharedPreferences tokenPreferences = getSharedPreferences("deviceToken", Context.MODE_PRIVATE);
        String token_str = tokenPreferences.getString("token", "");
        Log.e("Tok", (token_str.equals("") ? "empty" : "present") + " hi");
        JSONObject data = new JSONObject();
        try {
            data.put("Token", token_str);
            data.put("DeviceType", 1);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // This local shadows the field and rereads the stored login token for the header.
        String token = sharedPreferences.getString("token", "");
        AndroidNetworking.post(ApiUtil.BASE_UPDATE_DEVICE)
                .setPriority(Priority.HIGH)
                .addJSONObjectBody(data)
                .addHeaders("Content-Type", "application/json; charset=utf-8")
                .addHeaders("Authorization", "Bearer " + token)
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
                    public void onError(ANError error) {
                        Log.e("Error", String.valueOf(error.getMessage()));
                        // Retries up to three times, so a lasting failure stops.
                        if (tokenRetries++ < 3)
                            saveToken();

                    }
                });

    }

    /**
     * Loads the member profile with the stored login token. On code 10 it caches ImageUrl and Name
     * in userDetails, writes the name into the drawer header and loads the picture as a circle.
     * Other codes leave the views unchanged and do not dismiss the progress dialog. It runs from
     * onResume and onUpdateProfile, and GetModules uses the memberName and memberImageUrl it sets
     * for the banner.
     */
    public void fetchMember() {
        String token = sharedPreferences.getString("token", "");

        AndroidNetworking.get(ApiUtil.BASE_USER_PROFILE)
                .setPriority(Priority.HIGH)
                .addHeaders("Content-Type", "application/json; charset=utf-8")
                .addHeaders("Authorization", "Bearer " + token)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Any response, whatever its code, resets the count, so the next failure
                        // gets three fresh retries.
                        memberRetries = 0;
                        try {
                            Log.e("Response HERE", response.toString());

                            // A missing or non-numeric code throws and lands in the catch. So do
                            // missing Name, ImageUrl or CoverUrl keys.
                            if (Integer.parseInt(response.getString("code")) == 10) {
                                JSONObject resObj = response.getJSONObject("data");

                                memberName = resObj.getString("Name");
                                memberImageUrl = resObj.getString("ImageUrl");
                                String coverUrl = resObj.getString("CoverUrl");

                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("imageUrl", resObj.getString("ImageUrl"));
                                editor.apply();

                                profileName.setText(memberName);
                                // This editor was already applied above; reusing it, this second
                                // apply writes the username.
                                editor.putString("username", memberName);
                                editor.apply();

                                // URLs of ten characters or fewer use the placeholder. For
                                // example, an empty string (0 characters) or the string "null" (4
                                // characters) both take the else branch.
                                if (memberImageUrl.length() > 10) {
                                    Glide.with(NewDashboard2.this)
                                            .load(memberImageUrl)
                                            .asBitmap()
                                            .centerCrop()
                                            .error(R.drawable.none)
                                            .into(new BitmapImageViewTarget(profileImage) {
                                                @Override
                                                protected void setResource(Bitmap resource) {
                                                    RoundedBitmapDrawable circularBitmapDrawable =
                                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                                    circularBitmapDrawable.setCircular(true);
                                                    profileImage.setImageDrawable(circularBitmapDrawable);
                                                    // Only this branch also sets the banner avatar; the
                                                    // placeholder branch below sets the drawer avatar
                                                    // alone.
                                                    civProfileImage.setImageDrawable(circularBitmapDrawable);
                                                }
                                            });
                                } else {
                                    Glide.with(NewDashboard2.this)
                                            .load(R.drawable.none)
                                            .asBitmap()
                                            .centerCrop()
                                            .into(new BitmapImageViewTarget(profileImage) {
                                                @Override
                                                protected void setResource(Bitmap resource) {
                                                    RoundedBitmapDrawable circularBitmapDrawable =
                                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                                    circularBitmapDrawable.setCircular(true);
                                                    profileImage.setImageDrawable(circularBitmapDrawable);
                                                }
                                            });
                                }

                                pd.dismiss();
                            }
                        } catch (Exception e) {
                            Utility.ShowLongNotification(NewDashboard2.this, "Please try again later.");
                            Log.e("Except", e.getMessage());

                            if (pd != null)
                                pd.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.e("Error HERE", String.valueOf(error.getMessage()));
                        // Retries up to three times in a row, so a lasting failure stops.
                        if (memberRetries++ < 3)
                            fetchMember();

                        // Dismissed even while a retry is in flight, so the dialog does not wait
                        // for the retries.
                        if (pd != null)
                            pd.dismiss();
                    }
                });
    }

    /**
     * Offline fallback: reads every row of the local dashboard table into tiles and shows them in
     * the grid. Tiles use the two-argument DashboardList constructor, without the image the online
     * path passes. It runs from onCreate before any ads have arrived, so adData is still empty at
     * that point.
     */
    public void setDashboardItems() {
        ArrayList<DashboardList> items = new ArrayList<>();

        SQLiteDatabase db = new DashBoard(this).getReadableDatabase();

        Cursor cursor = db.query(
                "dashboard",
                new String[]{"id", "name"},
                null, null, null, null, null
        );

        int id = cursor.getColumnIndex("id");
        int name = cursor.getColumnIndex("name");

        // moveToFirst is false for an empty table, and the grid is then set with no tiles.
        if (cursor.moveToFirst()) {
            do {
                int itemID = cursor.getInt(id);
                String itemName = cursor.getString(name);
                items.add(new DashboardList(itemID, itemName));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Both are closed before the adapter is built, since items already holds the values read.
        db.close();
        // Every branch builds the same adapter with the same arguments; adData is passed whether
        // or not it has entries.
        if ("1031".equals("1016")
                || "1031".equals("1031")
                || "1031".equals("1033")) {
            if (adData.size() > 0) {
                Log.e(" new here", "here");
                adapter = new NewDashboard2Adapter(this, 0, items, adData);
            } else
                adapter = new NewDashboard2Adapter(this, 0, items, adData);
        } else {
            adapter = new NewDashboard2Adapter(this, 0, items, adData);
        }

        // Three tiles per row, the same span the online path in GetModules uses.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        list = findViewById(R.id.dashboard_list);
        list.setLayoutManager(mLayoutManager);
        list.setAdapter(adapter);
    }


    /**
     * True only when an active network exists and reports connected. With no active network,
     * getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


    /**
     * Builds a row whose keys match the id and name columns that setDashboardItems reads from the
     * dashboard table.
     */
    private ContentValues setContentValues(int id, String name) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("id", id);
        initialValues.put("name", name);

        return initialValues;
    }


    /**
     * Opens the screen for the chosen drawer item. Logout first asks for confirmation, and only
     * Yes clears userDetails and goes to login. The drawer closes for every item, and returning
     * true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_profile) {
            startActivity(new Intent(this, ProfileActivity.class));
        } else if (id == R.id.nav_notification) {
            startActivity(new Intent(this, NotificationActivity.class));
        } else if (id == R.id.nav_logout) {

            AlertDialog.Builder altBdr = new AlertDialog.Builder(this);

            altBdr.setTitle("Confirmation");
            altBdr.setMessage("Are you sure you want to logout?");

            altBdr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    SharedPreferences.Editor sharedPreferencesEditor =
                            getSharedPreferences("userDetails", MODE_PRIVATE).edit();
                    // clear removes the login token and the cached club values together; the
                    // deviceToken preferences are a separate file and stay.
                    sharedPreferencesEditor.clear();
                    sharedPreferencesEditor.apply();
                    Intent loginIntent = new Intent(NewDashboard2.this, LoginActivity.class);
                    startActivity(loginIntent);
                    finish();
                }
            });

            altBdr.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            AlertDialog alert = altBdr.create();
            alert.show();

        } else if (id == R.id.nav_login) {
            startActivity(new Intent(this, LoginActivity.class));
            // finish ends this activity, so going back from the login screen does not return here.
            finish();
        } else if (id == R.id.nav_contactUs) {
            Intent intent = new Intent(this, AboutUs.class);
            intent.putExtra("contact_us", true);
            startActivity(intent);
        }


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Menu nav_Menu = navigationView.getMenu();
        // The literal comparison is false, so the contact item is always hidden.
        if ("1031".equals("1016")) {
            MenuItem nav_contact = nav_Menu.findItem(R.id.nav_contactUs);
            nav_contact.setVisible(true);
        } else {
            MenuItem nav_contact = nav_Menu.findItem(R.id.nav_contactUs);
            nav_contact.setVisible(false);
        }
        // Without a token, the login item is the only one of these left visible, and it is marked
        // checked.
        if (token.equals("")) {
            navigationView.setCheckedItem(R.id.nav_login);
            MenuItem nav_login = nav_Menu.findItem(R.id.nav_login);
            nav_login.setVisible(true);
            MenuItem nav_home = nav_Menu.findItem(R.id.nav_home);
            nav_home.setVisible(false);
            MenuItem nav_profile = nav_Menu.findItem(R.id.nav_profile);
            nav_profile.setVisible(false);
            MenuItem nav_notification = nav_Menu.findItem(R.id.nav_notification);
            nav_notification.setVisible(false);
            MenuItem nav_logout = nav_Menu.findItem(R.id.nav_logout);
            nav_logout.setVisible(false);

        } else {
            MenuItem nav_login = nav_Menu.findItem(R.id.nav_login);
            nav_login.setVisible(false);
            navigationView.setCheckedItem(R.id.nav_home);
        }
        fetchMember();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Requests ads without an Authorization header and keeps only entries whose AdType is "2". On
     * code 10 it starts GetModules again, so the grid is rebuilt with adData in its adapter. On
     * other codes or on errors, the grid from the first GetModules run stays. An entry lacking any
     * of the five keys throws; the catch then drops the remaining entries and the second
     * GetModules run.
     */
    public void getAds() {
        Log.e("here", ApiUtil.BASE_GET_ADS);
        // Cleared before the request, so repeated calls do not stack duplicate ads in the shared
        // list.
        adData.clear();
        AndroidNetworking.get(ApiUtil.BASE_GET_ADS)
                .setPriority(Priority.HIGH)
                .addHeaders("Content-Type", "application/json; charset=utf-8")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("Response", response.toString(2));
                            if (Integer.parseInt(response.getString("code")) == 10) {
                                JSONArray jsonArray = response.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        if (jsonObject.getString("AdType").equals("2")) {
                                            adData.add(new AdData(
                                                    jsonObject.getString("AdId"),
                                                    jsonObject.getString("AdName"),
                                                    jsonObject.getString("AdContact"),
                                                    jsonObject.getString("AdLink"),
                                                    jsonObject.getString("ImageUrl")
                                            ));
                                        }
                                    }
                                }
                                new GetModules().execute();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        Utility.ShowLongNotification(NewDashboard2.this, "Please check your internet connection");
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_notifications) {
            startActivity(new Intent(this, NotificationActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateProfile(UpdateProfile updateProfile) {
        fetchMember();
    }

    /**
     * Fetches the module list off the main thread through NetworkCalls, then on the main thread
     * turns it into grid tiles and the optional profile banner. It runs from onCreate when online,
     * and again after each successful getAds.
     */
    private class GetModules extends AsyncTask<URL, Integer, JSONObject> {

        @Override
        protected JSONObject doInBackground(URL... urls) {
            HashMap<String, String> headers = new HashMap<>();
            String token = sharedPreferences.getString("token", "");
            headers.put("Content-Type", "application/json; charset=utf-8");
            headers.put("Authorization", "Bearer " + token);

            NetworkCalls networkCalls = new NetworkCalls();
            return networkCalls.networkCall(NetworkCalls.GET, ApiUtil.BASE_GET_MODULES, null, headers, null, NewDashboard2.this, null, false);
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            try {
                Log.e("Response", response.toString(2));
                if (pd != null)
                    pd.dismiss();
                if (Integer.parseInt(response.getString("code")) == 10) {
                    // Cleared so the second run, after getAds, does not add every module twice.
                    moduleData.clear();
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        Gson gson = new Gson();
                        moduleData.add(gson.fromJson(data.toString(), ModuleData.class));
                    }

                    ArrayList<DashboardList> items = new ArrayList<>();
                    // With no modules the grid is left as it was, since the adapter is only
                    // replaced inside this block.
                    if (moduleData.size() > 0) {
                        for (int i = 0; i < moduleData.size(); i++) {
                            // Only modules whose isActive is the string "1" count; an inactive
                            // module adds no tile and no banner.
                            if (moduleData.get(i).getIsActive().equals("1")) {
                                // These seven module ids never get a tile; id 45 is handled just
                                // below as the banner instead.
                                if (!moduleData.get(i).getModuleId().equals("4") && !moduleData.get(i).getModuleId().equals("7")
                                        && !moduleData.get(i).getModuleId().equals("8") && !moduleData.get(i).getModuleId().equals("21")
                                        && !moduleData.get(i).getModuleId().equals("18") && !moduleData.get(i).getModuleId().equals("41")
                                        && !moduleData.get(i).getModuleId().equals("45")) {
                                    // parseInt on a non-numeric module id throws, which aborts the
                                    // whole rebuild through the catch.
                                    items.add(new DashboardList(Integer.parseInt(moduleData.get(i).getModuleId()), moduleData.get(i).getModuleName(), moduleData.get(i).getImage()));
                                }
                                if (moduleData.get(i).getModuleId().equals("45")) {
                                    rlProfileSection.setVisibility(View.VISIBLE);
                                    // The image may arrive as Java null or as the string "null";
                                    // in either case the banner keeps its layout background.
                                    if (moduleData.get(i).getImage() != null && !moduleData.get(i).getImage().equals("null")) {
                                        Glide.with(NewDashboard2.this)
                                                .load(moduleData.get(i).getImage())
                                                .asBitmap()
                                                .into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                        BitmapDrawable ob = new BitmapDrawable(getResources(), resource);
                                                        rlProfileSection.setBackground(ob);
                                                    }
                                                });
                                    }
                                    // memberImageUrl is set by fetchMember. If that request has
                                    // not answered yet, it is null and the placeholder shows.
                                    if (memberImageUrl != null && !memberImageUrl.equals("null")) {
                                        Glide.with(NewDashboard2.this)
                                                .load(memberImageUrl)
                                                .into(civProfileImage);
                                    } else {
                                        Glide.with(NewDashboard2.this)
                                                .load(R.drawable.none)
                                                .into(civProfileImage);
                                    }
                                    Log.d("New dashboard 2", String.valueOf(memberName));
                                    // memberName is likewise null until fetchMember answers, and a
                                    // TextView shows null as empty text.
                                    tvMemberName.setText(memberName);
                                }
                                // The listener is attached for every active module, not only id
                                // 45, but the banner is visible only if module 45 turned it on.
                                rlProfileSection.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startActivity(new Intent(NewDashboard2.this, ProfileActivity.class));
                                    }
                                });
                            }
                        }

                        // The second alternative matches, so a Facebook tile with id 101 is always
                        // appended after the modules.
                        if ("1031".equals("1027") || "1031".equals("1031")) {
                            items.add(new DashboardList(101, "Facebook"));
                        }

                        // This comparison is false, so the tile with id 100 is never added.
                        if ("1031".equals("1016")) {
                            items.add(new DashboardList(100, "Aarti"));
                        }

                        // As in setDashboardItems, every branch builds the same adapter.
                        if ("1031".equals("1016")
                                || "1031".equals("1031")) {
                            if (adData.size() > 0) {
                                Log.e(" new here", "here");
                                adapter = new NewDashboard2Adapter(NewDashboard2.this, 0, items, adData);
                            } else
                                adapter = new NewDashboard2Adapter(NewDashboard2.this, 0, items, adData);
                        } else {
                            adapter = new NewDashboard2Adapter(NewDashboard2.this, 0, items, adData);
                        }

                        GridLayoutManager mLayoutManager = new GridLayoutManager(NewDashboard2.this, 3);
                        list = findViewById(R.id.dashboard_list);
                        list.setLayoutManager(mLayoutManager);
                        list.setAdapter(adapter);
                    }
                }
            } catch (Exception e) {
                // Any failure above, including parse errors, leaves the previous grid in place and
                // shows a try-again dialog.
                Log.e("Except", e.getMessage());
                pd.dismiss();
                Utility.dialog("Please try again later!", NewDashboard2.this, null);
            }
        }
    }
}
