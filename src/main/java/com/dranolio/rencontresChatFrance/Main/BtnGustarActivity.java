/*
 * Shows the chosen card's photo under the label for the choice, and closes on the back button. The
 * image URL and the sex come from the "imageUrl" and "sexe" extras.
 */
package com.dranolio.rencontresChatFrance.Main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidnetworking.widget.ANImageView;
import com.dranolio.rencontresChatFrance.R;

// Ouvert par likeBtn: la photo de la personne aimee (ou une image selon son sexe) et le choix.
public class BtnGustarActivity extends Activity {

    /**
     * Subclasses overwrite this in their constructor. It is read in onCreate, after construction,
     * so the subclass value wins.
     */
    protected int choix = R.string.gustar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btn);
        ((TextView) findViewById(R.id.choix)).setText(choix);
        ANImageView photo = findViewById(R.id.photo);
        // Any sex other than "femme", a missing extra included, gets the homme placeholder.
        photo.setDefaultImageResId(FotoAdapter.placeholder(getIntent().getStringExtra("sexe")));
        photo.setImageUrl(getIntent().getStringExtra("imageUrl"));
        findViewById(R.id.retour).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
