/*
 * Exercises the grating and wire mesh calculators. Preset spinners and typed sizes go in, equals
 * computes, and the tests read weight, price and bill. They then follow the quantity, price and
 * paint links into their screens and copy results back. The expected weights fit a density of 7.85
 * g/cm³, which is how the figures below are traced. An empty required field sets an error and
 * leaves the previous result standing.
 */
package com.bratenex.metalcalculator;

import static com.bratenex.metalcalculator.Ui.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GratingAndMeshTest {

    /**
     * JUnit builds a new instance for every test, so each test starts its own activity. The
     * controller is kept so returnTo can resume it after another screen.
     */
    private final ActivityController<MainActivity> controller = start();
    private final MainActivity activity = controller.get();

    private void pick(int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        idle();
    }

    private void check(int group, int child) {
        ((RadioGroup) activity.findViewById(group)).getChildAt(child).performClick();
        idle();
    }

    /**
     * Yields null when no error is set, so a missing error fails the comparison instead of
     * throwing.
     */
    private String error(int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * 1000 x 1000 of 30 x 3 bars at 30, cross bars of 6 at 100: 34 bars and 10 cross bars.
     */
    @Test
    public void gratingPresetsFillTheFieldsAndGiveWeightPriceAndBill() {
        openSection(activity, 14);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.et_c).getVisibility());
        pick(R.id.spnr_h, 3);
        pick(R.id.spnr_t, 3);
        pick(R.id.spnr_x, 2);
        pick(R.id.spnr_y, 4);
        pick(R.id.spnr_s, 1);
        assertEquals("30", text(activity, R.id.et_h));
        assertEquals("6", text(activity, R.id.et_s));
        type(activity, R.id.et_length, "1000");
        type(activity, R.id.et_width, "1000");
        type(activity, R.id.et_price, "2");
        click(activity, R.id.btn_equal);
        // The 34 bars of 30 × 3 over 1000 mm make 3,060,000 mm³, or 24.021 kg. The 10 rods of 6 mm
        // add 282,743 mm³, or 2.220 kg. Together that is 26.241 kg, and at 2 a kilo the price is
        // 52.481.
        assertEquals("26.241 kg ", text(activity, R.id.tv_weight));
        assertEquals("$ 52.481", text(activity, R.id.tv_price));
        assertEquals("\u01c2 h: 30 \u00d7 3 = 34 pcs, \u00d8 S: 6 = 10 pcs ", text(activity, R.id.tv_bill));

        // Pressed grating: the cross bars are s x c flats.
        check(R.id.radio_group, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_c).getVisibility());
        type(activity, R.id.et_c, "30");
        click(activity, R.id.btn_equal);
        // Pressed cross bars of 6 × 30 give 10 × 180 × 1000 = 1,800,000 mm³, or 14.130 kg, and
        // 24.021 + 14.130 = 38.151 kg.
        assertEquals("38.151 kg ", text(activity, R.id.tv_weight));
        assertEquals("\u01c2 h: 30 \u00d7 3 = 34 pcs, \u01c2 S: 6 x 30 = 10 pcs", text(activity, R.id.tv_bill));

        check(R.id.rg_weight, 1);
        // 38.151 kg × 2.20462 = 84.109 lbs, and switching units needs no new press of equals.
        assertEquals("84.109 lbs ", text(activity, R.id.tv_weight));

        type(activity, R.id.et_s, "");
        click(activity, R.id.btn_equal);
        assertEquals(activity.getString(R.string.empty), error(R.id.et_s));
        // The failed run keeps the last result, still in pounds.
        assertEquals("84.109 lbs ", text(activity, R.id.tv_weight));
    }

    @Test
    public void gratingQuantityAndProjectComeBackIntoTheCalculator() {
        openSection(activity, 14);
        type(activity, R.id.et_h, "30");
        type(activity, R.id.et_t, "3");
        type(activity, R.id.et_x, "30");
        type(activity, R.id.et_y, "100");
        type(activity, R.id.et_s, "6");
        type(activity, R.id.et_length, "1000");
        type(activity, R.id.et_width, "1000");
        click(activity, R.id.btn_equal);

        // The quantity screen works back from a typed weight: 262.40535 divided by the unrounded
        // 26.2405 kg per grating gives 10.
        click(activity, R.id.tv_h_qty);
        activity_quantity quantity = follow(activity, activity_quantity.class);
        type(quantity, R.id.et_weight, "262.40535");
        assertEquals("10 pcs", text(quantity, R.id.tv_pieces));
        click(quantity, R.id.imgbtn_calc);
        returnTo(controller);
        assertEquals("10", text(activity, R.id.et_quantity));
        // Copied back, the quantity becomes 10 and the weight 10 × 26.2405, shown as 262.405.
        assertEquals("262.405 kg ", text(activity, R.id.tv_weight));

        MetalDatabaseHelper store = new MetalDatabaseHelper(activity);
        // It is the only project, so it is row 0 in the project list.
        store.insertProject("Yard");
        clickInCalculator(activity, R.id.btn_favorite);
        activity_project projects = follow(activity, activity_project.class);
        touchRow(projects.findViewById(R.id.rv_project), 0);
        returnTo(controller);
        List<FavoriteItem> saved = store.getFavorites("Yard", 0);
        assertEquals(1, saved.size());
        assertEquals("30 \u2715 3 @ 30 \u2715 100 \u00d8 6 mm", saved.get(0).name);
        assertEquals("1000 \u2715 1000 mm", saved.get(0).length);
        assertEquals(10, saved.get(0).quantity, 0);
        // The stored weight is the total for the 10 pieces, not for one grating.
        assertEquals(262.405, saved.get(0).weight, 1e-3);
    }

    /**
     * 1000 x 1000 of 6 mm bars at 150: 7 bars each way in a closed mesh, 6 in an open one. The c
     * bar and y space are not typed: they follow the l bar and x space.
     */
    private void calculateMesh(String price) {
        openSection(activity, 15);
        type(activity, R.id.et_l_bardia, "6");
        type(activity, R.id.et_x_space, "150");
        type(activity, R.id.et_length, "1000");
        type(activity, R.id.et_width, "1000");
        type(activity, R.id.et_price, price);
        click(activity, R.id.btn_equal);
    }

    @Test
    public void meshCopiesBarAndSpaceAndGivesWeightPriceAndBill() {
        calculateMesh("2");
        assertEquals("6", text(activity, R.id.et_c_bardia));
        assertEquals("150", text(activity, R.id.et_y_space));
        // Seven rods each way of 1000 mm make 2 × 7000 × 28.274 mm² = 395,841 mm³, or 3.107 kg,
        // and at 2 a kilo the price is 6.215.
        assertEquals("3.107 kg ", text(activity, R.id.tv_weight));
        assertEquals("$ 6.215", text(activity, R.id.tv_price));
        assertEquals("6 mm \u00d8 \u00d7 \u2116 7 \u00d7 1000.0 = 7000 mm\n6 mm \u00d8 \u00d7 \u2116 7 \u00d7 1000.0 = 7000 mm",
                text(activity, R.id.tv_bill));

        click(activity, R.id.btn_paint);
        // The rod surface is π × 6 × 14,000 mm = 263,894 mm², shown as 0.26.
        assertEquals("Surface Area: 0.26 m\u00b2", text(follow(activity, activity_paint.class), R.id.tv_surface));

        check(R.id.rg_mesh, 1);
        // The open mesh has 6 rods each way, 12,000 mm of rod in all, which weighs 2.663 kg.
        assertEquals("2.663 kg ", text(activity, R.id.tv_weight));

        type(activity, R.id.et_width, "");
        click(activity, R.id.btn_equal);
        assertEquals(activity.getString(R.string.empty), error(R.id.et_width));
        // The empty width stops the run, so the open-mesh result stays.
        assertEquals("2.663 kg ", text(activity, R.id.tv_weight));
    }

    @Test
    public void meshInMetresHandsOnItsAreaInSquareMetres() {
        calculateMesh("");
        // Position 2 puts lengths in metres, so 1 × 1 covers the same square as 1000 × 1000 mm,
        // and the weight does not change.
        pick(R.id.spnr_length, 2);
        type(activity, R.id.et_length, "1");
        type(activity, R.id.et_width, "1");
        click(activity, R.id.btn_equal);
        assertEquals("3.107 kg ", text(activity, R.id.tv_weight));
        assertEquals("6 mm \u00d8 \u00d7 \u2116 7 \u00d7 1.0 = 7 m\n6 mm \u00d8 \u00d7 \u2116 7 \u00d7 1.0 = 7 m",
                text(activity, R.id.tv_bill));

        click(activity, R.id.tv_quantity);
        activity_quantity quantity = follow(activity, activity_quantity.class);
        type(quantity, R.id.et_weight, "31.07");
        // The 1 m² mesh weighs 3.107 kg, so 31.07 kg corresponds to about 10 of it.
        assertEquals("10 m", text(quantity, R.id.tv_lengths));
    }

    @Test
    public void meshPriceFromASumComesBackIntoThePriceField() {
        calculateMesh("");

        click(activity, R.id.tv_uprice);
        activity_quantity price = follow(activity, activity_quantity.class);
        type(price, R.id.et_weight, "12.43");
        // 12.43 / 3.107 comes to just over 4, shown as $ 4 and copied back with two decimals.
        assertEquals("$ 4", text(price, R.id.tv_pieces));
        click(price, R.id.imgbtn_calc);
        returnTo(controller);
        assertEquals("4.00", text(activity, R.id.et_price));
    }
}
