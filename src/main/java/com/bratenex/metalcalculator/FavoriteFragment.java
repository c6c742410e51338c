/*
 * Shows the favorite items saved for one project as a list, with their summed price and weight,
 * and lets the user pick the project from a spinner and the weight unit from a radio group.
 * onAttach stores the host activity, onCreateView builds the helpers, binds the views and wires
 * the listeners, and onStart restores the saved unit and project and then reloads the list. The
 * "setting" preferences carry the chosen unit under "metric" and the project under "projectNo"
 * between visits. loadFavorites rebuilds the adapter from the database on every call and passes
 * the same list to updateTotals. Both onDestroyView and onDetach close the database helper.
 */
package com.bratenex.metalcalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

public class FavoriteFragment extends Fragment {

    /**
     * Created in onAttach and again in onCreateView; updateTotals uses it to name the weight unit.
     */
    private AppUtils metalHelper;
    FragmentActivity host;
    private MetalDatabaseHelper repository;
    /**
     * Its fraction digits are capped at one in onCreateView, and totals are formatted in the
     * device's default locale.
     */
    NumberFormat formatter = NumberFormat.getInstance(Locale.getDefault());
    Currency currency = Currency.getInstance(Locale.getDefault());
    SharedPreferences prefs;
    Spinner projectSpinner;
    private RecyclerView favoriteList;
    private TextView totalPriceView, totalWeightView;
    private RadioGroup unitGroup;
    SharedPreferences.Editor prefsEditor;
    /**
     * Stays empty until the spinner reports a selection.
     */
    String selectedProject = "";
    /**
     * Index of the checked radio button among its siblings, which is also the value saved under
     * "metric".
     */
    int selectedUnit = 0;

    /**
     * Queries the favorites for the current project and unit and binds a fresh adapter, so it must
     * run again whenever either selection changes.
     */
    private void loadFavorites() {
        final ArrayList<FavoriteItem> itemsList = repository.getFavorites(selectedProject, selectedUnit);
        FavoriteAdapter adapter = new FavoriteAdapter(host, itemsList, selectedUnit);
        LinearLayoutManager layoutManager = new LinearLayoutManager(host, RecyclerView.VERTICAL, false);
        DividerItemDecoration verticalDivider = new DividerItemDecoration(host, DividerItemDecoration.VERTICAL);
        verticalDivider.setDrawable(host.getResources().getDrawable(R.drawable.divider));
        // The count check adds the divider only once; without it, every reload would stack another
        // divider on the same list.
        if (favoriteList.getItemDecorationCount() == 0) favoriteList.addItemDecoration(verticalDivider);
        favoriteList.setLayoutManager(layoutManager);
        favoriteList.setAdapter(adapter);
        updateTotals(itemsList);

        // Deletes the row from the database and then recomputes the totals from the same list
        // object that the adapter was given.
        adapter.setOnItemDeleteListener(new FavoriteAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(int index, View v, int id) {
                repository.deleteFavorite(id);
                updateTotals(itemsList);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Checks the radio child at the saved index, where the default 0 selects the first button;
        // the saved index has to be a valid child position, because getChildAt returns null
        // otherwise.
        unitGroup.check(unitGroup.getChildAt(prefs.getInt("metric", 0)).getId());
        loadProjects();
        loadFavorites();
    }

    void loadProjects() {
        ArrayList<String> projectList = repository.getProjectNames();
        ArrayAdapter<String> projectAdapter = new ArrayAdapter<>(host, R.layout.spinner_style, projectList);
        projectAdapter.setDropDownViewResource(R.layout.spinner_drop);
        projectSpinner.setAdapter(projectAdapter);

        // Restore the last selected project
        int i = -1;
        // Walks i from 0 to count − 1; with an empty spinner the count is 0, the condition is −1
        // != −1, and the loop never runs.
        while (i != projectSpinner.getCount() - 1) {
            i++;
            String name = projectSpinner.getItemAtPosition(i).toString();
            // If no name matches the saved "projectNo", the spinner keeps its default selection.
            if (name.equals(prefs.getString("projectNo", ""))) {
                projectSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Sums price and weight over the list; when a total is not above zero, three dashes are shown
     * instead. For example, prices 12.5 and 7.25 add up to 19.75, which the one-digit formatter
     * shows as 19.8 followed by the currency symbol.
     */
    void updateTotals(ArrayList<FavoriteItem> items) {
        double totalPrice = 0, totalWeight = 0;
        for (FavoriteItem item : items) {
            totalPrice += item.price;
            totalWeight += item.weight;
        }

        totalPriceView.setText(totalPrice > 0 ?
                String.format("%s %s", formatter.format(totalPrice), currency.getSymbol()) : "\u2014 \u2014 \u2014");
        totalWeightView.setText(totalWeight > 0 ? String.format("%s %s", formatter.format(totalWeight),
                metalHelper.getWeightUnitName(selectedUnit)) :
                "\u2014 \u2014 \u2014");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is cast to FragmentActivity; otherwise host stays null, and
        // onCreateView would then fail when it reads preferences through host.
        if (context instanceof Activity) {
            this.host = (FragmentActivity) context;
            metalHelper = new AppUtils(host);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_favorite, container, false);
        metalHelper = new AppUtils(getContext());
        repository = new MetalDatabaseHelper(getContext());
        formatter.setMaximumFractionDigits(1);

        // Depends on onAttach having set host.
        prefs = host.getSharedPreferences("setting", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        favoriteList = root.findViewById(R.id.rv_favorite);
        totalPriceView = root.findViewById(R.id.tv_t_price);
        totalWeightView = root.findViewById(R.id.tv_t_weight);
        ImageButton clearButton = root.findViewById(R.id.imgbtn_clear);
        unitGroup = root.findViewById(R.id.radioGroup);
        projectSpinner = root.findViewById(R.id.spnr_project);

        loadProjects();

        projectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Takes the chosen name, reloads the list for it, and saves the name so that
                // loadProjects can select it again later.
                selectedProject = projectSpinner.getSelectedItem().toString();
                loadFavorites();
                prefsEditor.putString("projectNo", selectedProject);
                prefsEditor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        unitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Converts the checked id back into a child index, saves it for onStart, and
                // reloads the list so that weights appear in the new unit.
                selectedUnit = unitGroup.indexOfChild(root.findViewById(checkedId));
                prefsEditor.putInt("metric", selectedUnit).apply();
                loadFavorites();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder altdial = new AlertDialog.Builder(getContext());
                altdial.setTitle(R.string.delete_msg);

                // Alert dialog yes button.
                altdial.setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Deletes every favorite of the selected project from the
                                // database, drops the adapter and resets both totals to dashes.
                                repository.deleteFavoritesByProject(selectedProject);
                                favoriteList.setAdapter(null);
                                totalPriceView.setText("\u2014 \u2014 \u2014");
                                totalWeightView.setText("\u2014 \u2014 \u2014");
                            }
                        });

                // Alert dialog no button.
                altdial.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                altdial.show();

            }
        });

        return root;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        repository.close();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
        repository.close();
    }
}
