/*
 * Checks AppUtils' unit conversions, lenient number reading and empty-field validation, and
 * MetalDatabaseHelper's default metals, densities, projects and favorites, all on the Robolectric
 * application context. JUnit builds a new instance for each test method, so the three fields are
 * created afresh every time. The storage tests expect the store to hold no projects at the start.
 */
package com.bratenex.metalcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The unit, input and storage rules that every calculator rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * AppUtils and the store are built on the application context alone; none of these rules needs
     * an activity.
     */
    private final AppUtils utils = new AppUtils(app);
    private final MetalDatabaseHelper store = new MetalDatabaseHelper(app);

    @Test
    public void lengthsConvertToMillimetresInTheUnitSpinnersOrder() {
        String[] units = app.getResources().getStringArray(R.array.mUnits);
        assertEquals(Arrays.asList("mm", "cm", "m", "in", "ft", "yd"), Arrays.asList(units));
        // Millimetres for 2 of each unit in the spinner's order: 2 mm is 2, 2 cm is 20, 2 m is
        // 2000, 2 in is 2 × 25.4 = 50.8, 2 ft is 2 × 304.8 = 609.6, and 2 yd is 2 × 914.4 =
        // 1828.8.
        double[] millimetres = {2, 20, 2000, 50.8, 609.6, 1828.8};
        for (int unit = 0; unit < units.length; unit++) {
            // The unit name is the failure message, and the 1e-9 tolerance allows for
            // floating-point rounding in the products.
            assertEquals(units[unit], millimetres[unit], utils.convertLength(2.0, unit), 1e-9);
        }
        // An index past the six units, here 9, returns the value unchanged.
        assertEquals(2, utils.convertLength(2.0, 9), 0);

        // Weight unit 0 keeps the value; unit 1 multiplies by 2.204623, the kilograms-to-pounds
        // factor, so 10 gives 22.04623.
        assertEquals(10, utils.convertWeight(10.0, 0), 0);
        assertEquals(22.04623, utils.convertWeight(10.0, 1), 1e-9);
    }

    @Test
    public void typedNumbersAreReadLeniently() {
        EditText field = new EditText(app);
        // An empty field reads as 0 instead of failing.
        assertEquals(0, utils.getDoubleValue(field), 0);

        // A lone point reads as 0, and getDoubleValue also rewrites the field's text to 0.
        field.setText(".");
        assertEquals(0, utils.getDoubleValue(field), 0);
        assertEquals("0.", field.getText().toString());

        // A comma is taken as the decimal point.
        field.setText("2,5");
        assertEquals(2.5, utils.getDoubleValue(field), 0);
        field.setText("12.75");
        assertEquals(12.75, utils.getDoubleValue(field), 0);
        // Text that does not parse as a number, such as 1-2, reads as 0.
        field.setText("1-2");
        assertEquals(0, utils.getDoubleValue(field), 0);
    }

    @Test
    public void validationStopsAtTheFirstEmptyField() {
        // Only the first empty field gets the error; the check stops there, so later gets no error
        // although it is empty too.
        EditText first = new EditText(app), empty = new EditText(app), later = new EditText(app);
        first.setText("1");
        assertFalse(utils.validateNotEmpty(first, empty, later));
        assertNull(first.getError());
        assertEquals(app.getString(R.string.empty), empty.getError().toString());
        assertNull(later.getError());

        empty.setText("2");
        later.setText("3");
        assertTrue(utils.validateNotEmpty(first, empty, later));
    }

    @Test
    public void defaultMetalsAreStoredOnFirstUseWithTheirDensities() {
        // The first read fills the store with the metal_array defaults in resource order. The
        // second read gives the same list, so the defaults are not stored again.
        ArrayList<String> names = store.getMetalNames();
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.metal_array)), names);
        assertEquals(19, names.size());
        assertEquals(names, store.getMetalNames());
        assertEquals(7.85, store.getMetalDensity("Steel"), 0);
        assertEquals(8.96, store.getMetalDensity("Copper"), 0);
        assertEquals(10.49, store.getMetalDensity("Silver"), 0);
        // A name that was never stored has density 0.
        assertEquals(0, store.getMetalDensity("Unobtainium"), 0);

        // Updating the density of a name that is not stored adds no metal.
        store.updateMetalDensity("Unobtainium", 3);
        assertFalse(store.getMetalNames().contains("Unobtainium"));
        store.updateMetalDensity("Copper", 8.9);
        assertEquals(8.9, store.getMetalDensity("Copper"), 0);
    }

    @Test
    public void favoritesFollowTheirProjectAndUnitSystem() {
        store.insertProject("Hall");
        store.insertProject("Shop");
        // The length text is the fifth argument, the seventh comes back as weight, and the last is
        // the unit system that getFavorites filters on. Hall thus holds one favorite in system 0
        // and one in system 1.
        store.insertFavorite("Hall", "ic_p_beam", "beam", "Steel", "1 m", 1, 10, 20, 0, 0);
        store.insertFavorite("Hall", "ic_p_beam", "beam", "Steel", "3 ft", 1, 22, 44, 0, 1);
        store.insertFavorite("Shop", "ic_p_pipe", "pipe", "Steel", "1 m", 2, 5, 10, 0, 0);

        ArrayList<FavoriteItem> hallMetric = store.getFavorites("Hall", 0);
        assertEquals(1, hallMetric.size());
        assertEquals(10, hallMetric.get(0).weight, 0);
        assertEquals("1 m", hallMetric.get(0).length);
        assertEquals(22, store.getFavorites("Hall", 1).get(0).weight, 0);

        // Deleting a project's favorites keeps the project itself.
        store.deleteFavoritesByProject("Shop");
        assertEquals(0, store.getFavorites("Shop", 0).size());
        assertEquals(Arrays.asList("Hall", "Shop"), store.getProjectNames());

        // Deleting a project also removes its favorites in both unit systems.
        store.deleteProject("Hall");
        assertEquals(Arrays.asList("Shop"), store.getProjectNames());
        assertEquals(0, store.getFavorites("Hall", 0).size());
        assertEquals(0, store.getFavorites("Hall", 1).size());
    }
}
