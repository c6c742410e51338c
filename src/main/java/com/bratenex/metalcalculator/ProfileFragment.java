/*
 * Computes the weight, surface area and price of one metal profile shape, from a beam or channel
 * to a plate, flange, cone or sphere. onCreateView maps the "ICON" argument to a numeric
 * profileType. That number decides which dimension fields and unit spinners are shown and which
 * formula the equal button uses. The results live in fields guarded by the calculated flag; while
 * it is true, unit, metal and radio changes recalculate at once, and the paint, quantity,
 * price-per and favourite controls open other activities with these values. Choices and the price
 * are stored in shared preferences through AppUtils, keyed by profileType or iconName. onStart
 * reads a returnCode preference to save a project or load a quantity or price, then resets it.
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

import java.util.Locale;

/**
 * The host must be a FragmentActivity: onAttach casts any Activity context to that type, and
 * onCreateView builds its helpers from it.
 */
public class ProfileFragment extends Fragment {

    /**
     * What each field means depends on profileType. For the pipe, heightEdit is the outer diameter
     * and widthEdit the wall thickness. For the flange, the value read from lengthEdit is used as
     * the number of holes.
     */
    private EditText heightEdit, widthEdit, webEdit, flangeEdit, lengthEdit, quantityEdit, priceEdit;
    /**
     * The five dimension spinners share one unit adapter, and their selected position is what
     * convertLength receives. Their choices are saved under indices 1 to 5, and the metal
     * spinner's under 0.
     */
    private Spinner metalSpinner, heightSpinner, widthSpinner, webSpinner, flangeSpinner, lengthSpinner;
    private RadioGroup radioGroup;
    private TextView weightText, priceText, pcdText;
    /**
     * equalButton's click listener holds the whole calculation; the other listeners call
     * performClick on it to recalculate.
     */
    ImageButton equalButton, paintButton;
    private FragmentActivity activity;

    /**
     * True when the first radio button is checked. It picks the kg or lb weight icon and the
     * divisor used for the paint area.
     */
    boolean isMetric = true;
    /**
     * The dimensions keep their last converted value between clicks, so an empty field reuses the
     * old one. weight first holds the volume of one piece and is then overwritten with the
     * converted total for all pieces. density stays 0 until a metal is selected, and any weight
     * computed before then is 0.
     */
    private double length, height, width, webThickness, flangeThickness, density = 0, surfaceArea = 0, pieceWeight = 0, totalPrice, weight;
    /**
     * Replaced in onCreateView. It is the key prefix for the saved spinner choices and is stored
     * with each favourite.
     */
    String iconName = "ic_profile_b";
    /**
     * profileType codes: 0 beam, 1 channel, 2 tee, 3 Z, 4 C, 5 tube, 6 angle, 7 pipe, 8 flat, 9
     * round, 10 hex, 11 square, 13 flange, 14 cone, 15 plate, 16 floor plate, 17 sphere; 12 is
     * never assigned. unitIndex is the index of the checked radio button, where 0 means metric.
     */
    private int profileType =0, unitIndex = 0;
    /**
     * Set true after a finished calculation and false by the clear button.
     */
    private boolean calculated = false;
    /**
     * Stays 0 until the quantity field has text during a calculation, so totals are 0 before that.
     */
    private double quantity = 0;
    /**
     * Created in onCreateView, which the fragment lifecycle runs before onStart uses it.
     */
    private AppUtils helper;
    MetalDatabaseHelper database;

    /**
     * Runs each time the fragment starts, including when it comes back into view from another
     * activity. It acts on any pending returnCode before the spinners are filled and their saved
     * choices reapplied.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Code 1 saves a project under the stored name; saveProject rejects an empty name with a
        // toast.
        if (helper.prefs.getInt("returnCode",0)==1){
            String prjName = helper.prefs.getString("projectName","");
            saveProject(prjName);
        }

        // Code 2 writes the stored number into either the price field or the quantity field.
        if (helper.prefs.getInt("returnCode",0)==2){
            loadQuantityPrice();
        }
        // Reset straight away so the same save or load is not repeated the next time onStart runs.
        helper.prefsEditor.putInt("returnCode", 0).apply();

        // The metal list is refilled before the saved metal is reselected.
        helper.fillUnitSpinner(metalSpinner);
        // The indices 0 to 5 match those passed to saveSetting by the spinner listeners. Keyed by
        // iconName, each profile remembers its own metal and units.
        helper.selectSpinnerItem(metalSpinner,0,iconName);
        helper.selectSpinnerItem(heightSpinner,1,iconName);
        helper.selectSpinnerItem(widthSpinner,2,iconName);
        helper.selectSpinnerItem(webSpinner,3,iconName);
        helper.selectSpinnerItem(flangeSpinner,4,iconName);
        helper.selectSpinnerItem(lengthSpinner,5,iconName);
        helper.clearFocusOfFirst(heightEdit, widthEdit, webEdit, flangeEdit, lengthEdit, quantityEdit, priceEdit);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept until onDetach clears it. Every listener below uses it for intents, focus and
        // services.
        if(context instanceof Activity){
            activity =(FragmentActivity) context;
        }
    }

    /**
     * Creates the helpers, sets profileType from the argument, shows the fields that type needs,
     * and wires every listener. The wiring includes the calculation on equalButton.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.activity_profile, container, false);

        helper = new AppUtils(activity);
        database = new MetalDatabaseHelper(activity);

        Bundle args = getArguments();
        // With no arguments the beam is shown.
        iconName = (args == null) ? "ic_p_beam" : args.getString("ICON");

        helper.numberFormat.setMaximumFractionDigits(3);

        lengthEdit = root.findViewById(R.id.et_length);
        heightEdit = root.findViewById(R.id.et_height);
        widthEdit = root.findViewById(R.id.et_width);
        webEdit = root.findViewById(R.id.et_tw);
        flangeEdit = root.findViewById(R.id.et_tf);
        priceEdit =  root.findViewById(R.id.et_price);
        quantityEdit = root.findViewById(R.id.et_quantity);
        weightText = root.findViewById(R.id.tv_weight);
        priceText = root.findViewById(R.id.tv_price);
        final TextView densityText = root.findViewById(R.id.tv_density);
        final TextView pricePerText = root.findViewById(R.id.tv_pricer);
        final TextView qtyText = root.findViewById(R.id.tv_qty);
        final TextView labelH = root.findViewById(R.id.tv_h_h);
        final TextView labelW = root.findViewById(R.id.tv_h_b);
        final TextView labelWT = root.findViewById(R.id.tv_h_tw);
        final TextView labelFT = root.findViewById(R.id.tv_h_tf);
        final TextView labelL = root.findViewById(R.id.tv_h_l);
        pcdText = root.findViewById(R.id.tv_pcd);
        equalButton = root.findViewById(R.id.btn_equal);
        paintButton = root.findViewById(R.id.btn_paint);

        ImageView imageSection = root.findViewById(R.id.imgv_section);

        metalSpinner = root.findViewById(R.id.spnr_metal);
        heightSpinner = root.findViewById(R.id.spnr_h);
        widthSpinner = root.findViewById(R.id.spnr_b);
        webSpinner = root.findViewById(R.id.spnr_tw);
        flangeSpinner = root.findViewById(R.id.spnr_tf);
        lengthSpinner = root.findViewById(R.id.spnr_length);
        radioGroup = root.findViewById(R.id.radioGroup);

        // fill in the Metal Spinner
        helper.fillUnitSpinner(metalSpinner);

        // The beam image is the default. An icon name that matches no case keeps the current
        // profileType, which starts at 0.
        int  imgName = R.drawable.ic_pbk_beam;
        // The codes do not follow the order of the cases: plate is 15, floor plate 16 and hex 10.
        // The range tests below (9 to 12, below 13, below 14) depend on these numbers, so changing
        // a code changes which fields and formula apply.
        switch (iconName){
            case "ic_p_beam":
                profileType = 0;
                imgName = R.drawable.ic_pbk_beam;
                break;
            case "ic_p_chnl":
                profileType = 1;
                imgName = R.drawable.ic_pbk_chnl;
                break;
            case "ic_p_tee":
                profileType = 2;
                imgName = R.drawable.ic_pbk_tee;
                break;
            case "ic_p_z":
                profileType = 3;
                imgName = R.drawable.ic_pbk_z;
                break;
            case "ic_p_c":
                profileType = 4;
                imgName = R.drawable.ic_pbk_c;
                break;
            case "ic_p_tube":
                profileType = 5;
                imgName = R.drawable.ic_pbk_tube;
                break;
            case "ic_p_angle":
                profileType = 6;
                imgName = R.drawable.ic_pbk_angle;
                break;
            case "ic_p_floor":
                profileType = 16;
                imgName = R.drawable.ic_pbk_floor;
                break;
            case "ic_p_pipe":
                profileType = 7;
                imgName = R.drawable.ic_pbk_pipe;
                break;
            case "ic_p_flat":
                profileType = 8;
                imgName = R.drawable.ic_pbk_flat;
                break;
            case "ic_p_plate":
                profileType = 15;
                imgName = R.drawable.ic_pbk_plate;
                break;
            case "ic_p_rnd":
                profileType = 9;
                imgName = R.drawable.ic_pbk_rnd;
                break;
            case "ic_p_sqr":
                profileType = 11;
                imgName = R.drawable.ic_pbk_sqr;
                break;
            case "ic_p_hex":
                profileType = 10;
                imgName = R.drawable.ic_pbk_hex;
                break;
            case "ic_p_flange":
                profileType = 13;
                imgName = R.drawable.ic_pbk_flange;
                break;
            case "ic_p_cone":
                profileType = 14;
                imgName = R.drawable.ic_pbk_cone;
                break;
            case "ic_p_sphere":
                profileType = 17;
                imgName = R.drawable.ic_pbk_sphere;
                break;
        }
        imageSection.setImageResource(imgName);

        // One shared adapter means a spinner position stands for the same unit in every dimension
        // spinner.
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.mUnits, R.layout.spinner_style);
        adapter.setDropDownViewResource(R.layout.spinner_drop);
        heightSpinner.setAdapter(adapter);
        widthSpinner.setAdapter(adapter);
        webSpinner.setAdapter(adapter);
        flangeSpinner.setAdapter(adapter);
        lengthSpinner.setAdapter(adapter);

        // The choice is stored per profile. An existing result is recalculated so that it is shown
        // in the new weight unit.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                unitIndex = radioGroup.indexOfChild(root.findViewById(i));
                isMetric = unitIndex == 0;
                helper.prefsEditor.putInt("metric"+profileType, unitIndex).apply();
                ((ImageView)root.findViewById(R.id.imgv_weight)).setImageResource(helper.getDrawableId(isMetric? "ic_w_kg":"ic_w_lb"));
                if (calculated) equalButton.performClick();
            }
        });
        // Checking the stored button fires the listener just set, so isMetric, unitIndex and the
        // weight icon follow the saved choice.
        radioGroup.check(radioGroup.getChildAt(helper.prefs.getInt("metric"+profileType, 0)).getId());
        // The price is restored per profile; the text watcher below saves it as it is typed.
        priceEdit.setText(helper.prefs.getString("price"+profileType,""));

        // Starts from the full beam layout and default labels. The profile blocks below then hide
        // or relabel fields, and later blocks override earlier ones.
        setViewsVisibility(View.VISIBLE, widthEdit, webEdit, flangeEdit, labelWT, labelW, labelFT, lengthSpinner);
        setViewsVisibility(View.VISIBLE, widthSpinner, webSpinner, flangeSpinner);
        pcdText.setVisibility(View.GONE);
        labelH.setText("h");
        labelW.setText("b");
        labelWT.setText(R.string.tw);
        labelFT.setText(R.string.tf);
        labelL.setText(R.string.L);
        lengthEdit.setHint(R.string.length);

        // Z and C profiles: the web field holds the lip c and the flange field the thickness t, as
        // the formula uses them.
        if(profileType == 3 || profileType == 4 ) {
            labelWT.setText("c");
            labelFT.setText("t");
        }
        // Tube and angle need only h, b and a wall thickness t, which is read from the web field.
        if(profileType == 5 || profileType == 6) {
            setViewsVisibility(View.VISIBLE, widthEdit, webEdit, labelW, labelWT, widthSpinner, webSpinner);
            setViewsVisibility(View.GONE, flangeEdit, labelFT, flangeSpinner);
            labelH.setText("h");
            labelW.setText("b");
            labelWT.setText("t");
        }
        // Pipe: the height field is the outer diameter d and the width field the wall thickness t.
        if(profileType == 7) {
            setViewsVisibility(View.GONE, webEdit, flangeEdit, labelWT, labelFT, webSpinner, flangeSpinner);
            setViewsVisibility(View.VISIBLE, widthEdit, labelW, widthSpinner);
            labelH.setText("d");
            labelW.setText("t");
        }
        // Flat bar: the height field holds the width b and the width field the thickness t.
        if(profileType == 8) {
            setViewsVisibility(View.GONE, webEdit, flangeEdit, labelFT, labelWT, webSpinner, flangeSpinner);
            labelH.setText("b");
            labelW.setText("t");
        }
        // Plates have no length. Their thickness t comes from the web field, and both sides come
        // from the height and width fields.
        if(profileType == 15 || profileType == 16) {
            setViewsVisibility(View.GONE, flangeEdit, lengthEdit, labelFT, labelL, flangeSpinner, lengthSpinner);
            labelH.setText("h");
            labelW.setText("b");
            labelWT.setText("t");
        }
        // Round, hex and square bars need only one size, read from the height field.
        if( profileType >= 9 && profileType < 13) {
            setViewsVisibility(View.GONE, widthEdit, webEdit, flangeEdit, labelW, labelWT, labelFT, widthSpinner, webSpinner, flangeSpinner);
            labelH.setText("d");
        }

        // Flange: the height field is the outer diameter, the width field the inner diameter, the
        // web field the thickness and the flange field the hole diameter. The length field gives
        // the hole count. Its unit spinner is made invisible rather than gone, and pcdText shows
        // the hole spacing x.
        if( profileType == 13) {
            setViewsVisibility(View.VISIBLE, widthEdit, webEdit, flangeEdit, labelWT,labelW, labelFT, widthSpinner, webSpinner, flangeSpinner, pcdText);
            labelH.setText("d");
            labelW.setText("b");
            labelWT.setText(R.string.t);
            labelFT.setText("h");
            labelL.setText(R.string.hx);
            lengthEdit.setHint("");
            lengthSpinner.setVisibility(View.INVISIBLE);
        }
        // Cone: D is read from the height field, d from the width field, the height from the web
        // field and the wall thickness from the flange field. Length is hidden because the formula
        // does not use it.
        if( profileType == 14) {
            setViewsVisibility(View.VISIBLE, widthEdit, webEdit, flangeEdit, labelWT,labelW, labelFT, widthSpinner, webSpinner, flangeSpinner, pcdText);
            setViewsVisibility(View.GONE, lengthEdit, lengthSpinner, labelL);
            labelH.setText("D");
            labelW.setText("d");
            labelWT.setText(R.string.h);
            labelFT.setText(R.string.t);
        }
        // Sphere: only the diameter d, read from the height field.
        if( profileType == 17) {
            setViewsVisibility(View.GONE, widthEdit, webEdit, flangeEdit, lengthEdit, labelL, labelW, labelWT, labelFT, widthSpinner, webSpinner, flangeSpinner, lengthSpinner);
            labelH.setText("d");
        }

        root.findViewById(R.id.layout_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {// hide the keyboard if the background was clicked...
                if (activity.getCurrentFocus() != null){
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
            }
        });

        //choose metal from the list
        metalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                density = database.getMetalDensity(metalSpinner.getSelectedItem().toString());
                densityText.setText(String.format(helper.locale, "%s: %.2f %s", getString(R.string.density), density,getString(R.string.densityU)));
                helper.saveSetting(metalSpinner.getSelectedItem().toString(),0,iconName);
                if (calculated) {
                    equalButton.performClick();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //choose units from the list
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (adapterView == heightSpinner)
                    helper.saveSetting(adapterView.getSelectedItem().toString(),1,iconName);
                if (adapterView == widthSpinner)
                    helper.saveSetting(adapterView.getSelectedItem().toString(),2,iconName);
                if (adapterView == webSpinner)
                    helper.saveSetting(adapterView.getSelectedItem().toString(),3,iconName);
                if (adapterView == flangeSpinner)
                    helper.saveSetting(adapterView.getSelectedItem().toString(),4,iconName);
                if (adapterView == lengthSpinner)
                    helper.saveSetting(adapterView.getSelectedItem().toString(),5,iconName);

                if (calculated) {
                    equalButton.performClick();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
        heightSpinner.setOnItemSelectedListener(listener);
        widthSpinner.setOnItemSelectedListener(listener);
        webSpinner.setOnItemSelectedListener(listener);
        flangeSpinner.setOnItemSelectedListener(listener);
        lengthSpinner.setOnItemSelectedListener(listener);

        // Any editor action on the price field recalculates. Returning false lets the framework
        // still do its default handling.
        priceEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                equalButton.performClick();
                return false;
            }
        });

        // Shared by all seven input fields. A leading '.' becomes "0." with the cursor after it.
        // The nested setText calls this watcher again, but the text then starts with '0', so the
        // replacement does not repeat.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()>0 && s.charAt(0) == '.'){
                    ((EditText)activity.getCurrentFocus()).setText("0.");
                    ((EditText)activity.getCurrentFocus()).setSelection(2);
                }
                // The price is saved only while its field has focus, so text put into other fields
                // is never stored as the price.
                if (activity.getCurrentFocus() == priceEdit)
                    helper.prefsEditor.putString("price"+profileType,priceEdit.getText().toString()).apply();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // complete a leading dot and save the price while typing
        heightEdit.addTextChangedListener(textWatcher);
        widthEdit.addTextChangedListener(textWatcher);
        webEdit.addTextChangedListener(textWatcher);
        flangeEdit.addTextChangedListener(textWatcher);
        lengthEdit.addTextChangedListener(textWatcher);
        quantityEdit.addTextChangedListener(textWatcher);
        priceEdit.addTextChangedListener(textWatcher);

        // calculating the weight here....
        equalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // only if the height field is not empty...
                if (helper.validateNotEmpty(heightEdit)) {
                    // Height is read raw here and converted only once the other fields have been
                    // read.
                    height = helper.getDoubleValue(heightEdit);

                    // Width is read only for types up to 8 and for 13 to 16. Web thickness is read
                    // for types up to 6 and 13 to 16, flange thickness for types up to 4 and 13
                    // and 14, and length below 14. Each is converted to millimetres as it is read,
                    // so an empty field leaves the previous value in place, converted only once.
                    if (profileType <= 8 || profileType == 13 || profileType == 14 || profileType == 15 || profileType == 16) {
                        if (helper.validateNotEmpty(widthEdit))
                            width = helper.convertLength(helper.getDoubleValue(widthEdit), widthSpinner.getSelectedItemPosition());
                    }

                    if (profileType <= 6 || profileType == 13 || profileType == 14 || profileType == 15 || profileType == 16) {
                        if (helper.validateNotEmpty(webEdit))
                            webThickness = helper.convertLength(helper.getDoubleValue(webEdit), webSpinner.getSelectedItemPosition());
                    }

                    if (profileType <= 4 || profileType == 13 || profileType == 14) {
                        if (helper.validateNotEmpty(flangeEdit))
                            flangeThickness = helper.convertLength(helper.getDoubleValue(flangeEdit), flangeSpinner.getSelectedItemPosition());
                    }

                    if(profileType <  14) {
                        if (helper.validateNotEmpty(lengthEdit))
                            length = helper.convertLength(helper.getDoubleValue(lengthEdit), lengthSpinner.getSelectedItemPosition());
                    }

                    // Quantity is a plain count with no unit conversion; an empty field keeps the
                    // previous count.
                    if (helper.validateNotEmpty(quantityEdit))
                        quantity = helper.getDoubleValue(quantityEdit);

                    //convert units...
                    height = helper.convertLength(height, heightSpinner.getSelectedItemPosition());

                    // Two flanges plus the web between them, for example h 200, b 100, tw 6, tf
                    // 10: 2000 + 180 × 6 = 3080 mm², with a perimeter of 4 × 100 + 2 × 200 = 800.
                    if(profileType ==0 || profileType ==1){ // 0: I Beam, 1: Channel
                        weight = width * 2 * flangeThickness +  (height- 2 * flangeThickness) * webThickness;
                        surfaceArea = width * 4 + height * 2;
                    }
                    // One flange plus the web below it, for example h 100, b 100, tw 8, tf 10:
                    // 1000 + 90 × 8 = 1720.
                    if(profileType ==2){ // tee
                        weight = width * flangeThickness + (height - flangeThickness)* webThickness;
                        surfaceArea = width * 2 + height * 2;
                    }
                    // The unrolled strip length times t, for example h 100, b 50, c 20, t 2: (100
                    // + 100 + 40) × 2 = 480.
                    if(profileType ==3 || profileType ==4 ){ // 3: z profile, 4: C profile
                        weight = (height + width + width + webThickness + webThickness) * flangeThickness;
                        surfaceArea = (height + width + width + webThickness + webThickness) * 2;
                    }
                    // Four walls measured along their centre lines, for example 40 × 20 × 2: 2 × 2
                    // × (38 + 18) = 224.
                    if(profileType ==5){ // tube
                        weight =  2 * webThickness * (height- webThickness + width - webThickness);
                        surfaceArea = (height + width) * 2;
                    }
                    // Two legs with the shared corner counted once, for example 50 × 50 × 5: 5 ×
                    // 95 = 475.
                    if(profileType ==6){ // angle
                        weight = webThickness * (height + width - webThickness);
                        surfaceArea = 2 * (height + width);
                    }
                    // Ring area π(d − t)t, for example d 60, t 4: π × 56 × 4 ≈ 703.7. The surface
                    // uses only the outer circumference.
                    if(profileType ==7){ // pipe
                        weight = (height - width) * width * Math.PI;
                        surfaceArea = height * 3.14159;
                    }
                    if (profileType == 8) { // flat bar
                        weight = height * width;
                        surfaceArea = 2 * height + 2 * width;
                    }
                    // 0.7854 × d², for example d 20: 314.2, with a circumference of about 62.8.
                    if (profileType == 9) { // round bar
                        weight = height * height * 0.7854;
                        surfaceArea = height * 3.14159;
                    }
                    // For example d 20: 400 × 0.866 = 346.4, and a perimeter of 10 × 1.155 × 6 =
                    // 69.3.
                    if (profileType == 10) { // hexagonal bar
                        weight = height * height * 0.866;
                        surfaceArea = (height / 2) * 1.155 * 6;
                    }
                    if (profileType == 11) { // square bar
                        weight = height * height;
                        surfaceArea = height * 4;
                    }
                    // Annulus area minus the hole areas, times the thickness, giving a volume
                    // directly. For example d 200, b 100, four 18 mm holes, t 10: 31416 − 7854 −
                    // 1018 ≈ 22544 mm², times 10 ≈ 225440 mm³. Its surfaceArea is just d − b.
                    if (profileType == 13) { // flange
                        double flangeOuter = height * height * 0.7854;
                        double flangeInner = width * width * 0.7854;
                        double flangeHole = flangeThickness * flangeThickness * 0.7854 * length;
                        surfaceArea = ((height - width) / 2 )*2;
                        weight = flangeOuter - flangeInner - flangeHole;
                        weight *= webThickness;

                        // Converts 360 / n / 2 degrees to radians. The line after multiplies (d +
                        // b) / 2 by its sine, which gives the straight distance between
                        // neighbouring holes on that circle. For example d 200, b 100, four holes:
                        // 150 × sin 45° ≈ 106.07.
                        double h = 360/length/2*0.017453292 ;// half the angle between two holes, in radians..
                        double a = (height - (height - width)/2) * Math.sin(h); // calculating length a..
                        pcdText.setText(String.format("x = %s", helper.formatNumber(a)));
                    }
                    // Only types below 13 hold an area and a perimeter at this point. Multiplying
                    // by length turns them into a volume and a side surface; for example 3080 ×
                    // 6000 = 18,480,000 mm³.
                    if(profileType < 13) {
                        weight *= length;
                        surfaceArea *= length;
                    }
                    // A hollow cone frustum without ends, built from the mean circumference, the
                    // slant height and the wall thickness.
                    if (profileType == 14) { // cone
                        double big = height;
                        double small = width;
                        double a1 = (big - small) / 2;
                        double l = Math.sqrt(a1 * a1 + webThickness * webThickness);
                        // Slant height from half the diameter difference and the height. Example:
                        // D 200, d 100, h 120 gives a1 50 and l 130. With t 2 the volume is 150 ×
                        // π × 130 × 2 ≈ 122522, and the outer surface 150 × π × 130 ≈ 61261.
                        weight = (big + small) / 2 * Math.PI * l * flangeThickness;
                        surfaceArea = (big + small) / 2 * Math.PI * l;
                    }
                    // Volume h × b × t, with both faces as the surface.
                    if(profileType ==15 || profileType == 16) { //plate and floor plate
                        weight = height * width * webThickness;
                        surfaceArea = height * 2 * width;

                        // Adds 0.255 per unit of plate area to the volume; a 1000 × 500 plate gets
                        // 127500 added.
                        if (profileType == 16) { //floor
                            double surf1 = height * width;
                            double a = surf1 * 0.255;
                            weight = a + weight;
                        }
                    }

                    // πd³/6 and πd², for example d 100: about 523599 mm³ and 31416 mm².
                    if (profileType == 17) { // ball
                        weight = Math.pow(height, 3) * Math.PI / 6;
                        surfaceArea = Math.pow(height, 2) * Math.PI ;
                    }

                    // This must come before the next line, which overwrites weight with the total
                    // for all pieces. pieceWeight holds the weight of one piece. Example:
                    // volume 18,480,000 with density 7.85 gives 145.07.
                    pieceWeight = helper.convertWeight(weight * density/1000000, unitIndex);
                    // calculating the total weight and surface area for certain quantity...
                    weight = (weight * density * quantity) / 1000000;
                    surfaceArea *= quantity;

                    //converting the weight to Pound if needed...
                    weight = helper.convertWeight(weight, unitIndex);

                    // calculating the total price...
                    totalPrice = weight * helper.getDoubleValue(priceEdit);

                    // displaying the results...
                    weightText.setText(String.format("%s %s ", helper.formatNumber(weight), helper.getWeightUnitName(unitIndex)));
                    priceText.setText(String.format("%s %s",helper.getCurrencySymbol(), helper.formatNumber(totalPrice)));
                    // From here on, unit, metal and radio changes recalculate by themselves.
                    calculated =true;
                    if (activity.getCurrentFocus() != null){
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);}
                }
            }
        });

        // Opens the paint screen only with a current result; otherwise it runs the calculation
        // first. In metric the area is divided by 1,000,000 to go from mm² to m².
        paintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calculated) {
                    Intent intent = new Intent(activity, activity_paint.class);
                    double s = isMetric? (surfaceArea/1000000): (surfaceArea/93025.0);
                    intent.putExtra("surface", s);
                    intent.putExtra("metric", isMetric);
                    startActivity(intent);
                }
                else equalButton.performClick();
            }
        });

        // Sends the weight per metre: pieceWeight divided by the length in metres. Types 14 and up
        // have no length, so height is used instead. Example: 145.07 over 6000 mm gives 6 m and
        // about 24.18 per metre.
        qtyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calculated) {
                    Intent intent = new Intent(activity, activity_quantity.class);
                    double l = (profileType < 14)? length: height;
                    l = l/1000;
                    intent.putExtra("kg1m", pieceWeight / l);
                    intent.putExtra("len", l);
                    intent.putExtra("ismetric", isMetric);
                    intent.putExtra("isprice", false);
                    startActivity(intent);
                }
                else equalButton.performClick();
            }
        });

        // Same values as the quantity screen, but flagged so that screen works on price.
        pricePerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calculated) {
                    Intent intent = new Intent(activity, activity_quantity.class);
                    double l = (profileType < 14)? length: height;
                    l = l/1000;
                    intent.putExtra("kg1m", pieceWeight / l);
                    intent.putExtra("len", l);
                    intent.putExtra("ismetric", isMetric);
                    intent.putExtra("isprice", true);
                    startActivity(intent);
                }
                else equalButton.performClick();
            }
        });

        // Opens the project screen only after a calculation, so weight and totalPrice hold a
        // result when onStart later calls saveProject.
        ImageButton favoriteBtn = root.findViewById(R.id.btn_favorite);
        favoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calculated) {
                    Intent intent = new Intent(activity, activity_project.class);
                    startActivity(intent);
                }
                else equalButton.performClick();
            }
        });

        // Turns off automatic recalculation and resets the displayed fields, with quantity set to
        // 1. The stored dimension values stay, so a later calculation reuses them for any field
        // left empty.
        ImageButton clearBtn = root.findViewById(R.id.btn_clear);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculated =false;
                lengthEdit.setText("");
                heightEdit.setText("");
                widthEdit.setText("");
                webEdit.setText("");
                flangeEdit.setText("");
                quantityEdit.setText("1");
                weightText.setText("0.0");
                priceText.setText("0.0");
            }
        });

        // Opens the metal screen whether or not a result exists.
        ImageButton addBtn = root.findViewById(R.id.btn_add);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =  new Intent(activity, activity_metal.class);
                startActivity(intent);
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The database helper is released here and again in onDetach.
        database.close();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference, which every listener above uses.
        activity = null;
        database.close();
    }

    /**
     * Builds a description of the profile from the raw field text and unit names, in the order its
     * layout uses. It then inserts a favourite with the last computed quantity, total weight,
     * price and unitIndex. Values are taken as they were at the last calculation, not
     * recalculated.
     */
    void saveProject(String prjName){
        String length, descr, unitH, unitW, unitTw, unitTf, unitL;
        if (prjName.length()>0){
            unitH = heightSpinner.getSelectedItem().toString();
            unitW = widthSpinner.getSelectedItem().toString();
            unitTw = webSpinner.getSelectedItem().toString();
            unitTf = flangeSpinner.getSelectedItem().toString();
            unitL = lengthSpinner.getSelectedItem().toString();

            descr ="";
            // Dimensions are joined by the ✕ sign: for example "200 mm ✕ 100 mm ✕ 6 mm ✕ 10 mm".
            if(profileType <= 4) {
                descr = String.format(helper.locale, "%s %s \u2715 %s %s \u2715 %s %s \u2715 %s %s", heightEdit.getText(), unitH, widthEdit.getText(), unitW, webEdit.getText(), unitTw, flangeEdit.getText(), unitTf);
            }
            if(profileType == 5 || profileType == 6) {
                descr = String.format(helper.locale, "%s %s \u2715 %s %s \u2715 %s %s", heightEdit.getText(), unitH, widthEdit.getText(), unitW, webEdit.getText(), unitTw);
            }
            if(profileType == 7) {
                descr = String.format(helper.locale, "%s %s \u2715 %s %s", heightEdit.getText(), unitH, widthEdit.getText(), unitW);
            }
            if(profileType == 8) {
                descr = String.format(helper.locale, "%s %s \u2715 %s %s", heightEdit.getText(), unitH, widthEdit.getText(), unitW);
            }
            if( profileType >= 9 && profileType < 13) {
                descr = heightEdit.getText().toString() + " " + unitH;
            }
            if(profileType == 17) {
                descr = heightEdit.getText().toString() + " " + unitH;
            }

            // The default length text. The flange replaces it with hole diameter and count, and
            // profiles without a length get an empty string.
            length =(lengthEdit.getText().toString() + " " + unitL);
            if( profileType == 13) {
                descr = String.format(helper.locale, "ø %s %s x ø %s %s x %s %s", heightEdit.getText(), unitH, widthEdit.getText(), unitW, webEdit.getText(), unitTw);
                length = String.format(helper.locale, "ø %s x %s ", flangeEdit.getText().toString(), lengthEdit.getText().toString());
            }
            if( profileType == 14) {
                descr = String.format(helper.locale, "ø %s %s x ø %s %s x %s %s x %s %s", heightEdit.getText(), unitH, widthEdit.getText(), unitW, webEdit.getText(), unitTw, flangeEdit.getText(), unitTf);
                length ="";
            }
            if(profileType ==15 || profileType == 16) { //plate and floor plate
                // Plates list the thickness first, then both sides.
                descr = String.format(helper.locale, "%s %s \u2715 %s %s \u2715 %s %s", webEdit.getText(), unitTw, heightEdit.getText(), unitH, widthEdit.getText(), unitW);
                length ="";
            }

            // save the project...
            database.insertFavorite(prjName, iconName, descr, metalSpinner.getSelectedItem().toString(), length, quantity, weight, totalPrice,0, unitIndex);

            // show msg to say saved
            helper.showToast(getString(R.string.saved));
            return;
        }

        helper.showToast(getString(R.string.invalid));
    }

    /**
     * Whole numbers are shown without decimals and others with two: 3.0 gives "3", 2.5 gives
     * "2.50". Locale.US keeps '.' as the decimal mark whatever the device locale.
     */
    void loadQuantityPrice(){
        double nbr = helper.prefs.getFloat("qtyPrice",0);
        boolean isPrice = helper.prefs.getBoolean("isPrice",false);
        String f = (nbr % 1 == 0)? "%.0f" : "%.2f";
        if (isPrice) priceEdit.setText(String.format(Locale.US, f, nbr));
        else quantityEdit.setText(String.format(Locale.US, f, nbr));
    }

    /**
     * Gives every listed view the same visibility value.
     */
    void setViewsVisibility(int value, View...views){
        for (View v : views) v.setVisibility(value);
    }
}
