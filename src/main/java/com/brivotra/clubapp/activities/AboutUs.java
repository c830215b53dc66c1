package com.brivotra.clubapp.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * About the club. Opened with the extra "contact_us" set to true, it is the Contact Us screen.
 */
public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getBooleanExtra("contact_us", false) ? "Contact Us" : "About Us");
    }
}
