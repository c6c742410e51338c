/*
 * Computes the litres or gallons of paint needed for a surface area passed in the starting intent,
 * from a spreading rate and a coat count that the user edits. At start, the rate and coats are
 * read from the "setting" preferences and replaced by defaults when they are zero. Every
 * recalculation saves both values back. The rate key depends on the metric flag, so metric and
 * imperial rates are stored separately.
 */
package com.bratenex.metalcalculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.text.NumberFormat;

public class activity_paint extends Activity {

    AppUtils metalHelper;
    NumberFormat formatter;
    EditText spreadInput, coatInput;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    double surfaceArea, coatCount, paintAmount, spreadRate;
    boolean metric;
    TextView surfaceView, paintView, spreadLabel;

    void updateTotals() {

        spreadRate = metalHelper.getDoubleValue(spreadInput);
        coatCount = metalHelper.getDoubleValue(coatInput);
        // Paint needed is area divided by spread rate, times coats. For example, 50 m² at 14
        // m²/ltr with 2 coats gives 50 / 14 * 2 ≈ 7.14 ltr. An empty or zero rate gives 0.
        paintAmount = spreadRate > 0 ? surfaceArea / spreadRate * coatCount : 0;
        // Shows the amount with up to two fraction digits and "ltr" or "gal" depending on the
        // metric flag.
        paintView.setText(String.format("%s %s.", formatter.format(paintAmount), metric ? "ltr" : "gal"));

        editor = prefs.edit();
        // A double formatted with %s is written in plain Java form, such as 14.0, which
        // Double.parseDouble reads back in onCreate.
        editor.putString(metric ? "spread_kg" : "spread_lbs", String.format("%s", spreadRate));
        editor.putString("coat_no", String.format("%s", coatCount));
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint);
        metalHelper = new AppUtils(this);
        formatter = NumberFormat.getInstance(metalHelper.locale);
        formatter.setMaximumFractionDigits(2);
        prefs = getSharedPreferences("setting", Context.MODE_PRIVATE);

        spreadInput = findViewById(R.id.et_spread);
        coatInput = findViewById(R.id.et_coat);
        surfaceView = findViewById(R.id.tv_surface);
        paintView = findViewById(R.id.tv_paint);
        spreadLabel = findViewById(R.id.tvh_spread);

        Intent callingIntent = getIntent();
        // A missing extra gives an area of 0, and therefore a paint amount of 0.
        surfaceArea = callingIntent.getDoubleExtra("surface", 0);
        metric = callingIntent.getBooleanExtra("metric", false);

        surfaceView.setText(String.format("Surface Area: %s %s", formatter.format(surfaceArea), metric ? "m\u00B2" : "ft\u00B2"));
        spreadLabel.setText(String.format("Spreading Rate(%s)", metric?"m\u00B2/ltr.":"ft\u00B2/gal."));

        // A missing key yields "0", which falls through to the defaults below.
        spreadRate = Double.parseDouble(prefs.getString(metric?"spread_kg":"spread_lbs", "0"));
        coatCount = Double.parseDouble(prefs.getString("coat_no", "0"));

        // Default spreading rates are 14 m²/ltr for metric and 350 ft²/gal otherwise.
        if (spreadRate==0)
            spreadRate = metric?14:350;
        if (coatCount==0)
            coatCount = 1;

        // Shown as whole numbers, so a saved 12.6 appears as 13; updateTotals then reads this
        // rounded text, so the rounded value is what gets saved.
        spreadInput.setText(String.format(metalHelper.locale, "%.0f", spreadRate));
        coatInput.setText(String.format(metalHelper.locale, "%.0f", coatCount));

        // The watchers are not attached yet, so the setText calls above trigger no calculation and
        // this explicit call produces the first result.
        updateTotals();

        // Each change to either field recalculates the amount and saves both inputs.
        spreadInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateTotals();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        coatInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateTotals();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
