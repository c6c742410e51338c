/*
 * Drives the project and metal list screens under Robolectric and checks what they store through
 * MetalDatabaseHelper. The first test saves projects from the project screen, attaches favorites
 * straight to the store, then deletes a row and checks that the project's favorites go with it.
 * The second reaches the metal screen from the first calculator's add button. It adds, edits and
 * deletes metals, and checks which metal a picked row edits after deletions and after a new save.
 */
package com.bratenex.metalcalculator;

import static com.bratenex.metalcalculator.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProjectsAndMetalsTest {

    /**
     * Presses the delete button of a row that must already be laid out, since
     * findViewHolderForAdapterPosition gives null for a row off screen; the later delete at
     * position 0 scrolls there first for this reason.
     */
    private static void deleteRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_del).performClick();
        // Runs the queued main-looper work so the adapter's change has landed before the count is
        // checked.
        idle();
    }

    @Test
    public void projectsAreAddedAndDeletedWithTheirFavorites() {
        activity_project projects = Robolectric.buildActivity(activity_project.class).setup().get();
        RecyclerView list = projects.findViewById(R.id.rv_project);
        MetalDatabaseHelper store = new MetalDatabaseHelper(projects);

        click(projects, R.id.btn_save);
        assertEquals(projects.getString(R.string.empty), ((TextView) projects.findViewById(R.id.et_project)).getError().toString());
        assertEquals(0, list.getAdapter().getItemCount());

        type(projects, R.id.et_project, "Hall");
        click(projects, R.id.btn_save);
        type(projects, R.id.et_project, "Shop");
        click(projects, R.id.btn_save);
        assertEquals("", text(projects, R.id.et_project));
        list = projects.findViewById(R.id.rv_project);
        assertEquals(2, list.getAdapter().getItemCount());
        // Favorites are keyed by project name and written straight to the store, so the delete
        // below can be checked for removing them.
        store.insertFavorite("Hall", "ic_p_beam", "beam", "Steel", "1 m", 1, 10, 20, 0, 0);
        store.insertFavorite("Shop", "ic_p_pipe", "pipe", "Steel", "1 m", 1, 5, 10, 0, 0);

        // Row 0 is Hall, the first saved; deleting it drops the project and its one favorite but
        // leaves Shop and Shop's favorite.
        deleteRow(list, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Shop"), store.getProjectNames());
        assertEquals(0, store.getFavorites("Hall", 0).size());
        assertEquals(1, store.getFavorites("Shop", 0).size());
    }

    @Test
    public void metalsAreListedAddedEditedAndDeleted() {
        MainActivity main = start().get();
        openSection(main, 0);
        clickInCalculator(main, R.id.btn_add);
        activity_metal metals = follow(main, activity_metal.class);
        RecyclerView list = metals.findViewById(R.id.rv_metal);
        MetalDatabaseHelper store = new MetalDatabaseHelper(metals);
        // 19 is the count of default metals stored on first use, which RulesTest checks against
        // the metal_array resource.
        assertEquals(19, list.getAdapter().getItemCount());

        type(metals, R.id.et_metal, "Lead");
        click(metals, R.id.btn_save);
        // A name without a density is refused: the density field gets the empty error and no row
        // is added.
        assertEquals(metals.getString(R.string.empty), ((TextView) metals.findViewById(R.id.et_density)).getError().toString());
        assertEquals(19, list.getAdapter().getItemCount());

        type(metals, R.id.et_density, "11.34");
        click(metals, R.id.btn_save);
        list = metals.findViewById(R.id.rv_metal);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("", text(metals, R.id.et_metal));
        assertEquals(11.34, store.getMetalDensity("Lead"), 0);

        // Row 19 is the new last row. Touching it loads its density into the field, and typing
        // there writes to the store without a save click, as the next check shows.
        touchRow(list, 19);
        assertEquals("11.34", text(metals, R.id.et_density));
        type(metals, R.id.et_density, "11.3");
        assertEquals(11.3, store.getMetalDensity("Lead"), 0);

        deleteRow(list, 19);
        assertEquals(19, list.getAdapter().getItemCount());
        assertTrue(!store.getMetalNames().contains("Lead"));

        // After a row above is deleted, a pressed row edits its own metal.
        list.scrollToPosition(0);
        idle();
        // Once the first metal is deleted, the touched row 0 holds the metal that was second, so
        // 8.2 must land on that metal while the one after it keeps its stored 8.1.
        deleteRow(list, 0);
        touchRow(list, 0);
        type(metals, R.id.et_density, "8.2");
        assertEquals(8.2, store.getMetalDensity(store.getMetalNames().get(0)), 0);
        assertEquals(8.1, store.getMetalDensity(store.getMetalNames().get(1)), 0);

        // A new metal ends the pick: its density edits no other metal.
        type(metals, R.id.et_metal, "Tin");
        // Saving Tin with 8.2 adds a metal, and the 5 typed afterwards updates no stored metal, so
        // the first metal keeps the 8.2 set above.
        type(metals, R.id.et_density, "8.2");
        click(metals, R.id.btn_save);
        type(metals, R.id.et_density, "5");
        assertEquals(8.2, store.getMetalDensity(store.getMetalNames().get(0)), 0);
    }
}
