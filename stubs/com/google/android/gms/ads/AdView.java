// Stand-in for the AdMob banner: ad services are not rebuilt here. Once loaded it is a plain coloured
// strip whose words tell a non-personalized ad ("npa" = "1"); a tap reports the ad opened, then clicked.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;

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
        setText("1".equals(adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa")) ? "Publicité non personnalisée" : "Publicité");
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
