// Stand-in for the ad SDK: an empty banner that shows no ad and, like a banner without an ad,
// takes no height.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here, so no check is made; the SDK's loadAd throws if ad size or unit ID is unset.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
