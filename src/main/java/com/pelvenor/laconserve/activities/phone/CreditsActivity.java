/*
 * Shows the phone credits screen from the credits layout and wires its two images: tapping the
 * logo records a tracking event and then opens a web page through a view intent, and tapping the
 * other image closes the screen with finish, going back to whichever activity opened it.
 */
package com.pelvenor.laconserve.activities.phone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.AbstractLCActivity;

/**
 * Crédits pour téléphones. On peut y accéder depuis la Home.
 */
public class CreditsActivity extends AbstractLCActivity {

    @Override
    public int getLayoutId() {
        return R.layout.credits;
    }

    /**
     * Reached only from the logo's click listener; with ACTION_VIEW and an http Uri, the system
     * chooses the app that handles the web address.
     */
    protected void handlePelvenorLogo() {
        // traquer
        TrackingManager.getSharedInstance(this).track("pelvenor-contact", "web", "", 0);

        Uri uri = Uri.parse("http://m.company.example/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.credits_img_pelvenor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePelvenorLogo();
            }
        });

        findViewById(R.id.credits_img_i).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
