/*
 * Static setup for the top BottomNavigationViewEx. One method strips the bar to icons, and the
 * other routes item taps to a screen. Neither keeps state.
 */
package com.dranolio.rencontresChatFrance.Utils;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.dranolio.rencontresChatFrance.Login.Login;
import com.dranolio.rencontresChatFrance.Main.MainActivity;
import com.dranolio.rencontresChatFrance.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

public class TopNavigationViewHelper {

    /**
     * No shifting animation and no labels.
     */
    public static void setupTopNavigationView(BottomNavigationViewEx tv) {
        tv.enableAnimation(false);
        tv.setTextVisibility(false);
    }

    // Item 0: le compte (Login); item 1: les cartes (MainActivity).
    public static void enableNavigation(final Context context, BottomNavigationViewEx view) {
        view.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Only the account item opens Login; every other item, the cards item included,
                // opens MainActivity.
                Class<?> ecran = item.getItemId() == R.id.ic_account ? Login.class : MainActivity.class;
                context.startActivity(new Intent(context, ecran));
                // Returning false leaves the selection unchanged, so the highlighted item stays
                // where the screen set it.
                return false;
            }
        });
    }
}
