// Stand-in for AdMob's adapter, the key of its AdRequest extras (see AdView).
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
