/*
 * Manages the list of metals and their densities. The user types a name and a density to add a
 * metal, and the list is rebuilt from the database after each insert. Tapping a row copies that
 * metal's density into the density field. Later edits to that field are written back to the
 * database, but only while the field has focus and a row has been picked, so selectedIndex and
 * densityFocused together control the write-back.
 */
package com.bratenex.metalcalculator;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class activity_metal extends Activity {

    MetalDatabaseHelper repository;
    AppUtils metalHelper;
    /**
     * −1 means that no row is picked, which blocks the density write-back in the text watcher.
     */
    int selectedIndex = -1;
    /**
     * Mirrors the density field's focus, so that writes happen only while the user is in that
     * field.
     */
    boolean densityFocused = false;
    EditText metalInput, densityInput;
    ImageButton saveButton;
    RecyclerView recyclerView;
    ProjectAdapter adapter;

    private void onSaveClicked(View v) {
        // validateNotEmpty has to accept both fields; otherwise nothing is saved.
        if (!metalHelper.validateNotEmpty(metalInput, densityInput)) return;

        String name = metalInput.getText().toString();
        double d = metalHelper.getDoubleValue(densityInput);
        repository.insertMetal(name, d);

        // Rebuilding resets selectedIndex before the fields are cleared, so the text watcher
        // writes no density when the field is emptied.
        refreshList();
        metalInput.setText("");
        densityInput.setText("");
    }

    void refreshList() {
        // The new adapter has no pressed row, so no metal stays picked.
        selectedIndex = -1;
        ArrayList<String> itemNames = repository.getMetalNames();
        adapter = new ProjectAdapter(getApplicationContext(), itemNames);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        DividerItemDecoration verticalDivider = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        verticalDivider.setDrawable(getResources().getDrawable(R.drawable.divider));
        // Adds the divider only once, because refreshList runs after every insert.
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(verticalDivider);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnRowActionListener(new ProjectAdapter.OnRowActionListener() {
            @Override
            public void onItemClick(int index, View v) {
                selectedIndex = index;
                double density = repository.getMetalDensity(adapter.getItem(index));
                // Shows the stored density with two decimals in the helper's locale.
                densityInput.setText(String.format(metalHelper.locale, "%.2f", density));
            }

            @Override
            public void onItemDelete(int index, View v) {
                repository.deleteMetal(adapter.getItem(index));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metal);

        metalHelper = new AppUtils(this);
        repository = new MetalDatabaseHelper(this);

        metalInput = findViewById(R.id.et_metal);
        densityInput = findViewById(R.id.et_density);
        saveButton = findViewById(R.id.btn_save);

        recyclerView = findViewById (R.id.rv_metal);
        refreshList();

        saveButton.setOnClickListener(v -> onSaveClicked(v));

        // The keyboard action on the density field saves the entry as if the button had been
        // pressed; returning false leaves the default handling in place.
        densityInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                saveButton.performClick();
                return false;
            }
        });

        densityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                densityFocused = hasFocus;
            }
        });

        densityInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                double newDensity = metalHelper.getDoubleValue(densityInput);
                // All three conditions must hold. The updated row is taken from the adapter's
                // selectedPosition. The watcher fires on every keystroke, so typing 7.85 also
                // saves intermediate positive values such as 7 and 7.8.
                if (selectedIndex > -1 && densityFocused && newDensity > 0) {
                    repository.updateMetalDensity(adapter.getItem(adapter.selectedPosition), newDensity);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
