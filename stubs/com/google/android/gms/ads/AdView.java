// Stand-in for the ad service's banner view, which is not rebuilt here: loadAd fetches nothing and
// shows a plain solid placeholder of a banner's height (the layout gives it 50dp).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd (AdRequest adRequest) {
        setBackgroundColor(0xFF9E9E9E);
    }
}
