package com.dranolio.rencontresChatFrance.Main;

import com.dranolio.rencontresChatFrance.R;

// Ouvert par dislikeBtn: le meme ecran que BtnGustarActivity, avec l'autre choix.
public class BtnDegustarActivity extends BtnGustarActivity {

    public BtnDegustarActivity() {
        choix = R.string.degustar;
    }
}
