// Stand-in for the AdMob load error (see AdView).
package com.google.android.gms.ads;

public class LoadAdError {
}
