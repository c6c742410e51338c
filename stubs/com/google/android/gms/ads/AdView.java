/*
 * Stand-in for the ads SDK's banner view, which can't be had here: a plain banner placeholder that
 * can stand in a layout. It fetches nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad banner");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 224, 130));
    }

    /**
     * No ad server is reached: the placeholder stays as it is.
     */
    public void loadAd(AdRequest request) {
    }
}
