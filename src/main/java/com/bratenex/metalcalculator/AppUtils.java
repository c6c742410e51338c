/*
 * Shared helpers for the calculator screens: reading and clearing EditText input, formatting
 * numbers, converting weights and lengths, labelling units, filling and restoring spinners, and
 * showing a custom toast. The constructor fixes the number format and opens the private "setting"
 * preferences once, so all methods on one instance share that format and one editor. saveSetting
 * and selectSpinnerItem build the same key, prefsKey followed by the position, so a value saved
 * for a spinner can be found again.
 */
package com.bratenex.metalcalculator;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/*
Utilities class.
 */
public class AppUtils {

    Context context;
    Locale locale;
    NumberFormat numberFormat;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;

    public AppUtils(Context context) {
        this.context = context;
        // Arabic default locales fall back to US, so formatted numbers use US conventions instead.
        locale=Locale.getDefault();
        if (Locale.getDefault().toString().startsWith("ar")) {
            locale = Locale.US;
        }
        numberFormat= NumberFormat.getInstance(locale);
        // At most one decimal is shown, so 3.14159 formats as 3.1.
        numberFormat.setMaximumFractionDigits(1);
        prefs=context.getSharedPreferences("setting",Context.MODE_PRIVATE);
        prefsEditor=prefs.edit();
    }
    void clearFocusOfFirst (EditText... ets){
        for (EditText et:ets) {
            if (et.hasFocus()){
                et.clearFocus();
                break;
            }
        }
    }
    void clearTexts (EditText... ets){
        for (EditText et:ets) {
            et.setText("");
        }
    }
    /**
     * Uses the device locale directly, not the adjusted locale field.
     */
    String getCurrencySymbol(){
        return Currency.getInstance(Locale.getDefault()).getSymbol();
    }
    String formatNumber(double number){
        return numberFormat.format(number);
    }
    int getDrawableId (String imageName){
        return this.context.getResources().getIdentifier(imageName, "drawable", this.context.getPackageName());
    }
    /**
     * Blank input yields 0. A lone "." is rewritten on screen to "0." with the cursor after it,
     * but the local string is still ".", which fails to parse and yields 0. A comma is read as the
     * decimal mark, so "1,5" gives 1.5, and other unparsable text yields 0.
     */
    double getDoubleValue(EditText et) {
        String value=et.getText().toString();
        if (value.length()==0) {
            return 0 ;
        }
        else if (value.equals(".")) {
            et.setText("0.");
            et.setSelection(2);
        }else if (value.contains(",")){
            value=value.replace(",",".");
        }
        try {
            return Double.parseDouble(value);
        } catch (Exception e){
            return 0;
        }
    }

    /**
     * Reads the string saved under prefsKey plus position, so "metal" and 2 give "metal2", and
     * selects the first item whose text equals it. An empty spinner skips the loop, and no match
     * leaves the selection as it was.
     */
    void selectSpinnerItem(Spinner spSpinner, Integer position, String prefsKey){
        int i=-1;
        while (i!=spSpinner.getCount()-1) {
            i++;
            if (spSpinner.getItemAtPosition(i).toString().equals(prefs.getString(prefsKey + position.toString(), ""))) {
                spSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Stops at the first empty field and focuses and marks only that one, so later empty fields
     * get no error.
     */
    boolean validateNotEmpty (EditText... ets){
        for (EditText et:ets) {
            if (et.getText().toString().equals("")) {
                et.requestFocus();
                et.setError(context.getString(R.string.empty));
                return false;
            }
        }
        return true;
    }
    String getWeightUnitName (int weightUnit){
        String str;
        if (weightUnit == 0){
            str=context.getString(R.string.kg);
        }else{
            str=context.getString(R.string.lbs);
        }
        return str;
    }
    String getKgOrLbsLabel(boolean isMetric){
        String str;
        if (isMetric){
            str=context.getString(R.string.kg);
        }else{
            str=context.getString(R.string.lbs);
        }
        return str;
    }
    /**
     * Unit 0 returns the weight as is, and any other unit multiplies it, so 10 becomes 22.04623.
     */
    Double convertWeight(Double weight,int weightUnit){
        if (weightUnit == 0){
            weight=weight.doubleValue();
        }else{
            weight=weight*2.204623;
        }
        return weight;
    }
    /**
     * Opens a new database helper on each call and fills the spinner with its metal names.
     */
    void fillUnitSpinner(Spinner spUnit){
        MetalDatabaseHelper db=new MetalDatabaseHelper(this.context);
        ArrayAdapter<String> adapter=new ArrayAdapter<>(this.context, R.layout.spinner_style,db.getMetalNames());
        adapter.setDropDownViewResource(R.layout.spinner_drop);
        spUnit.setAdapter(adapter);
    }
    String getLengthUnitName(boolean isMetric){
        String str;
        if (isMetric){
            str=this.context.getString(R.string.meter);
        }else {
            str=this.context.getString(R.string.feet);
        }
        return str;
    }
    void showToast(String message){
        LayoutInflater inflater=LayoutInflater.from(this.context);
        // Casts the context to Activity, so calling this with any other kind of context throws
        // ClassCastException.
        View view=inflater.inflate(R.layout.activity_toast, (ViewGroup) ((Activity)this.context).findViewById(R.id.toast_layout));
        TextView tvMessage=view.findViewById(R.id.tv_message);
        tvMessage.setText(message);
        Toast toast=new Toast(this.context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
    void saveSetting(String strValue, Integer position, String prefsKey){
        prefsEditor.putString(prefsKey + position.toString(), strValue).apply();
    }
    /**
     * Unit codes 1 to 5 each scale by a fixed factor, so unit 3 turns 2 into 50.8; code 0 and
     * unlisted codes return the value unchanged.
     */
    double convertLength (Double value, int unit){
        double retVal;
        switch (unit){
            case 1:
                retVal=value*10;
                break;
            case 2:
                retVal=value*1000;
                break;
            case 3:
                retVal=value*25.4;
                break;
            case 4:
                retVal=value*304.8;
                break;
            case 5:
                retVal=value*914.4;
                break;
            default:
                retVal=value;
                break;
        }
        return retVal;
    }
}
