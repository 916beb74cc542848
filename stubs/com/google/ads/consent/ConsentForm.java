// Stand-in for Google's consent form: loading reports it loaded; showing opens a plain dialog that
// names the privacy policy and reports it opened.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {

    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> builder.listener.onConsentFormLoaded());
    }

    public void show() {
        new AlertDialog.Builder(builder.context)
                .setTitle("Consentement")
                .setMessage(String.valueOf(builder.url))
                .setPositiveButton("OK", null)
                .show();
        // Unlike Google's form, closing this dialog never calls onConsentFormClosed, so no consent
        // choice is reported.
        builder.listener.onConsentFormOpened();
    }

    public static class Builder {

        private final Context context;
        private final URL url;
        private ConsentFormListener listener = new ConsentFormListener() {
        };

        public Builder(Context context, URL url) {
            this.context = context;
            this.url = url;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public Builder withAdFreeOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
