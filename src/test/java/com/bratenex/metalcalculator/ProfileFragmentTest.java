/*
 * Tests profile sections opened from the grid. It covers beam weight and price in kg and lbs, and
 * units and price remembered per section. It also covers the fields and formula of each shape,
 * empty-field handling, and the quantity, price, paint and save-to-project screens reached from a
 * result. The expected weights trace to 7.85 g/cm³: the 5,000,000 mm³ plate below weighs 39.25 kg.
 */
package com.bratenex.metalcalculator;

import static com.bratenex.metalcalculator.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
public class ProfileFragmentTest {

    /**
     * Each test instance starts its own activity and keeps the controller so returnTo can resume
     * it after another screen.
     */
    private final ActivityController<MainActivity> controller = start();
    private final MainActivity activity = controller.get();

    /**
     * Beam h 200, b 100, tw 6, tf 10 mm is 3080 mm² of steel: 24.178 kg a metre.
     */
    private void calculateBeam() {
        openSection(activity, 0);
        type(activity, R.id.et_height, "200");
        type(activity, R.id.et_width, "100");
        type(activity, R.id.et_tw, "6");
        type(activity, R.id.et_tf, "10");
        type(activity, R.id.et_length, "1000");
        type(activity, R.id.et_price, "2");
        // At 2 a kilo this makes the price 48.356.
        click(activity, R.id.btn_equal);
    }

    @Test
    public void beamGivesWeightAndPriceAndSwitchesToPounds() {
        calculateBeam();
        assertEquals("Steel", ((Spinner) activity.findViewById(R.id.spnr_metal)).getSelectedItem().toString());
        assertEquals("24.178 kg ", text(activity, R.id.tv_weight));
        assertEquals("$ 48.356", text(activity, R.id.tv_price));
        assertEquals("h", text(activity, R.id.tv_h_h));
        assertEquals("tw", text(activity, R.id.tv_h_tw));

        RadioGroup units = activity.findViewById(R.id.radioGroup);
        units.getChildAt(1).performClick();
        idle();
        // 24.178 × 2.20462 = 53.303. The price stays 2 per unit of weight, now per pound, which
        // gives 106.607.
        assertEquals("53.303 lbs ", text(activity, R.id.tv_weight));
        assertEquals("$ 106.607", text(activity, R.id.tv_price));
    }

    @Test
    public void unitsAndPriceAreRememberedPerSection() {
        openSection(activity, 0);
        ((Spinner) activity.findViewById(R.id.spnr_length)).setSelection(2);
        ((RadioGroup) activity.findViewById(R.id.radioGroup)).getChildAt(1).performClick();
        // All three changes are made in section 0 before leaving it.
        type(activity, R.id.et_price, "3.5");

        click(activity, R.id.btn_menu);
        openSection(activity, 5);
        // Section 5 still shows the defaults, so units and price are kept per section rather than
        // shared.
        assertEquals("", text(activity, R.id.et_price));
        assertEquals("mm", ((Spinner) activity.findViewById(R.id.spnr_length)).getSelectedItem().toString());

        click(activity, R.id.btn_menu);
        openSection(activity, 0);
        assertEquals("3.5", text(activity, R.id.et_price));
        assertEquals("m", ((Spinner) activity.findViewById(R.id.spnr_length)).getSelectedItem().toString());
        assertEquals(1, indexOfChecked(activity.findViewById(R.id.radioGroup)));
    }

    private static int indexOfChecked(RadioGroup group) {
        // Maps the checked button's id back to its position in the group.
        return group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
    }

    @Test
    public void eachTypeShowsItsFieldsAndFormula() {
        // flange: d 200, inner b 100, t 20, 8 holes of 18: holes 57.4 apart on the 150 circle
        openSection(activity, 17);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_pcd).getVisibility());
        assertEquals(activity.getString(R.string.hx), text(activity, R.id.tv_h_l));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.spnr_length).getVisibility());
        typeAll("200", "100", "20", "18", "8");
        // The 150 circle lies midway between 200 and 100, and 8 holes on it are 150 × sin 22.5° =
        // 57.403 apart.
        assertEquals("x = 57.403", text(activity, R.id.tv_pcd));
        // The ring π/4 × (200² − 100²) = 23,562 mm², less 8 holes of 254.5 mm², leaves 21,526 mm².
        // Times 20 mm that is 430,523 mm³, or 3.38 kg.
        assertEquals("3.38 kg ", text(activity, R.id.tv_weight));

        // cone: D 200, d 100, h 120, t 2 has a 130 slant and no length
        click(activity, R.id.btn_menu);
        openSection(activity, 18);
        assertEquals(View.GONE, activity.findViewById(R.id.et_length).getVisibility());
        assertEquals("D", text(activity, R.id.tv_h_h));
        typeAll("200", "100", "120", "2", null);
        // The slant is √(50² + 120²) = 130. The side area is π × (100 + 50) × 130 = 61,261 mm²,
        // and at 2 mm thick that is 122,522 mm³, or 0.962 kg.
        assertEquals("0.962 kg ", text(activity, R.id.tv_weight));
        click(activity, R.id.btn_paint);
        // One side of the shell is 0.061 m², shown as 0.06.
        assertEquals("Surface Area: 0.06 m\u00b2", text(follow(activity, activity_paint.class), R.id.tv_surface));

        // plate 1000 x 1000 x 5, and the checkered plate adds a quarter of its area's pattern
        click(activity, R.id.btn_menu);
        openSection(activity, 10);
        assertEquals(View.GONE, activity.findViewById(R.id.et_tf).getVisibility());
        typeAll("1000", "1000", "5", null, null);
        assertEquals("39.25 kg ", text(activity, R.id.tv_weight));
        click(activity, R.id.btn_menu);
        openSection(activity, 11);
        typeAll("1000", "1000", "5", null, null);
        // The checkered plate weighs 2.002 kg more than the flat plate's 39.25.
        assertEquals("41.252 kg ", text(activity, R.id.tv_weight));

        // sphere: only d shows
        click(activity, R.id.btn_menu);
        openSection(activity, 16);
        assertEquals(View.GONE, activity.findViewById(R.id.et_width).getVisibility());
        typeAll("100", null, null, null, null);
        // π/6 × 100³ = 523,599 mm³, or 4.110 kg.
        assertEquals("4.11 kg ", text(activity, R.id.tv_weight));

        // pipe: mean diameter x wall x pi; d 60, t 3 over a metre
        click(activity, R.id.btn_menu);
        openSection(activity, 5);
        assertEquals("d", text(activity, R.id.tv_h_h));
        assertEquals(View.GONE, activity.findViewById(R.id.et_tw).getVisibility());
        typeAll("60", "3", null, null, "1000");
        // π × 57 × 3 = 537.2 mm², over 1000 mm that is 537,212 mm³, or 4.217 kg.
        assertEquals("4.217 kg ", text(activity, R.id.tv_weight));
    }

    /**
     * Types only the non-null values into height, width, web, flange and length, in that order,
     * then presses equals once. A null leaves that field as it was.
     */
    private void typeAll(String height, String width, String web, String flange, String length) {
        int[] ids = {R.id.et_height, R.id.et_width, R.id.et_tw, R.id.et_tf, R.id.et_length};
        String[] values = {height, width, web, flange, length};
        for (int i = 0; i < ids.length; i++) {
            if (values[i] != null) type(activity, ids[i], values[i]);
        }
        click(activity, R.id.btn_equal);
    }

    @Test
    public void emptyHeightStopsTheCalculation() {
        openSection(activity, 0);
        type(activity, R.id.et_width, "100");
        click(activity, R.id.btn_equal);
        TextView height = activity.findViewById(R.id.et_height);
        assertEquals(activity.getString(R.string.empty), height.getError().toString());
        // The failed run shows no result at all.
        assertEquals("", text(activity, R.id.tv_weight));

        // Without a result the quantity link calculates instead of opening its screen.
        click(activity, R.id.tv_qty);
        assertNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldKeepsItsLastValueWithoutConvertingItAgain() {
        calculateBeam();
        ((Spinner) activity.findViewById(R.id.spnr_b)).setSelection(1);
        type(activity, R.id.et_width, "10");
        click(activity, R.id.btn_equal);
        assertEquals("24.178 kg ", text(activity, R.id.tv_weight));

        // An empty width falls back to the value already held in millimetres. Converting it a
        // second time would change the weight.
        type(activity, R.id.et_width, "");
        click(activity, R.id.btn_equal);
        assertEquals("24.178 kg ", text(activity, R.id.tv_weight));
    }

    @Test
    public void weightTypedInQuantityIsCopiedBackAsPieces() {
        calculateBeam();
        click(activity, R.id.tv_qty);
        activity_quantity quantity = follow(activity, activity_quantity.class);
        type(quantity, R.id.et_weight, "100");
        // 100 / 24.178 = 4.136 pieces, and at 1000 mm each the same 4.14 reads in metres.
        assertEquals("4.14 pcs", text(quantity, R.id.tv_pieces));
        assertEquals("4.14 m", text(quantity, R.id.tv_lengths));

        click(quantity, R.id.imgbtn_calc);
        // Copying back finishes the quantity screen and shows the copiedto toast.
        assertTrue(quantity.isFinishing());
        assertEquals(quantity.getString(R.string.copiedto), lastToast());
        returnTo(controller);
        assertEquals("4.14", text(activity, R.id.et_quantity));
        // The quantity comes back as 4.14, and 4.14 × 24.178 = 100.097 kg.
        assertEquals("100.097 kg ", text(activity, R.id.tv_weight));
    }

    @Test
    public void priceLinkWorksOutPriceFromTheTypedSum() {
        calculateBeam();
        click(activity, R.id.tv_pricer);
        activity_quantity price = follow(activity, activity_quantity.class);
        assertEquals("Price ($)", text(price, R.id.tvh_qtyprice));
        type(price, R.id.et_weight, "120.89");
        // 120.89 / 24.178 = 5.000 a kilo, and the second line shows that figure times 1000.
        assertEquals("$ 5", text(price, R.id.tv_pieces));
        assertEquals("$ 5,000", text(price, R.id.tv_lengths));

        click(price, R.id.imgbtn_calc);
        returnTo(controller);
        assertEquals("5", text(activity, R.id.et_price));
    }

    @Test
    public void paintEstimateFollowsSpreadAndCoatsAndRemembersThem() {
        calculateBeam();
        click(activity, R.id.btn_paint);
        activity_paint paint = follow(activity, activity_paint.class);
        // Litres follow area × coats / spread: 0.8 / 14 = 0.057 rounds to 0.06, and 0.8 × 2 / 8 =
        // 0.2.
        assertEquals("Surface Area: 0.8 m²", text(paint, R.id.tv_surface));
        assertEquals("14", text(paint, R.id.et_spread));
        assertEquals("0.06 ltr.", text(paint, R.id.tv_paint));
        type(paint, R.id.et_spread, "8");
        type(paint, R.id.et_coat, "2");
        assertEquals("0.2 ltr.", text(paint, R.id.tv_paint));

        click(activity, R.id.btn_paint);
        activity_paint again = follow(activity, activity_paint.class);
        // The second paint screen starts from the spread and coats typed into the first.
        assertEquals("8", text(again, R.id.et_spread));
        assertEquals("2", text(again, R.id.et_coat));
    }

    @Test
    public void savingToAProjectStoresTheFavorite() {
        calculateBeam();
        clickInCalculator(activity, R.id.btn_favorite);
        activity_project projects = follow(activity, activity_project.class);
        // Creates the project, which then becomes row 0 of the list the next line taps.
        type(projects, R.id.et_project, "Hall");
        click(projects, R.id.btn_save);
        touchRow(projects.findViewById(R.id.rv_project), 0);
        assertTrue(projects.isFinishing());

        returnTo(controller);
        // The saved toast appears once control is back in the calculator.
        assertEquals(activity.getString(R.string.saved), lastToast());
        List<FavoriteItem> saved = new MetalDatabaseHelper(activity).getFavorites("Hall", 0);
        assertEquals(1, saved.size());
        assertEquals("ic_p_beam", saved.get(0).imageName);
        assertEquals("Steel", saved.get(0).metal);
        assertEquals(24.178, saved.get(0).weight, 1e-9);
        // The name joins the four dimensions, each with its unit, by ✕, and the length keeps its
        // own unit.
        assertEquals("200 mm \u2715 100 mm \u2715 6 mm \u2715 10 mm", saved.get(0).name);
        assertEquals("1000 mm", saved.get(0).length);
    }
}
