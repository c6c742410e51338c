/*
 * Hosts one fragment container that the header buttons switch between the sections screen and the
 * favorites screen. The sections screen is always added with the tag "mainFragment", and the
 * back-key handler uses that tag to tell which screen is showing. prefs is set in onCreate and
 * read in onResume: it holds a launch counter that can open the rating prompt, and a flag that
 * hides the banner ad.
 */
package com.bratenex.metalcalculator;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import app.ui.SectionsFragment;

public class MainActivity extends AppCompatActivity {
    /**
     * Preferences file "setting"; it is assigned in onCreate before onResume runs, so onResume can
     * read the ad flag from it.
     */
    private SharedPreferences prefs;
    private AdView adView;
    /**
     * Event time of the last back press that showed the exit tip; it starts at 0.
     */
    private long lastBackPressTime;

    /**
     * Takes the clicked view so it can serve directly as a click-listener method reference; the
     * view itself is not read.
     */
    private void showMainFragment(View v) {
        getSupportFragmentManager()
                .beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.fragCntrView, new SectionsFragment(), "mainFragment")
                .commit();

    }

    /**
     * Clearing the image with resource 0 and retitling the header marks the favorites screen. Its
     * empty tag means a later back press finds no "mainFragment" and returns to the sections
     * screen.
     */
    private void showFavoriteFragment(ImageView imgIcon, TextView tvName,View v) {

        imgIcon.setImageResource(0);
        tvName.setText(getString(R.string.favorite));

        getSupportFragmentManager()
                .beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.fragCntrView, new FavoriteFragment(), "")
                .commit();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);

        setContentView(R.layout.activity_main);
        // On recreation such as rotation the fragment manager restores the screen shown.
        if (savedInstanceState == null)
            getSupportFragmentManager()
                    .beginTransaction()
                    .setReorderingAllowed(true)
                    .replace(R.id.fragCntrView, new SectionsFragment(), "mainFragment")
                    .commit();

        // Kept in a field because onResume either loads this view or hides it.
        adView = findViewById(R.id.adView);

        ImageView imgBtnMenu = findViewById(R.id.btn_menu);
        TextView tvName = findViewById(R.id.tv_name);
        ImageView imgIcon = findViewById(R.id.img_icon);

        ImageView imgBtnFavorite = findViewById(R.id.btn_favorite);

        imgBtnMenu.setOnClickListener(this::showMainFragment);
        imgBtnFavorite.setOnClickListener((v) -> showFavoriteFragment(imgIcon, tvName,v));


        // The initialization result is ignored; ad loading happens separately in onResume.
        MobileAds.initialize(this, initializationStatus -> {
        });
        //SHARED PREFERENCE
        prefs = getSharedPreferences("setting", MODE_PRIVATE);
        // Each launch adds one to the stored count. For example, a stored 8 becomes 9 on the ninth
        // launch, which opens the rating prompt.
        SharedPreferences.Editor editor = prefs.edit();
        int appUsedTimes = prefs.getInt("appUsedCount", 0);
        appUsedTimes++;
        editor.putInt("appUsedCount", appUsedTimes);
        editor.apply();
        // ask the user to rate the app after a number of launches
        if (appUsedTimes == 0 || appUsedTimes == 9) {
            // activity_alert reads these two extras for its title and message.
            Intent intent = new Intent(MainActivity.this, activity_alert.class);
            intent.putExtra("title", getString(R.string.rateTitle));
            intent.putExtra("msg", getString(R.string.rateMessage));
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed; other keys keep their default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // a second back press within two seconds exits the app
            if (event.getDownTime() - lastBackPressTime < 2000) {
                this.finish();
                System.exit(0);
            } else if (getSupportFragmentManager().findFragmentByTag("mainFragment") == null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .setReorderingAllowed(true)
                        .replace(R.id.fragCntrView, new SectionsFragment(), "mainFragment")
                        .commit();
            } else {
                new AppUtils(this).showToast(getString(R.string.exit_tip));
                // With the tip shown at 10000 ms, a press going down at 11500 gives 1500 < 2000
                // and exits. A press at 12500 shows the tip again.
                lastBackPressTime = event.getEventTime();
            }
            // Consuming the back key stops the default handling from finishing the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a flag changed elsewhere takes effect on return; when the key
        // is absent, ads are shown.
        boolean adsRemoved = prefs.getBoolean("metal_no_ads", false);
        if (adsRemoved) {
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setVisibility(View.VISIBLE);
        }

    }
}
