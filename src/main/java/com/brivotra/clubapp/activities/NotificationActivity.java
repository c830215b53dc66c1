package com.brivotra.clubapp.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The member's notifications. It has no content yet; the manifest titles it "Notifications".
 */
public class NotificationActivity extends AppCompatActivity {
}
