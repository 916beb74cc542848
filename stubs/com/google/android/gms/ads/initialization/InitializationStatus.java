// Stand-in for the AdMob start status (see MobileAds).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
