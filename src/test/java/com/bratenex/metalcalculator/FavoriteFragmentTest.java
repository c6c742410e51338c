/*
 * Drives the favorites screen end to end. Four favorites in two projects are stored straight into
 * the database. Then the project spinner, the unit buttons, a row's delete and clear-all are used,
 * and the test checks the row count, the summed weight and price totals and what remains stored.
 */
package com.bratenex.metalcalculator;

import static com.bratenex.metalcalculator.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {

    @Test
    public void favoritesShowPerProjectAndUnitWithTotalsAndCanBeDeleted() {
        MainActivity activity = start().get();
        MetalDatabaseHelper store = new MetalDatabaseHelper(activity);
        store.insertProject("Hall");
        store.insertProject("Shop");
        // The last argument lines up with the unit index later passed to getFavorites. Only the
        // flat carries 1, so it appears under the second unit button and not in the kg list.
        store.insertFavorite("Hall", "ic_p_beam", "beam", "Steel", "1000 mm", 1, 24.178, 48.356, 0, 0);
        store.insertFavorite("Hall", "ic_p_pipe", "pipe", "Steel", "2 m", 2, 10, 20, 0, 0);
        store.insertFavorite("Hall", "ic_p_flat", "flat", "Steel", "3 ft", 1, 7, 14, 0, 1);
        store.insertFavorite("Shop", "ic_p_rnd", "round", "Brass", "1 m", 1, 3, 6, 0, 0);

        click(activity, R.id.btn_favorite);
        assertEquals(activity.getString(R.string.favorite), text(activity, R.id.tv_name));
        Spinner projects = activity.findViewById(R.id.spnr_project);
        assertEquals("Hall", projects.getSelectedItem().toString());
        RecyclerView rows = activity.findViewById(R.id.rv_favorite);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("beam", text(rows.getChildAt(0), R.id.tv_name));
        // The totals add the stored weights and prices as they are, not multiplied by quantity:
        // 24.178 + 10 = 34.178 shows as 34.2, and 48.356 + 20 = 68.356 shows as 68.4.
        assertEquals("34.2 kg", text(activity, R.id.tv_t_weight));
        assertEquals("68.4 $", text(activity, R.id.tv_t_price));

        RadioGroup units = activity.findViewById(R.id.radioGroup);
        units.getChildAt(1).performClick();
        idle();
        rows = activity.findViewById(R.id.rv_favorite);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("7 lbs", text(activity, R.id.tv_t_weight));
        units.getChildAt(0).performClick();
        idle();

        rows = activity.findViewById(R.id.rv_favorite);
        // A second tap before the row has gone deletes nothing more.
        View delete = rows.getChildAt(0).findViewById(R.id.imgbtn_del);
        delete.performClick();
        delete.performClick();
        idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        // With the beam gone, only the pipe's 10 remains in the total.
        assertEquals("10 kg", text(activity, R.id.tv_t_weight));
        assertEquals(1, store.getFavorites("Hall", 0).size());

        click(activity, R.id.imgbtn_clear);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Clear-all empties Hall under both units and leaves the list with no adapter, and the
        // totals fall back to the dash placeholder.
        assertNull(rows.getAdapter());
        assertEquals("\u2014 \u2014 \u2014", text(activity, R.id.tv_t_weight));
        assertEquals(0, store.getFavorites("Hall", 0).size());
        assertEquals(0, store.getFavorites("Hall", 1).size());

        // Shop was untouched by the clear, so its single round of 3 kg still shows.
        projects.setSelection(1);
        idle();
        rows = activity.findViewById(R.id.rv_favorite);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("3 kg", text(activity, R.id.tv_t_weight));
    }
}
