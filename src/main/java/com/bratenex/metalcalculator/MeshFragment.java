/*
 * Computes the steel weight, price, bending bill and lateral surface of a rectangular bar mesh
 * sheet from its typed size, bar diameters, spacings, quantity, metal and units, and shows the
 * results on this screen. onCreateView builds the screen and wires its controls around one
 * calculate listener on calcButton. That listener converts the inputs with AppUtils, counts bars
 * for the chosen mesh type, weighs them with the density MetalDatabaseHelper gives for the
 * selected metal, and fills the output texts. The calculated flag decides whether unit, metal and
 * mesh-type changes recalculate, and whether the quantity, paint and project buttons open their
 * screens or calculate first. SharedPreferences hold the chosen units, mesh type and price, plus a
 * returnCode that onStart reads to save a project or restore a price.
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

public class MeshFragment extends Fragment {

    /**
     * Set in onAttach when the context is an Activity and cleared in onDetach; the text watcher
     * and the keyboard-hiding code reach the focused view through it.
     */
    private FragmentActivity activity;

    private AppUtils helper;
    private MetalDatabaseHelper store;

    /**
     * Index of the checked button in rg_mesh, restored from "mesh_type"; 0 counts bars as
     * ceil(size / spacing), any other value subtracts one spacing from the size first.
     */
    private int    meshType;
    /**
     * Stored as "mesh_kgLb" and passed to AppUtils to convert and label weights; index 0 is sent
     * as metric to the quantity and paint screens.
     */
    private int unitIndex; //Weight unit index

    private EditText lengthInput;
    private EditText widthInput;
    private EditText cBarInput;
    private EditText lBarInput;
    private EditText ySpaceInput;
    private EditText xSpaceInput;
    private EditText quantityInput;
    private EditText priceInput;

    private TextView billText;
    private TextView weightText;
    private TextView priceText;
    private TextView densityText;
    TextView         uPriceText;

    private Spinner spaceSpinner;
    private Spinner lengthSpinner;
    private Spinner diameterSpinner;
    private Spinner metalSpinner;

    /**
     * After a calculation these hold converted values, not the typed ones; lengthValue and
     * widthValue keep the last calculated size for the sheet-area extras even if the inputs change
     * later.
     */
    private Double widthValue = 0.0;
    private Double lengthValue = 0.0;
    private Double cBarDiameter = 0.0;
    private Double lBarDiameter;
    private Double ySpace = 0.0;
    private Double xSpace = 0.0;
    /**
     * countX bars are spaced by xSpace across the width and each runs the full length; countY bars
     * are spaced by ySpace and each runs the width. lengthX and lengthY are their total runs
     * divided by 1000.
     */
    private Double countX = 0.0;
    private Double countY = 0.0;
    private Double lengthX = 0.0;
    private Double lengthY = 0.0;
    /**
     * Results of the last calculation, which saveProject stores; totalWeight and totalPrice are in
     * the selected weight unit.
     */
    private Double quantity = 0.0;
    private Double totalPrice= 0.0;
    private Double totalWeight = 0.0;
    private Double totalSurface = 0.0;

    /**
     * density is refreshed on each metal selection; pieceWeight is the weight of one sheet in the
     * selected weight unit.
     */
    private double density = 0.0;
    private double pieceWeight = 0.0;

    private ImageButton calcButton;
    /**
     * Only ever set to true, at the end of a complete calculation.
     */
    private boolean calculated = false;
    private ImageView sectionImage;

    /**
     * Builds a bar text (diameters, diameter unit, spacings, spacing unit) and a size text from
     * the current inputs and spinner labels. It stores them with quantity, totalWeight and
     * totalPrice from the last calculation. An empty name stores nothing and shows the invalid
     * toast; a null name is not allowed.
     */
    void saveProject(String projectName){
      if (projectName.length() > 0) {
        String steel = String.format(helper.locale,
                "\u00f8 %s \u2715 %s %s @ %s \u2715 %s %s",
                lBarInput.getText().toString(),
                cBarInput.getText().toString(),
                diameterSpinner.getSelectedItem().toString(),
                xSpaceInput.getText().toString(),
                ySpaceInput.getText().toString(),
                spaceSpinner.getSelectedItem().toString());
        String qtySize = String.format(helper.locale,
                "%s \u2715 %s %s",
                lengthInput.getText().toString(),
                widthInput.getText().toString(),
                lengthSpinner.getSelectedItem().toString());
        store.insertFavorite(projectName, "ic_p_mesh", steel, metalSpinner.getSelectedItem().toString(), qtySize,
                quantity, totalWeight, totalPrice, 0.0, unitIndex);
        helper.showToast(getString(R.string.saved));
      } else {
        helper.showToast(getString(R.string.invalid));
      }
    }

    @Override
    public void onStart() {
      super.onStart();
      // Both checks read the same stored value, so at most one of saving (1, with the
      // "projectName" preference) and restoring (2) runs.
      if (helper.prefs.getInt("returnCode", 0) == 1) {
        saveProject(helper.prefs.getString("projectName", ""));
      }
      if (helper.prefs.getInt("returnCode", 0) == 2) {
        restoreSavedPrice();
      }
      // Reset so the same save or restore is not repeated the next time the fragment starts.
      helper.prefsEditor.putInt("returnCode", 0).apply();

      // Runs on every start, after onCreateView has attached the unit adapters, so the stored
      // diameter (slot 1), spacing (slot 2) and length (slot 3) units are reselected; the metal
      // spinner is refilled but not reselected here.
      helper.fillUnitSpinner(metalSpinner);
      helper.selectSpinnerItem(diameterSpinner, 1, "wiremesh");
      helper.selectSpinnerItem(spaceSpinner, 2, "wiremesh");
      helper.selectSpinnerItem(lengthSpinner, 3, "wiremesh");
    }

    /**
     * Whole values print without decimals, e.g. 12.0 gives "12" and 12.5 gives "12.50". Locale.US
     * keeps '.' as the separator, the character the leading-dot watcher checks. isPrice picks the
     * target field.
     */
    void restoreSavedPrice() {
      double savedPrice = helper.prefs.getFloat("qtyPrice", 0);
      boolean isPrice = helper.prefs.getBoolean("isPrice", false);
      String format = "%.2f";
      if (savedPrice % 1 == 0) {
        format = "%.0f";
      }
      if (isPrice) {
        priceInput.setText(String.format(Locale.US, format, savedPrice));
      } else {
        quantityInput.setText(String.format(Locale.US, format, savedPrice));
      }
    }

    @Override
    public void onAttach(Context c) {
      super.onAttach(c);
        // Only Activity contexts are kept, cast to FragmentActivity; otherwise activity stays
        // null.
        if(c instanceof Activity){
            this.activity =(FragmentActivity) c;
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
	  // A new AppUtils and MetalDatabaseHelper are made for each view; store is closed again in
	  // onDestroyView.
	  View root = inflater.inflate(R.layout.activity_mesh, container, false);
      helper = new AppUtils(getContext());
      store = new MetalDatabaseHelper(getContext());
      // Weights and prices shown through helper.formatNumber get at most three decimals.
      helper.numberFormat.setMaximumFractionDigits(3);

      lengthInput = root.findViewById(R.id.et_length);
      widthInput = root.findViewById(R.id.et_width);
      cBarInput = root.findViewById(R.id.et_c_bardia);
      lBarInput = root.findViewById(R.id.et_l_bardia);
      ySpaceInput = root.findViewById(R.id.et_y_space);
      xSpaceInput = root.findViewById(R.id.et_x_space);
      quantityInput = root.findViewById(R.id.et_quantity);
      priceInput = root.findViewById(R.id.et_price);
      densityText = root.findViewById(R.id.tv_density);
      billText = root.findViewById(R.id.tv_bill);
      sectionImage = root.findViewById(R.id.img_section);
      weightText = root.findViewById(R.id.tv_weight);
      priceText = root.findViewById(R.id.tv_price);
      uPriceText = root.findViewById(R.id.tv_uprice);
	  TextView quantityText = root.findViewById(R.id.tv_quantity);

	  calcButton = root.findViewById(R.id.btn_equal);

      RadioGroup weightGroup = root.findViewById(R.id.rg_weight);
      RadioGroup meshGroup = root.findViewById(R.id.rg_mesh);
      metalSpinner = root.findViewById(R.id.spnr_metal);
      spaceSpinner = root.findViewById(R.id.spnr_space);
      lengthSpinner = root.findViewById(R.id.spnr_length);
      diameterSpinner = root.findViewById(R.id.spnr_diameter);
      // Defaults to one sheet; the clear button puts this value back.
      quantityInput.setText("1");
      helper.fillUnitSpinner(metalSpinner);
      // Slot 0 is the metal and slots 1 to 3 are the unit spinners; the saveSetting calls in the
      // listeners below use the same slot numbers.
      helper.selectSpinnerItem(metalSpinner, 0, "wiremesh");
      helper.selectSpinnerItem(diameterSpinner, 1, "wiremesh");
      helper.selectSpinnerItem(spaceSpinner, 2, "wiremesh");
      helper.selectSpinnerItem(lengthSpinner, 3, "wiremesh");

      // Restores the last price typed on this screen, which the shared text watcher stores under
      // "price_mesh".
      priceInput.setText(helper.prefs.getString("price_mesh", ""));

      //Metric - Imperial RadioGroup
      weightGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          // indexOfChild relies on the radio buttons being direct children in order; the stored
          // index is later given to getChildAt, so it must stay below the child count.
          unitIndex = group.indexOfChild(root.findViewById(checkedId));
          helper.prefsEditor.putInt("mesh_kgLb", unitIndex).apply();
          // Unlike the other listeners, this recalculates even before a first calculation; the
          // calculate listener does nothing while required fields are empty.
          calcButton.performClick();
        }
      });
      // The listener is attached before this check, so restoring the saved choice can fire it and
      // write the same value back.
      unitIndex = helper.prefs.getInt("mesh_kgLb", 0);
      weightGroup.check(weightGroup.getChildAt(unitIndex).getId());

      //Mesh type RadioGroup
      meshGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          // The section image follows the type: index 0 shows the closed drawing, others the open
          // one.
          meshType = group.indexOfChild(root.findViewById(checkedId));
          if (meshType == 0) {
            sectionImage.setImageResource(R.drawable.ic_pbk_mesh_c);
          } else {
            sectionImage.setImageResource(R.drawable.ic_pbk_mesh_o);
          }
          helper.prefsEditor.putInt("mesh_type", meshType).apply();
          if (calculated) {
            calcButton.performClick();
          }
        }
      });
      meshType = helper.prefs.getInt("mesh_type", 0);
      meshGroup.check(meshGroup.getChildAt(meshType).getId());

	  // One adapter from R.array.mUnits serves three spinners, so their positions index the same
	  // list; the calculate listener passes these positions to convertLength.
	  ArrayAdapter<CharSequence> meshUnitsAdapter = ArrayAdapter.createFromResource(getContext(),
              R.array.mUnits, R.layout.spinner_style);
	  meshUnitsAdapter.setDropDownViewResource(R.layout.spinner_drop);
	  spaceSpinner.setAdapter(meshUnitsAdapter);
	  lengthSpinner.setAdapter(meshUnitsAdapter);
	  diameterSpinner.setAdapter(meshUnitsAdapter);

      metalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
          // The density is shown with two decimals and the metal name is saved in slot 0.
          density = store.getMetalDensity(metalSpinner.getSelectedItem().toString());
          densityText.setText(String.format(helper.locale, "%s: %.2f %s", getString(R.string.density),
              density, getString(R.string.densityU)));
          helper.saveSetting(parent.getSelectedItem().toString(), 0, "wiremesh");
          if (calculated) {calcButton.performClick();}
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
      });

      ImageButton clearButton = root.findViewById(R.id.btn_clear);
      clearButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Clearing lBarInput and xSpaceInput also fires the copy watchers, which empty cBarInput
          // and ySpaceInput again.
          helper.clearTexts(cBarInput, lBarInput, lengthInput, ySpaceInput, priceInput,
                  quantityInput, widthInput, xSpaceInput);
          quantityInput.setText("1");
          weightText.setText("0.0");
          billText.setText("");
        }
      });

      //Copies the l bar diameter to the c bar
      lBarInput.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        // Every change to the l bar text overwrites the c bar field, so a different c bar diameter
        // must be typed after the l bar one.
        @Override
        public void afterTextChanged(Editable s) {cBarInput.setText(s.toString());}
      });

      //Copies the X space to the Y space
      xSpaceInput.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
          // Likewise, a different Y spacing must be typed after the X spacing.
          ySpaceInput.setText(s.toString());
        }
      });

      AdapterView.OnItemSelectedListener unitListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
          // The three spinners share this listener and are told apart by identity; each saves its
          // choice to the slot onStart reads back.
          if (parent == diameterSpinner) {
            helper.saveSetting(parent.getSelectedItem().toString(), 1, "wiremesh");
          }
          if (parent == spaceSpinner) {
            helper.saveSetting(parent.getSelectedItem().toString(), 2, "wiremesh");
          }
          if (parent == lengthSpinner) {
            helper.saveSetting(parent.getSelectedItem().toString(), 3, "wiremesh");
          }
          if (calculated) {calcButton.performClick();}
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
      };
      diameterSpinner.setOnItemSelectedListener(unitListener);
      spaceSpinner.setOnItemSelectedListener(unitListener);
      lengthSpinner.setOnItemSelectedListener(unitListener);

      //Price keyboard listener
      priceInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
          // Returning false leaves the action unconsumed, so the keyboard's default handling still
          // runs after calculating.
          calcButton.performClick();
          return false;
        }
      });

      //Leading dot fix and price saving watcher
      TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          // Example: typing "." becomes "0." with the cursor after the dot. It writes to the
          // focused view rather than the field behind s and casts it to EditText. The nested
          // setText re-enters this watcher, but "0." does not start with '.', so it stops.
          if (s.length() > 0 && s.charAt(0) == '.') {
            ((EditText) activity.getCurrentFocus()).setText("0.");
            ((EditText) activity.getCurrentFocus()).setSelection(2);
          }
          // Only edits made while priceInput has focus are saved; text set from code, such as by
          // restoreSavedPrice, is stored only if the field is focused then.
          if (activity.getCurrentFocus() == priceInput) {
            helper.prefsEditor.putString("price_mesh", priceInput.getText().toString()).apply();
          }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
      };
      cBarInput.addTextChangedListener(textWatcher);
      lBarInput.addTextChangedListener(textWatcher);
      ySpaceInput.addTextChangedListener(textWatcher);
      xSpaceInput.addTextChangedListener(textWatcher);
      widthInput.addTextChangedListener(textWatcher);
      lengthInput.addTextChangedListener(textWatcher);
      quantityInput.addTextChangedListener(textWatcher);
      priceInput.addTextChangedListener(textWatcher);

      //Calculate Listener
      View.OnClickListener calculateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Price is not required; it is read only to form totalPrice.
            if (helper.validateNotEmpty(lBarInput, cBarInput, xSpaceInput, ySpaceInput, widthInput,
                    lengthInput, quantityInput)) {
                //Fetching data
                widthValue = helper.getDoubleValue(widthInput);
                lengthValue = helper.getDoubleValue(lengthInput);
                xSpace = helper.getDoubleValue(xSpaceInput);
                ySpace = helper.getDoubleValue(ySpaceInput);
                cBarDiameter = helper.getDoubleValue(cBarInput);
                lBarDiameter = helper.getDoubleValue(lBarInput);
                quantity = helper.getDoubleValue(quantityInput);

                // Both diameters use the diameter spinner's unit, length and width the length
                // spinner's, and both spacings the spacing spinner's.
                int cBarDiameterUnit = diameterSpinner.getSelectedItemPosition();
                int distanceUnit = spaceSpinner.getSelectedItemPosition();
                int lengthUnit = lengthSpinner.getSelectedItemPosition();
                //Changing to metric
                cBarDiameter = helper.convertLength(cBarDiameter, cBarDiameterUnit);
                lBarDiameter = helper.convertLength(lBarDiameter, cBarDiameterUnit);
                lengthValue = helper.convertLength(lengthValue, lengthUnit);
                widthValue = helper.convertLength(widthValue, lengthUnit);
                ySpace = helper.convertLength(ySpace, distanceUnit);
                xSpace = helper.convertLength(xSpace, distanceUnit);

                //Mesh type calculation
                if (meshType == 0) {
                    countY = Math.ceil(lengthValue / ySpace);
                    countX = Math.ceil(widthValue / xSpace);
                } else {
                    countY = Math.ceil((lengthValue - ySpace) / ySpace);
                    countX = Math.ceil((widthValue - xSpace) / xSpace);
                }

                //Calculation of bar lengths
                lengthX = countX * lengthValue / 1000;
                lengthY = countY * widthValue / 1000;

                //Calculating the weight of mesh section
                double cBarMass = cBarDiameter * cBarDiameter * 0.785379 * lengthY / 1000 * density;
                double lBarMass = lBarDiameter * lBarDiameter * 0.785379 * lengthX / 1000 * density;
                //Change to imperial
                pieceWeight = helper.convertWeight(cBarMass + lBarMass, unitIndex);

                //Total
                totalWeight = (cBarMass + lBarMass) * quantity;
                totalWeight = helper.convertWeight(totalWeight, unitIndex);
                totalPrice = totalWeight * helper.getDoubleValue(priceInput);

                //Output Text
                weightText.setText(String.format("%s %s ", helper.formatNumber(totalWeight),
                        helper.getWeightUnitName(unitIndex)));
                priceText.setText(String.format("%s %s", helper.getCurrencySymbol(),
                        helper.formatNumber(totalPrice)));

                //bending bills, in the length unit typed; widthValue and lengthValue stay metric
                double widthTyped = helper.getDoubleValue(widthInput);
                double lengthTyped = helper.getDoubleValue(lengthInput);
                double cBarBillLng = countX * quantity * lengthTyped;
                double lBarBillLng = countY * quantity * widthTyped;
                // Each bar group contributes pi * diameter * run length, its lateral surface in
                // mm². The result feeds the paint screen.
                totalSurface = lBarDiameter * Math.PI * countX * quantity * lengthValue
                        + cBarDiameter * Math.PI * countY * quantity * widthValue;
                billText.setText(String.format(helper.locale,
                    "%s %s \u00d8 \u00d7 \u2116 %.0f \u00d7 %.1f = %.0f %s\n" +
                        "%s %s \u00d8 \u00d7 \u2116 %.0f \u00d7 %.1f = %.0f %s",
                    lBarInput.getText().toString(),
                    diameterSpinner.getSelectedItem().toString(),
                    countX * quantity,
                    lengthTyped,
                    cBarBillLng,
                    lengthSpinner.getSelectedItem().toString(),
                    cBarInput.getText().toString(),
                    diameterSpinner.getSelectedItem().toString(),
                    countY * quantity,
                    widthTyped,
                    lBarBillLng,
                    lengthSpinner.getSelectedItem().toString()));
                // Set only after all outputs are written, so the gated listeners and buttons act
                // only after one complete calculation.
                calculated = true;
                if (activity.getCurrentFocus() != null) {
                  ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                          .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);}
            }
        }
      };

    calcButton.setOnClickListener(calculateListener);
    // Tapping the background layout hides the keyboard.
    root.findViewById(R.id.layout_mesh).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (activity.getCurrentFocus() != null) {
          ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                  .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
      }
    });

    uPriceText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Before any calculation, the tap calculates instead and a second tap opens the screen.
        if (calculated) {
          Intent intent = new Intent(getContext(), activity_quantity.class);
          // Example: 3000 × 2000 gives area 6, so a pieceWeight of 27.62 sends kg1m ≈ 4.60 per
          // unit of area, with the area itself as "len".
          double area = lengthValue * widthValue / 1000000;
          intent.putExtra("kg1m", pieceWeight / area);
          intent.putExtra("len", area);
          intent.putExtra("ismetric", unitIndex == 0);
          // This and the quantity text differ only in isprice; when onStart later sees returnCode
          // 2, restoreSavedPrice fills priceInput or quantityInput according to the stored isPrice
          // flag.
          intent.putExtra("isprice", true);
          startActivity(intent);
        } else {
          calcButton.performClick();
        }
      }
    });

    quantityText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (calculated) {
          Intent intent = new Intent(getContext(), activity_quantity.class);
          double area = lengthValue * widthValue / 1000000;
          intent.putExtra("kg1m", pieceWeight / area);
          intent.putExtra("len", area);
          intent.putExtra("ismetric", unitIndex == 0);
          intent.putExtra("isprice", false);
          startActivity(intent);
        } else {
          calcButton.performClick();
        }
      }
    });

    ImageButton paintButton = root.findViewById(R.id.btn_paint);
    paintButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (calculated) {
        Intent intent = new Intent(getContext(), activity_paint.class);
        // totalSurface is divided by 1,000,000 for weight unit index 0 and by 93025 otherwise; the
        // metric extra carries the same choice.
        intent.putExtra("surface", (unitIndex == 0) ?
                totalSurface / 1000000 : totalSurface / 93025);
        intent.putExtra("metric", unitIndex == 0);
        startActivity(intent);
        } else {
          calcButton.performClick();
        }
      }
    });

    ImageButton favoriteButton = root.findViewById(R.id.btn_favorite);
    favoriteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (calculated) {
        // When the project screen leaves returnCode 1, onStart calls saveProject with the stored
        // project name.
        Intent intent = new Intent(activity, activity_project.class);
        startActivity(intent);
        } else {
          calcButton.performClick();
        }
      }
    });

    ImageButton addButton = root.findViewById(R.id.btn_add);
    addButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Not gated by calculated; onStart refills the metal spinner when this fragment starts
        // again.
        Intent intent = new Intent(getContext(), activity_metal.class);
        startActivity(intent);
      }
    });

	return root;
  }

  @Override
  public void onDestroyView() {
      super.onDestroyView();
      // The store opened in onCreateView is closed with the view.
      store.close();
  }

  @Override
  public void onDetach() {
      super.onDetach();
      // activity is null from here on, so the watchers and click handlers that reach it must not
      // run after detach.
      activity = null;
      store.close();
  }
}
