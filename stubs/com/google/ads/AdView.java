/* Stand-in for the ad view: no ad service is reached; it shows a plain banner naming its ad unit. */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, String adUnitId) {
        super(context);
        setText("Ad: " + adUnitId);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 224, 130));
        setTextColor(Color.BLACK);
    }
}
