/*
 * Covers the main screen and its navigation. That means the startup header, grid and banner, the
 * rating prompt driven by a start count in the setting preferences, opening sections from the
 * grid, menu and back, surviving recreation, and the remove-ads purchase. Preferences and the
 * billing owned product outlive one activity. So the field reads the same preferences file the app
 * writes, and the after hook clears the owned product.
 */
package com.bratenex.metalcalculator;

import static com.bratenex.metalcalculator.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);

    /**
     * Runs after every test, so a purchase made in one test cannot leave ads off in the next.
     */
    @After
    public void unpaid() {
        BillingClient.setOwnedProduct(null);
    }

    /**
     * Also the README's start: it leaves a screenshot of the started app in target/start.png.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShowsHeaderGridAndBanner() throws Exception {
        MainActivity activity = start().get();

        assertEquals("Metal +", text(activity, R.id.tv_name));
        assertNotNull(((ImageView) activity.findViewById(R.id.img_icon)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_menu).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_favorite).getVisibility());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("mainFragment"));
        RecyclerView grid = activity.findViewById(R.id.rv_section);
        assertEquals(19, grid.getAdapter().getItemCount());
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View first = grid.getChildAt(0);
        assertEquals("Beam", ((android.widget.TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.imgv_icon)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // A single start counts as one use.
        assertEquals(1, prefs.getInt("appUsedCount", 0));

        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // A relative path, resolved against the working directory of the test run.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void ninthStartAsksForARating() {
        // Seeded so this start takes the count to 8 and shows no prompt, and the next start
        // reaches 9 and opens the rating alert.
        prefs.edit().putInt("appUsedCount", 7).commit();
        MainActivity eighth = start().get();
        assertNull(shadowOf(eighth).getNextStartedActivity());

        MainActivity ninth = start().get();
        activity_alert alert = follow(ninth, activity_alert.class);
        assertEquals(alert.getString(R.string.rateTitle), text(alert, R.id.tv_title));
        assertEquals(alert.getString(R.string.rateMessage), text(alert, R.id.tv_message));

        // OK opens this package's store page through ACTION_VIEW and closes the alert.
        click(alert, R.id.tv_ok);
        Intent market = shadowOf(alert).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.bratenex.metalcalculator", market.getDataString());
        assertTrue(alert.isFinishing());

        // Set back to 8 so the next start reaches 9 again and the cancel path can be tried.
        prefs.edit().putInt("appUsedCount", 8).commit();
        activity_alert again = follow(start().get(), activity_alert.class);
        // Cancel starts nothing and still closes the alert.
        click(again, R.id.tv_cancel);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }

    @Test
    public void gridItemOpensItsCalculator() {
        MainActivity activity = start().get();

        // A profile section gets its drawable name under ICON and the shared id _P under secID.
        Fragment beam = openSection(activity, 0);
        assertTrue(beam instanceof ProfileFragment);
        assertEquals("Beam", text(activity, R.id.tv_name));
        assertEquals("ic_p_beam", beam.getArguments().getString("ICON"));
        assertEquals("_P", beam.getArguments().getString("secID"));
        assertNotNull(((ImageView) activity.findViewById(R.id.img_icon)).getDrawable());

        click(activity, R.id.btn_menu);
        // Positions 14 and 15 get fragment classes of their own, while 18 is again a profile with
        // its own icon.
        Fragment grating = openSection(activity, 14);
        assertTrue(grating instanceof GratingFragment);
        assertEquals("Grating", grating.getArguments().getString("secID"));
        assertEquals("Grating", text(activity, R.id.tv_name));

        click(activity, R.id.btn_menu);
        Fragment mesh = openSection(activity, 15);
        assertTrue(mesh instanceof MeshFragment);
        assertEquals("Wire Mesh", text(activity, R.id.tv_name));

        click(activity, R.id.btn_menu);
        Fragment cone = openSection(activity, 18);
        assertTrue(cone instanceof ProfileFragment);
        assertEquals("ic_p_cone", cone.getArguments().getString("ICON"));
    }

    @Test
    public void menuAndBackReturnToTheGridWhereBackShowsTheExitTip() {
        MainActivity activity = start().get();

        openSection(activity, 3);
        click(activity, R.id.btn_menu);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("mainFragment"));
        assertEquals("Metal +", text(activity, R.id.tv_name));

        openSection(activity, 3);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("mainFragment"));
        // The first back from a section returns to the grid without finishing the activity.
        back(activity, 10_000);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("mainFragment"));
        assertFalse(activity.isFinishing());

        // Back on the grid itself only shows the exit tip, and the activity keeps running.
        back(activity, 20_000);
        assertEquals(activity.getString(R.string.exit_tip), lastToast());
        assertFalse(activity.isFinishing());

        // Other keys keep their default handling.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void aRotatedScreenKeepsTheFavorites() {
        ActivityController<MainActivity> controller = start();
        click(controller.get(), R.id.btn_favorite);
        // Recreation rebuilds the activity as a rotation would. The favorites fragment must come
        // back in the container rather than being replaced by the grid.
        controller.recreate();
        idle();
        Fragment shown = controller.get().getSupportFragmentManager().findFragmentById(R.id.fragCntrView);
        assertTrue(shown instanceof FavoriteFragment);
    }

    @Test
    public void removeAdsStaysUnpaidUntilATestBuysIt() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        View banner = activity.findViewById(R.id.adView);

        click(activity, R.id.btn_noads);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The default is true, so this passes only if the flag was actually written as false.
        assertFalse(prefs.getBoolean("metal_no_ads", true));

        BillingClient.setOwnedProduct("metal_no_ads");
        click(activity, R.id.btn_noads);
        assertEquals(View.GONE, banner.getVisibility());
        // The default is false this time, so the flag must have been written as true.
        assertTrue(prefs.getBoolean("metal_no_ads", false));

        // Pausing and resuming must not bring the banner back.
        controller.pause().resume();
        assertEquals(View.GONE, banner.getVisibility());

        // A new grid finds the purchase at once; the button then only says so.
        click(activity, R.id.btn_menu);
        click(activity, R.id.btn_noads);
        assertEquals(activity.getString(R.string.noAds), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
