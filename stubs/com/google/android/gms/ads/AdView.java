// Stand-in for the AdMob banner: ad services are not rebuilt here. Once loaded it is a plain coloured
// strip with a word on it; a tap on it reports the ad opened, then clicked.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private AdListener adListener = new AdListener();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            adListener.onAdOpened();
            adListener.onAdClicked();
        });
    }

    public void loadAd(AdRequest adRequest) {
        setText("Publicité");
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 213, 79));
        post(() -> adListener.onAdLoaded());
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void resume() {
    }

    public void pause() {
    }
}
