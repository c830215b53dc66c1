package com.brivotra.clubapp.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivotra.clubapp.R;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shows the member's name and photo, as the home screens' fetchMember stored them in
 * "userDetails".
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        SharedPreferences sharedPreferences = getSharedPreferences("userDetails", MODE_PRIVATE);
        TextView name = findViewById(R.id.tv_profile_name);
        CircleImageView image = findViewById(R.id.civ_profile);
        name.setText(sharedPreferences.getString("username", ""));

        // As on the home screens, URLs of 10 characters or fewer count as no photo.
        String imageUrl = sharedPreferences.getString("imageUrl", "");
        if (imageUrl.length() > 10) {
            Glide.with(this).load(imageUrl).error(R.drawable.none).into(image);
        } else {
            Glide.with(this).load(R.drawable.none).into(image);
        }
    }
}
