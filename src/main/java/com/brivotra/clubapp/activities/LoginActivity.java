/*
 * Signs the member in by posting the two fields as a JSON body to the login address and acting on
 * the answer in the listener's callbacks. A "code" of 10 means success: the token under "data" is
 * stored in the private "userDetails" preferences, the home grid is started and this screen
 * finishes. Any other code shows the server's message. A malformed answer or a failed request
 * shows a generic message and leaves the screen open.
 */
package com.brivotra.clubapp.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.brivotra.clubapp.R;
import com.brivotra.clubapp.util.ApiUtil;
import com.brivotra.clubapp.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the member in. On success the token is stored in "userDetails" and a new dashboard is
 * started, which reads it in onCreate.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Bound in onCreate after setContentView; login reads their text, so it must not run before
     * that.
     */
    EditText etUsername, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    public void login() {
        // JSONObject.put throws only on a null key or a non-finite number, neither possible here,
        // so the catch below only logs.
        JSONObject data = new JSONObject();
        try {
            data.put("Username", etUsername.getText().toString());
            data.put("Password", etPassword.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(ApiUtil.BASE_LOGIN)
                .setPriority(Priority.HIGH)
                .addJSONObjectBody(data)
                .addHeaders("Content-Type", "application/json; charset=utf-8")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The code arrives as a string. parseInt turns "10" into 10 for the
                            // check; a missing or non-numeric code throws into the catch below,
                            // which shows the retry message.
                            if (Integer.parseInt(response.getString("code")) == 10) {
                                SharedPreferences.Editor editor = getSharedPreferences("userDetails", MODE_PRIVATE).edit();
                                // apply writes to disk in the background but updates the in-memory
                                // preferences at once, so the dashboard started next already sees
                                // the token.
                                editor.putString("token", response.getJSONObject("data").getString("Token"));
                                editor.apply();
                                startActivity(new Intent(LoginActivity.this, NewDashboard2.class));
                                // Finishing removes the login screen from the back stack, so back
                                // from the dashboard does not return here.
                                finish();
                            } else {
                                // optString falls back to "Login failed." when the answer carries
                                // no message.
                                Utility.ShowLongNotification(LoginActivity.this, response.optString("message", "Login failed."));
                            }
                        } catch (Exception e) {
                            // Also reached when "data" or "Token" is missing; String.valueOf logs
                            // "null" rather than passing a null message to Log.e.
                            Log.e("Except", String.valueOf(e.getMessage()));
                            Utility.ShowLongNotification(LoginActivity.this, "Please try again later.");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Reached when the request fails or the server answers with an error
                        // status; both show the same connection message.
                        Log.e("Error", String.valueOf(anError.getMessage()));
                        Utility.ShowLongNotification(LoginActivity.this, "Check your internet connection.");
                    }
                });
    }
}
