/*
 * Lists the project names stored in the database and lets the user add, delete or pick a project.
 * Saving inserts the typed name and rebuilds the list. Picking a row writes returnCode 1 and the
 * project name into preferences through the helper's editor and then closes this screen, leaving
 * the choice there for whichever screen reads those keys.
 */
package com.bratenex.metalcalculator;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class activity_project extends Activity {

    private MetalDatabaseHelper repository;
    private AppUtils metalHelper;
    EditText projectInput;
    ImageButton saveButton;
    RecyclerView recyclerView;
    ProjectAdapter adapter;

    private void onSaveClicked(View v) {
        // An empty name is rejected before anything is inserted.
        if (!metalHelper.validateNotEmpty(projectInput)) return;
        String name = projectInput.getText().toString();
        repository.insertProject(name);
        // The list is rebuilt from the database so that the new name appears.
        refreshList();
        projectInput.setText("");
    }

    void refreshList() {
        ArrayList<String> itemNames = repository.getProjectNames();
        adapter = new ProjectAdapter(getApplicationContext(), itemNames);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        DividerItemDecoration verticalDivider = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        verticalDivider.setDrawable(getResources().getDrawable(R.drawable.divider));
        // Adds the divider only once, because refreshList runs after every save.
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(verticalDivider);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnRowActionListener(new ProjectAdapter.OnRowActionListener() {
            @Override
            public void onItemClick(int index, View v) {
                // Each put is applied on its own, so both keys are written before finish() closes
                // the screen.
                metalHelper.prefsEditor.putInt("returnCode", 1).apply();
                metalHelper.prefsEditor.putString("projectName", adapter.getItem(index)).apply();
                finish();
            }

            @Override
            public void onItemDelete(int index, View v) {
                // Removes the project from the database by its displayed name.
                repository.deleteProject(adapter.getItem(index));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project);

        metalHelper = new AppUtils(this);
        repository = new MetalDatabaseHelper(this);

        projectInput = findViewById(R.id.et_project);
        saveButton = findViewById(R.id.btn_save);

        recyclerView = findViewById (R.id.rv_project);
        refreshList();

        saveButton.setOnClickListener(v -> onSaveClicked(v));

        // The keyboard action saves the entry as if the button had been pressed; returning false
        // leaves the default handling in place.
        projectInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                saveButton.performClick();
                return false;
            }
        });
    }
}
