/*
 * Converts an entered weight into counts of pieces and lengths, or, in price mode, into two price
 * figures, using the length and mass per length passed in the starting intent. updateResults runs
 * once at start and again on every keystroke in the weight field. The calc button saves returnCode
 * 2 and the current result to the "setting" preferences, then closes the screen.
 */
package com.bratenex.metalcalculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.NumberFormat;

public class activity_quantity extends Activity {

    TextView priceHeader, pricePcsHeader, priceLenHeader;
    ImageButton calcButton;
    private EditText weightInput;
    private TextView piecesView, lengthsView;
    double kgPerMeter, length, pieceCount, lengthCount, priceQty;
    boolean isPrice, metric;
    private AppUtils metalHelper;
    private NumberFormat formatter;

    /**
     * Stores priceQty in price mode and pieceCount otherwise, as a float, together with the mode
     * flag, so that a reader of "returnCode" 2 can tell which one it got.
     */
    private void copyResult(View v) {
        SharedPreferences prefs = getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("returnCode", 2);
        prefsEditor.putFloat("qtyPrice", (float) (isPrice ? priceQty : pieceCount));
        prefsEditor.putBoolean("isPrice", isPrice);
        prefsEditor.apply();

        metalHelper.showToast(getString(R.string.copiedto));
        finish();
    }

    void updateResults() {

        double weight = metalHelper.getDoubleValue(weightInput);
        // Pieces are weight over the weight of one piece, and lengths are weight over mass per
        // length. For example, 120 with 2.5 per meter and length 6 gives 120 / 15 = 8 pieces and
        // 120 / 2.5 = 48 lengths. If the extras are missing, both default to 0, and double
        // division then gives Infinity, or NaN when the weight is also 0.
        pieceCount = weight / (kgPerMeter * length);
        lengthCount = weight / kgPerMeter;
        // Uses the same formula as pieceCount, and the second figure is that value times 1000;
        // with the numbers above, that gives 8 and 8000.
        priceQty  = weight / (kgPerMeter * length);
        double pricePerTon = priceQty * 1000;

        // The mode decides which pair of values is shown: currency-prefixed prices, or counts with
        // "pcs" and the length unit name.
        if (isPrice) {
            piecesView.setText(String.format("%s %s", metalHelper.getCurrencySymbol(), formatter.format(priceQty)));
            lengthsView.setText(String.format("%s %s", metalHelper.getCurrencySymbol(), formatter.format(pricePerTon)));
        } else {
            piecesView.setText(String.format("%s %s", formatter.format(pieceCount), "pcs"));
            lengthsView.setText(String.format("%s %s", formatter.format(lengthCount), metalHelper.getLengthUnitName(metric)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quantity);
        metalHelper = new AppUtils(this);
        formatter = NumberFormat.getInstance(metalHelper.locale);
        formatter.setMaximumFractionDigits(2);

        weightInput = findViewById(R.id.et_weight);
        piecesView = findViewById(R.id.tv_pieces);
        lengthsView = findViewById(R.id.tv_lengths);
        calcButton = findViewById(R.id.imgbtn_calc);
        priceHeader = findViewById(R.id.tvh_qtyprice);
        pricePcsHeader = findViewById(R.id.tvh_pricepcs);
        priceLenHeader = findViewById(R.id.tvh_pricelen);

        Intent intent = getIntent();
        length = intent.getDoubleExtra("len", 0);
        kgPerMeter = intent.getDoubleExtra("kg1m", 0);
        isPrice = intent.getBooleanExtra("isprice", false);
        // The default here is metric, unlike the paint screen, where it defaults to false.
        metric = intent.getBooleanExtra("ismetric", true);

        // Sets the weight header first; price mode then overwrites it with the price and currency
        // label.
        priceHeader.setText(String.format("%s (%s)", getString(R.string.weight), metalHelper.getKgOrLbsLabel(metric)));

        if (isPrice) {
            priceHeader.setText(String.format("%s (%s)", getString(R.string.price), metalHelper.getCurrencySymbol()));
            pricePcsHeader.setText(String.format("%s %s", getString(metric ? R.string.kg : R.string.lbs), getString(R.string.price)));
            priceLenHeader.setText(String.format("%s %s", getString(R.string.ton), getString(R.string.price)));
        }

        calcButton.setOnClickListener(v -> copyResult(v));

        weightInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateResults();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Runs once so that the result fields are filled even before anything is typed.
        updateResults();


    }
}
