// Stand-in for the AdMob ad request (see AdView), holding the app's one extras bundle.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    private Bundle extras = new Bundle();

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return extras;
    }

    public static class Builder {
        private final AdRequest request = new AdRequest();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            request.extras = networkExtras;
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
