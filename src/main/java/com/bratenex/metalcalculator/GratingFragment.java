/*
 * Computes the weight, price and coated surface of a grating built from flat bearing bars and
 * cross bars, which are round (type 0) or flat (type 1). onCreateView finds the views, fills the
 * preset spinners and restores saved settings from helper.prefs. It also registers every listener.
 * The calculate button's click handler does all the arithmetic and keeps its results in fields
 * (quantity, totalWeight, pieceWeight, surface, calculated), and the title, paint and project
 * handlers read those fields to start other activities. onStart acts on a "returnCode" pref: 1
 * saves a project and 2 writes back a quantity or price. It then resets the code and reselects the
 * saved metal and unit spinners.
 */
package com.bratenex.metalcalculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Locale;

public class GratingFragment extends Fragment {

    /**
     * Supplies metal densities by name to the metal spinner handler and stores saved projects
     * through insertFavorite.
     */
    private MetalDatabaseHelper store;
    AppUtils helper;
    private FragmentActivity host;
    /**
     * gratingType is the checked child index of typeGroup (0 round cross bars, 1 flat cross bars
     * that use countInput), and weightUnit is the checked child index of weightGroup. They are
     * persisted under "grating_type" and "grating_kgLb".
     */
    private int gratingType, weightUnit = 0;
    /**
     * Written only by the calculate handler and read later by the price, quantity, paint and
     * project handlers. lengthValue and widthValue hold the converted values, not the typed text.
     * surface already includes the quantity, while pieceWeight is for one piece.
     */
    private double quantity = 0, totalPrice = 0, totalWeight = 0, lengthValue = 0, widthValue = 0, pieceWeight = 0, surface = 0;
    /**
     * Set from the database when a metal is selected. Until then it is 0, which makes every
     * calculated weight 0.
     */
    Double density = 0.0;
    /**
     * Set to true after the first calculation that passes validation, and nothing shown sets it
     * back to false, so clearing the fields keeps the last results available to the launch
     * handlers.
     */
    private boolean calculated = false;
    private TextView densityText, billText, weightText, priceText, heightCountText;
    private EditText
            lengthInput,
            widthInput,
            heightInput,
            thicknessInput,
            spacingInput,
            countInput,
            xInput,
            yInput,
            quantityInput,
            priceInput;
    private Spinner metalSpinner, unitSpinner, lengthSpinner;
    private ImageView sectionImage;
    RadioGroup typeGroup, weightGroup;
    ImageButton calculateButton, paintButton;

    /**
     * Keeps the hosting activity in host. The cast assumes any Activity passed here is a
     * FragmentActivity. The text watcher, keyboard hiding and every Intent use host, and onDetach
     * sets it back to null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Activity){
            host = (FragmentActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View fragment_layout = inflater.inflate(R.layout.activity_grating, container, false);

        helper = new AppUtils(getContext());

        store = new MetalDatabaseHelper(getContext());

        helper.numberFormat.setMaximumFractionDigits(3);

        lengthInput = fragment_layout.findViewById(R.id.et_length);
        widthInput = fragment_layout.findViewById(R.id.et_width);
        heightInput = fragment_layout.findViewById(R.id.et_h);
        thicknessInput = fragment_layout.findViewById(R.id.et_t);
        spacingInput = fragment_layout.findViewById(R.id.et_s);
        countInput = fragment_layout.findViewById(R.id.et_c);
        xInput = fragment_layout.findViewById(R.id.et_x);
        yInput = fragment_layout.findViewById(R.id.et_y);
        quantityInput = fragment_layout.findViewById(R.id.et_quantity);
        priceInput = fragment_layout.findViewById(R.id.et_price);
        densityText = fragment_layout.findViewById(R.id.tv_density);
        typeGroup = fragment_layout.findViewById(R.id.radio_group);
        weightGroup = fragment_layout.findViewById(R.id.rg_weight);
        billText = fragment_layout.findViewById(R.id.tv_bill);
        heightCountText = fragment_layout.findViewById(R.id.tv_h_c);
        TextView priceTitle = fragment_layout.findViewById(R.id.tv_pricer);
        TextView quantityTitle = fragment_layout.findViewById(R.id.tv_h_qty);
        weightText = fragment_layout.findViewById(R.id.tv_weight);
        priceText = fragment_layout.findViewById(R.id.tv_price);
        sectionImage = fragment_layout.findViewById(R.id.img_section);
        calculateButton = fragment_layout.findViewById(R.id.btn_equal);
        unitSpinner = fragment_layout.findViewById(R.id.spnr_unit);
        ImageButton projectButton = fragment_layout.findViewById(R.id.btn_favorite);
        paintButton = fragment_layout.findViewById(R.id.btn_paint);
        metalSpinner = fragment_layout.findViewById(R.id.spnr_metal);
        lengthSpinner = fragment_layout.findViewById(R.id.spnr_length);

        // Quantity starts at 1. The price comes back from "price_grating", which the editor action
        // and the text watcher keep up to date.
        quantityInput.setText("1");
        priceInput.setText(helper.prefs.getString("price_grating",""));

        final Spinner spinnerHeight = fragment_layout.findViewById(R.id.spnr_h);
        final Spinner spinnerThickness = fragment_layout.findViewById(R.id.spnr_t);
        final Spinner spinnerX = fragment_layout.findViewById(R.id.spnr_x);
        final Spinner spinnerY = fragment_layout.findViewById(R.id.spnr_y);
        final Spinner spinnerS = fragment_layout.findViewById(R.id.spnr_s);

        // Each preset list starts with an empty entry, so the spinner's first automatic selection
        // writes an empty string into its field instead of a preset.
        ArrayList<String> spinnerHeightMenu = new ArrayList<>();
        spinnerHeightMenu.add("");
        spinnerHeightMenu.add("20");
        spinnerHeightMenu.add("25");
        spinnerHeightMenu.add("30");
        spinnerHeightMenu.add("32");
        spinnerHeightMenu.add("35");
        spinnerHeightMenu.add("38");
        spinnerHeightMenu.add("40");
        spinnerHeightMenu.add("45");
        spinnerHeightMenu.add("50");
        spinnerHeightMenu.add("55");
        spinnerHeightMenu.add("60");
        spinnerHeightMenu.add("65");
        spinnerHeightMenu.add("70");
        spinnerHeightMenu.add("80");
        spinnerHeightMenu.add("90");
        spinnerHeightMenu.add("100");


        ArrayList<String> spinnerThicknessMenu = new ArrayList<>();
        spinnerThicknessMenu.add("");
        spinnerThicknessMenu.add("2");
        spinnerThicknessMenu.add("2.5");
        spinnerThicknessMenu.add("3");
        spinnerThicknessMenu.add("4");
        spinnerThicknessMenu.add("5");
        spinnerThicknessMenu.add("6");
        spinnerThicknessMenu.add("7");
        spinnerThicknessMenu.add("8");
        spinnerThicknessMenu.add("9");
        spinnerThicknessMenu.add("10");

        ArrayList<String> spinnerXMenu = new ArrayList<>();
        spinnerXMenu.add("");
        spinnerXMenu.add("25");
        spinnerXMenu.add("30");
        spinnerXMenu.add("34");
        spinnerXMenu.add("41");
        spinnerXMenu.add("50");

        ArrayList<String> spinnerYMenu = new ArrayList<>();
        spinnerYMenu.add("");
        spinnerYMenu.add("38");
        spinnerYMenu.add("50");
        spinnerYMenu.add("76");
        spinnerYMenu.add("100");

        ArrayList<String> spinnerSMenu = new ArrayList<>();
        spinnerSMenu.add("");
        spinnerSMenu.add("6");
        spinnerSMenu.add("8");

        // setupSpinner builds its adapters with host, which onAttach has already set because
        // onAttach runs before onCreateView.
        setupSpinner(spinnerHeight, spinnerHeightMenu);
        setupSpinner(spinnerThickness, spinnerThicknessMenu);
        setupSpinner(spinnerX, spinnerXMenu);
        setupSpinner(spinnerY, spinnerYMenu);
        setupSpinner(spinnerS, spinnerSMenu);


        // One listener serves all five preset spinners and finds the target field by comparing
        // identity with each spinner. Picking a preset overwrites whatever was typed and also
        // fires the text watcher on that field.
        AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(adapterView == spinnerHeight) {
                    heightInput.setText(adapterView.getSelectedItem().toString());
                }
                if(adapterView == spinnerThickness) {
                    thicknessInput.setText(adapterView.getSelectedItem().toString());
                }
                if(adapterView == spinnerX) {
                    xInput.setText(adapterView.getSelectedItem().toString());
                }
                if(adapterView == spinnerY) {
                    yInput.setText(adapterView.getSelectedItem().toString());
                }
                if(adapterView == spinnerS) {
                    spacingInput.setText(adapterView.getSelectedItem().toString());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };
        spinnerHeight.setOnItemSelectedListener(spinnerListener);
        spinnerThickness.setOnItemSelectedListener(spinnerListener);
        spinnerX.setOnItemSelectedListener(spinnerListener);
        spinnerY.setOnItemSelectedListener(spinnerListener);
        spinnerS.setOnItemSelectedListener(spinnerListener);

        // The unit and length spinners share one adapter, so a given position means the same unit
        // in both. The price and quantity handlers treat positions 0 to 2 as metric.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.mUnits, R.layout.spinner_style);
        adapter.setDropDownViewResource(R.layout.spinner_drop);
        unitSpinner.setAdapter(adapter);
        lengthSpinner.setAdapter(adapter);

        // Registered before the saved unit is checked, so restoring it saves the same index again
        // and clicks calculate. The calculation itself only runs when validation passes. Any
        // change afterwards recalculates immediately.
        weightGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                weightUnit = radioGroup.indexOfChild(fragment_layout.findViewById(i));
                helper.prefsEditor.putInt("grating_kgLb", weightUnit).apply();
                calculateButton.performClick();
            }
        });

        weightUnit = helper.prefs.getInt("grating_kgLb",0);
        // getChildAt relies on the saved index being a valid child of weightGroup.
        weightGroup.check(weightGroup.getChildAt(weightUnit).getId());

        // Type 0 hides the count field and its label and shows the round-bar image. Type 1 shows
        // them. The type change is saved but not recalculated until the next calculate click.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                gratingType = typeGroup.indexOfChild(fragment_layout.findViewById(i));
                if (gratingType == 0) {
                    countInput.setVisibility(View.INVISIBLE);
                    heightCountText.setVisibility(View.INVISIBLE);
                    sectionImage.setImageResource(R.drawable.ic_pbk_grating_w);
                } else {
                    countInput.setVisibility(View.VISIBLE);
                    heightCountText.setVisibility(View.VISIBLE);
                    sectionImage.setImageResource(R.drawable.ic_pbk_grating_p);
                }
                helper.prefsEditor.putInt("grating_type", gratingType).apply();
            }
        });

        // Checking the saved type after the listener is registered lets that listener set the
        // matching visibility and image.
        gratingType = helper.prefs.getInt("grating_type",0);
        typeGroup.check(typeGroup.getChildAt(gratingType).getId());


        metalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Looks up the density by the spinner's text, shows it with two decimals and saves
                // the metal as setting slot 0 of "grating". Slot 0 is the one onStart reselects.
                // Once a result exists, it recalculates.
                density = store.getMetalDensity(metalSpinner.getSelectedItem().toString());
                densityText.setText(String.format(helper.locale, "%s: %.2f %s", getString(R.string.density), density, getString(R.string.densityU)));
                helper.saveSetting(metalSpinner.getSelectedItem().toString(),0,"grating");
                if(calculated) calculateButton.performClick();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ImageButton clearButton = fragment_layout.findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the inputs and resets quantity to 1 and the weight text. The calculated
                // flag and the stored results are left as they were.
                helper.clearTexts(heightInput,thicknessInput, lengthInput, countInput, spacingInput, widthInput, priceInput, quantityInput, widthInput, xInput, yInput);
                quantityInput.setText("1");
                weightText.setText("0.0");
                billText.setText("");
            }
        });

        // Saves the section unit as slot 1 but does not recalculate, unlike the length spinner
        // below.
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                helper.saveSetting(adapterView.getSelectedItem().toString(),1,"grating");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        lengthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The length unit is slot 2. Changing it recalculates once a result exists.
                helper.saveSetting(adapterView.getSelectedItem().toString(),2,"grating");
                if(calculated) calculateButton.performClick();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Returning false lets the keyboard's default action still happen after the price is
        // saved.
        priceInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                helper.prefsEditor.putString("price_grating", priceInput.getText().toString()).apply();
                return false;
            }
        });

        // One watcher serves all nine numeric fields. A leading '.' is replaced by "0." in the
        // focused field, with the cursor after it. That setText calls the watcher again, but the
        // text then starts with '0', so it does not repeat.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && s.charAt(0) == '.') {
                    ((EditText) host.getCurrentFocus()).setText("0.");
                    ((EditText) host.getCurrentFocus()).setSelection(2);
                }
                // The price is saved on each keystroke only while the price field has focus, so
                // setting the text from code elsewhere does not save it.
                if(host.getCurrentFocus() == priceInput) {
                    helper.prefsEditor.putString("price_grating",priceInput.getText().toString()).apply();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        heightInput.addTextChangedListener(textWatcher);
        thicknessInput.addTextChangedListener(textWatcher);
        spacingInput.addTextChangedListener(textWatcher);
        xInput.addTextChangedListener(textWatcher);
        yInput.addTextChangedListener(textWatcher);
        widthInput.addTextChangedListener(textWatcher);
        lengthInput.addTextChangedListener(textWatcher);
        quantityInput.addTextChangedListener(textWatcher);
        priceInput.addTextChangedListener(textWatcher);

        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The count field is not part of this check because only type 1 needs it. For type
                // 1 an empty count leaves count at 0.
                if (helper.validateNotEmpty(heightInput , thicknessInput, xInput, yInput, spacingInput,  widthInput, lengthInput, quantityInput)) {

                    double x1 = 0, count = 0;

                    widthValue = helper.getDoubleValue(widthInput);
                    lengthValue = helper.getDoubleValue(lengthInput);

                    double x = helper.getDoubleValue(xInput);
                    double y = helper.getDoubleValue(yInput);
                    double h = helper.getDoubleValue(heightInput);
                    double t = helper.getDoubleValue(thicknessInput);
                    double s = helper.getDoubleValue(spacingInput);

                    if (gratingType == 1) {
                        if (helper.validateNotEmpty(countInput)) {
                            count = helper.getDoubleValue(countInput);
                        }
                    }

                    quantity = helper.getDoubleValue(quantityInput);

                    // Section sizes (h, t, s, count, x, y) use the unit spinner's position, and
                    // the overall length and width use the length spinner's position. Both go
                    // through the same convertLength.
                    int unitPosition = unitSpinner.getSelectedItemPosition();
                    h = helper.convertLength(h,unitPosition);
                    t = helper.convertLength(t,unitPosition);
                    s = helper.convertLength(s,unitPosition);
                    count = helper.convertLength(count,unitPosition);
                    x = helper.convertLength(x,unitPosition);
                    y = helper.convertLength(y,unitPosition);

                    int lengthUnitPosition = lengthSpinner.getSelectedItemPosition();
                    lengthValue = helper.convertLength(lengthValue,lengthUnitPosition);
                    widthValue = helper.convertLength(widthValue,lengthUnitPosition);

                    // number of bearing bars and cross bars
                    x1 = Math.floor(widthValue / x) + 1;
                    // Cross bars are floor(length / y) with no +1, unlike bearing bars. Width 1000
                    // at pitch x 30 gives floor(33.33) + 1 = 34, and length 1000 at pitch y 100
                    // gives 10.
                    double y1 = Math.floor(lengthValue / y);

                    // Bearing bar volume is t × h × length for each bar, times the bar count. For
                    // 3 × 30 × 1000 this gives 90,000 per bar, and × 34 bars gives 3,060,000.
                    double x1WeightM = t * h * lengthValue;
                    double y1WeightM;

                    x1WeightM *= x1;
                    // Type 0 takes a round bar of diameter s, π s² / 4, as the cross bar section.
                    // Type 1 takes s × count, so an empty count leaves cross bars weightless.
                    y1WeightM = gratingType == 0 ? Math.PI * s * s / 4 : s * count;


                    // The cross bar section is multiplied by the width, since cross bars span it,
                    // and then by their count. A round s 6 gives 28.27 × 1000 × 10 ≈ 282,743.
                    y1WeightM *= widthValue;
                    y1WeightM *= y1;

                    // Surface is each bar's section perimeter times its span and count, times
                    // quantity. Bearing bars: (6 + 60) × 1000 × 34 = 2,244,000. Round cross bars
                    // add 6π × 1000 × 10 ≈ 188,496, for a total of about 2,432,496.
                    surface = 2 * t + 2 * h;
                    surface *= lengthValue;
                    surface = surface * x1 * quantity;

                    surface += (gratingType == 0 ? s * Math.PI :  s * 2 + count * 2) * widthValue * y1 * quantity;

                    // With lengths in millimetres and density in g/cm³ this gives kilograms. With
                    // the 34 bars of 30 × 3, 10 cross bars of s 6 and density 7.85: (3,060,000 +
                    // 282,743) mm³ × 7.85 / 1,000,000 ≈ 26.24 per piece.
                    totalWeight = (x1WeightM + y1WeightM) * density / 1000000;

                    // pieceWeight keeps one piece in the selected weight unit. It must be taken
                    // before the next line overwrites totalWeight with the quantity total.
                    pieceWeight = helper.convertWeight(totalWeight,weightUnit);

                    // The quantity total in the selected unit replaces the per-piece value kept
                    // above.
                    totalWeight = helper.convertWeight((totalWeight * quantity),weightUnit);

                    // The price field is a price per selected weight unit, so 26.24 at a price of
                    // 2 gives 52.48.
                    totalPrice = totalWeight * helper.getDoubleValue(priceInput);

                    weightText.setText(String.format("%s %s ", helper.formatNumber(totalWeight),helper.getWeightUnitName(weightUnit)));
                    priceText.setText(String.format("%s %s", helper.getCurrencySymbol(), helper.formatNumber(totalPrice)));
                    // From here on the metal, length-unit and weight-unit listeners recalculate
                    // automatically.
                    calculated = true;

                    // Hides the soft keyboard only when some view has focus, because it needs that
                    // view's window token.
                    if(host.getCurrentFocus()!=null) {
                        InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(host.getCurrentFocus().getWindowToken(), 0);
                    }

                    // The summary shows the fields as typed, before unit conversion, together with
                    // the computed counts (34 and 10 in the worked example).
                    if (gratingType == 0) {
                        billText.setText(String.format(helper.locale,"ǂ h: %s × %s = %.0f pcs, Ø S: %s = %.0f pcs ", heightInput.getText().toString(), thicknessInput.getText().toString(), x1, spacingInput.getText().toString(), y1));
                    } else {
                        billText.setText(String.format(helper.locale,"ǂ h: %s × %s = %.0f pcs, ǂ S: %s x %s = %.0f pcs", heightInput.getText().toString(), thicknessInput.getText().toString(), x1, spacingInput.getText().toString(), countInput.getText().toString(), y1));
                    }
                }
            }
        });

        // Tapping the background hides the soft keyboard.
        fragment_layout.findViewById(R.id.layout_grating).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(host.getCurrentFocus()!=null) {
                    InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(host.getCurrentFocus().getWindowToken(), 0);
                }
            }
        });

        priceTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calculated) {
                    Intent quickPrice = new Intent(host,activity_quantity.class);
                    boolean isMetric = unitSpinner.getSelectedItemPosition() <= 2;
                    // The extra "len" is length × width / 1e6, an area. "kg1m" is pieceWeight
                    // divided by that area, so 1000 × 1000 gives 1 and 26.24 / 1 = 26.24.
                    double len = (lengthValue * widthValue) / 1e6;
                    quickPrice.putExtra("kg1m", pieceWeight / len);
                    quickPrice.putExtra("len", len);
                    quickPrice.putExtra("ismetric", isMetric);
                    quickPrice.putExtra("isprice",true);
                    startActivity(quickPrice);
                } else helper.showToast(getString(R.string.invalid));
            }
        });

        // Same extras as the price title, but with isprice false. The value entered there comes
        // back through onStart's returnCode 2 branch.
        quantityTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calculated) {
                    Intent quickWeight = new Intent(host,activity_quantity.class);
                    boolean isMetric = unitSpinner.getSelectedItemPosition() <= 2;
                    double len = (lengthValue * widthValue) / 1e6;
                    quickWeight.putExtra("kg1m", pieceWeight / len);
                    quickWeight.putExtra("len", len);
                    quickWeight.putExtra("ismetric", isMetric);
                    quickWeight.putExtra("isprice",false);
                    startActivity(quickWeight);
                } else helper.showToast(getString(R.string.invalid));
            }
        });

        paintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calculated) {
                    Intent painter = new Intent(host,activity_paint.class);
                    // Divides surface by 1e6 when weightUnit is 0 and by 93025 otherwise, so
                    // 2,432,496 gives about 2.43. The metric flag follows the weight unit, not the
                    // length spinners.
                    double m2 = weightUnit == 0 ? (surface / 1e6) : (surface / 93025);
                    painter.putExtra("surface",m2);
                    painter.putExtra("metric",weightUnit == 0);
                    startActivity(painter);
                } else calculateButton.performClick();
            }
        });

        // Starts the project activity only after a calculation. The save itself happens in onStart
        // when the "returnCode" pref is 1.
        projectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calculated) {
                    Intent save = new Intent(host, activity_project.class);
                    startActivity(save);
                } else calculateButton.performClick();
            }
        });

        ImageButton metalButton = fragment_layout.findViewById(R.id.btn_add);
        metalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onStart refills the metal spinner every time, so metals added in this activity
                // show up on return.
                Intent metal = new Intent(host,activity_metal.class);
                startActivity(metal);
            }
        });

        return fragment_layout;
    }

    /**
     * Reads "returnCode" before resetting it to 0, so a later start does not repeat the save or
     * the restore. saveProject runs before the metal spinner is refilled and reselected, so it
     * uses the current selections.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (helper.prefs.getInt("returnCode",0) == 1) {
            saveProject(helper.prefs.getString("projectName",""));
        }

        if (helper.prefs.getInt("returnCode",0) == 2) {
            restoreQuantity();
        }

        helper.prefsEditor.putInt("returnCode",0).apply();

        lengthInput.clearFocus();
        quantityInput.clearFocus();

        helper.fillUnitSpinner(metalSpinner);
        helper.selectSpinnerItem(metalSpinner,0,"grating");
        helper.selectSpinnerItem(unitSpinner,1,"grating");
        helper.selectSpinnerItem(lengthSpinner,2,"grating");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host=null;
    }


    /**
     * An empty name only shows the invalid toast. Otherwise it stores the typed section text, the
     * size text, the metal, and the quantity, total weight and total price from the last
     * calculation, with 0.0 and weightUnit as the last two arguments.
     */
    void saveProject(String projectName) {

        if (projectName.length() > 0) {

            // Type 0 describes the cross bar as a diameter (Ø s). Type 1 uses s ✕ count.
            String meta = gratingType == 0 ?
                    String.format(helper.locale,"%s ✕ %s @ %s ✕ %s Ø %s %s",heightInput.getText().toString(), thicknessInput.getText().toString(), xInput.getText().toString(), yInput.getText().toString(), spacingInput.getText().toString(), unitSpinner.getSelectedItem().toString())
                    : String.format(helper.locale,"%s ✕ %s @ %s ✕ %s ǂ %s ✕ %s %s",heightInput.getText().toString(), thicknessInput.getText().toString(), xInput.getText().toString(), yInput.getText().toString(), spacingInput.getText().toString(), countInput.getText().toString(), unitSpinner.getSelectedItem().toString());

            String qtySize = String.format(helper.locale, "%s ✕ %s %s",lengthInput.getText().toString(), widthInput.getText().toString(), lengthSpinner.getSelectedItem().toString());

            store.insertFavorite(projectName,"ic_p_grating", meta, metalSpinner.getSelectedItem().toString(), qtySize, quantity, totalWeight, totalPrice, 0.0 , weightUnit);

            helper.showToast(getString(R.string.saved));

        } else helper.showToast(getString(R.string.invalid));
    }

    /**
     * Writes the float pref "qtyPrice" into the price field when "isPrice" is true, and into the
     * quantity field otherwise. Whole values are written without decimals and others with two, so
     * 3.0 becomes "3" and 2.5 becomes "2.50". Locale.US keeps the decimal separator a point.
     */
    void restoreQuantity() {

        double q = helper.prefs.getFloat("qtyPrice", 0);
        boolean isPrice = helper.prefs.getBoolean("isPrice",false);
        String formatString = (q % 1) == 0 ? "%.0f" : "%.2f";

        if (isPrice) priceInput.setText(String.format(Locale.US, formatString, q));
        else quantityInput.setText(String.format(Locale.US, formatString, q));
    }

    /**
     * Uses host as the adapter context, the platform's simple spinner item layout for the closed
     * view and spinner_drop for the dropdown.
     */
    void setupSpinner(Spinner spinner, ArrayList<String> value){
        ArrayAdapter<String> adapter = new ArrayAdapter<>(host,android.R.layout.simple_spinner_item,value);
        adapter.setDropDownViewResource(R.layout.spinner_drop);
        spinner.setAdapter(adapter);
    }
}
