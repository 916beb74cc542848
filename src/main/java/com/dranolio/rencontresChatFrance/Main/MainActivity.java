/*
 * Runs the main swipe screen: it loads a deck of profile cards from a server, caches the deck in
 * SharedPreferences, and lets the user like or dislike the front card by swiping or with buttons,
 * posting each choice to the server. onCreate refreshes the ad settings at most once a day,
 * records whether the installer was a store, requests ad consent, and loads a banner only when the
 * last ad interaction is more than an hour old. The cached user profile and search criteria are
 * read from JSON with Gson and feed the server requests; onStart reloads the profile, then syncs
 * the messaging token and fetches the profile when the signed-in uid differs from the cached one.
 * Presence is kept by a Realtime Database node that is removed on disconnect, and by
 * online/offline posts tied to process-wide lifecycle events. rowItems is shared by the adapter,
 * the swipe listener, the buttons and the network callbacks, so each change is saved and followed
 * by notifyDataSetChanged.
 */
package com.dranolio.rencontresChatFrance.Main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.facebook.ads.AudienceNetworkAds;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.dranolio.rencontresChatFrance.Chat.ChatActivity;
import com.dranolio.rencontresChatFrance.Login.Login;
import com.dranolio.rencontresChatFrance.R;
import com.dranolio.rencontresChatFrance.Utils.Cartas;
import com.dranolio.rencontresChatFrance.Utils.CriteriosBuscar;
import com.dranolio.rencontresChatFrance.Utils.TopNavigationViewHelper;
import com.dranolio.rencontresChatFrance.Utils.UsuarioServidor;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LifecycleObserver so onCreate can register it with ProcessLifecycleOwner. The
 * annotated methods at the end then receive app-wide start and stop events rather than this
 * activity's own.
 */
public class MainActivity extends FragmentActivity implements LifecycleObserver {

    private static final String TAG = "MainActivity";
    /**
     * Index into the top navigation menu: the item at position 1 is the one marked active for this
     * screen.
     */
    private static final int ACTIVITY_NUM = 1;
    /**
     * The card deck, with index 0 as the front card. After onCreate hands it to FotoAdapter it is
     * only changed in place (remove, clear, add), and each change is followed by
     * notifyDataSetChanged.
     */
    private List<Cartas> rowItems;
    private Gson gson;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    private DatabaseReference dbRef;
    /**
     * Holds the user profile, the search criteria, the serialized deck and the deck reload
     * timestamp.
     */
    private SharedPreferences mPrefs;
    /**
     * Holds the ad settings, the install-source flag and the time of the last ad interaction.
     */
    private SharedPreferences mPrefs2;
    private UsuarioServidor usuarioServidor;
    private CriteriosBuscar criteriosBuscar;
    private FotoAdapter arrayAdapter;
    private NotificationHelper mNotificationHelper;
    private Context mContext = MainActivity.this;
    /**
     * Makes the presence posts alternate. Going to the background sends offline only when this is
     * false, and coming back sends online only when it is true. Because it starts false, the first
     * foreground event sends nothing.
     */
    private Boolean statuOfline = false;
    /**
     * Time of the last ad open, click or close, stored so the one-hour pause survives restarts.
     */
    private long millisAdmobAdsClickedTime;
    private String appInstaladoDesdePlayOAmazon;
    private AdView mAdView;
    /**
     * Kept as a field because the load callback must call show on the same form after the
     * asynchronous load finishes.
     */
    private ConsentForm form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Ajustes de Anuncios
        mPrefs2 = getSharedPreferences("MySharedPrefAdmobAdsFacebook", MODE_PRIVATE);
        // Defaults to 0, so on a first launch the difference is the full current time and the
        // settings are always fetched.
        long millis24H = mPrefs2.getLong("millis24H", 0);
        final long currentTimeMillis = System.currentTimeMillis();
        // Example: last fetch at t and now t + 90,000,000 gives 90,000,000 > 86,400,000, so the
        // settings are fetched again. At t + 3,600,000 they are not.
        if (currentTimeMillis - millis24H > 86400000L) { // 86400000 ms = 1 día
            AndroidNetworking.initialize(getApplicationContext());
            AndroidNetworking.post("https://config.example/rencontresChatFrance/AdmobAdsFacebook.php")
                    .addBodyParameter("userIdBd", "")
                    .setTag("test")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Only the first element of the array is read. A missing key
                                // throws JSONException, so nothing is saved and the timestamp
                                // stays old, which makes the next launch try again.
                                JSONObject c = response.getJSONArray("AdmobAdsFacebook").getJSONObject(0);
                                SharedPreferences.Editor editor = mPrefs2.edit();
                                // The timestamp is written only on a parsed success. onError
                                // writes nothing, so a failed request is retried on the next
                                // onCreate.
                                editor.putLong("millis24H", currentTimeMillis);
                                editor.putString("codeInterstitialAdFacebook", c.getString("codeInterstitialAdFacebook"));
                                // The margin arrives as a string and is stored as an int.
                                editor.putInt("margenMillisSegundFacebook", Integer.parseInt(c.getString("margenMillisSegundFacebook")));
                                editor.commit();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                        }
                    });
        }
        // chequer si la app fue isntlaldo desde Play o Amazon
        String installerPackageName = mContext.getPackageManager().getInstallerPackageName(mContext.getPackageName());
        // Store installs get the flag "si" and both ad SDKs are initialized. Any other installer,
        // including a null one, gets "no": the SDKs are not initialized and the banner block below
        // is skipped.
        if ("com.android.vending".equals(installerPackageName) || "com.amazon.venezia".equals(installerPackageName)) {
            SharedPreferences.Editor editor = mPrefs2.edit();
            editor.putString("appInstaladoDesdePlayOAmazon", "si");
            editor.commit();
            AudienceNetworkAds.initialize(this);
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

        } else {
            SharedPreferences.Editor editor = mPrefs2.edit();
            editor.putString("appInstaladoDesdePlayOAmazon", "no");
            editor.commit();
        }
        // The consent update runs asynchronously. The consent form is shown only when the
        // refreshed status is UNKNOWN, and a failure is ignored.
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {mContext.getString(R.string.admob_publisher_ids)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if (consentStatus == ConsentStatus.UNKNOWN) {
                    displayConsentForm();
                }
            }
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
            }
        });

        // The status read here is the one stored at this moment, not the result of the request
        // above. A change made by that request affects ad requests only when this code runs again.
        Bundle extrasUmp = new Bundle();
        if (consentInformation.getConsentStatus().equals(ConsentStatus.NON_PERSONALIZED)) {
            // The "npa" extra set to "1" asks AdMob for non-personalized ads.
            extrasUmp.putString("npa", "1");
        }

        mAdView = findViewById(R.id.adView1);
        // Recibir el longoValor de sharedPreferences admob ads
        millisAdmobAdsClickedTime = mPrefs2.getLong("admobAdsClickedTime", 0);
        appInstaladoDesdePlayOAmazon = mPrefs2.getString("appInstaladoDesdePlayOAmazon", "");
        if ("si".equals(appInstaladoDesdePlayOAmazon)) {
            long nowMillisAdmobAdsClickedTime = System.currentTimeMillis();

            // Example: an interaction recorded at t with now at t + 1,800,000 is 30 minutes, below
            // 3,600,000, so no banner is requested here. getPotentialMatch later hides the view in
            // that case.
            if (nowMillisAdmobAdsClickedTime - millisAdmobAdsClickedTime > 3600000L) { // 1 heure en milliseconds
                AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extrasUmp).build();
                mAdView.loadAd(adRequest);
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }

                    @Override
                    public void onAdOpened() {
                        // Opening, clicking or closing the ad each restart the one-hour pause and
                        // hide the banner at once.
                        SharedPreferences.Editor editor = mPrefs2.edit();
                        editor.putLong("admobAdsClickedTime", System.currentTimeMillis());
                        editor.commit();
                        if (mAdView != null) {
                            mAdView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        SharedPreferences.Editor editor = mPrefs2.edit();
                        editor.putLong("admobAdsClickedTime", System.currentTimeMillis());
                        editor.commit();
                        if (mAdView != null) {
                            mAdView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        SharedPreferences.Editor editor = mPrefs2.edit();
                        editor.putLong("admobAdsClickedTime", System.currentTimeMillis());
                        editor.commit();
                        if (mAdView != null) {
                            mAdView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        // shared preference
        dbRef = FirebaseDatabase.getInstance().getReference();
        mPrefs = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        gson = new Gson();
        // An empty string makes Gson return null, so a fresh install falls back to an empty
        // UsuarioServidor.
        String json = mPrefs.getString("usuarioServidor_rencontresChatFrance", "");
        usuarioServidor = gson.fromJson(json, UsuarioServidor.class);
        if (usuarioServidor == null) {
            usuarioServidor = new UsuarioServidor();
        }

        String json2 = mPrefs.getString("criteriosBuscar", "");
        // The same fallback applies to the search criteria, whose getters feed every deck request.
        criteriosBuscar = gson.fromJson(json2, CriteriosBuscar.class);
        if (criteriosBuscar == null) {
            criteriosBuscar = new CriteriosBuscar();
        }
        // setupFirebaseAuth only builds the listener. It is attached in onStart and detached in
        // onStop.
        mNotificationHelper = new NotificationHelper(this);
        setupFirebaseAuth();
        setupTopNavigationView();

        // getSharedPreferencesRowItems
        String json3 = mPrefs.getString("rowItems", "");
        // A TypeToken is needed because the generic List<Cartas> type is erased at runtime.
        Type type = new TypeToken<List<Cartas>>() {
        }.getType();
        rowItems = gson.fromJson(json3, type);
        if (rowItems == null) {
            rowItems = new ArrayList<>();
        }
        // With fewer than 2 cached cards a fetch is started that appends to the deck. Otherwise
        // the cached deck is shown as-is, unless it is stale.
        if (rowItems.size() < 2) {
            getPotentialMatch("");
        } else {
            // verifier si la liste de profils est plus vieille de 6 heures? -> reload profils 1er = "F"
            long millisNunSetReload = System.currentTimeMillis();
            // A missing timestamp defaults to now, which gives a difference of 0.
            long saveMillisReload = mPrefs.getLong("getListUserFotos", millisNunSetReload);
            long millisDiference = millisNunSetReload - saveMillisReload;
            // Example: saved at t and now t + 25,000,000 exceeds 21,600,000, so a reload with "F"
            // replaces the deck.
            if (millisDiference > 21600000L) { // 6 horas = 21600000 ms
                getPotentialMatch("F");
                // The reload time is saved right away, before the response arrives, so a failed
                // reload is not retried until another 6 hours pass.
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putLong("getListUserFotos", millisNunSetReload);
                editor.commit();
            }
        }
        // The adapter wraps the same rowItems list that the fetch callbacks and swipe handlers
        // change.
        arrayAdapter = new FotoAdapter(this, R.layout.item, rowItems);
        updateSwipeCard();

        // Observes the whole process, so removal in onDestroy is needed to stop events reaching a
        // destroyed activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Binds the deck to the fling view and maps swipes to votes, removals and refills.
     */
    private void updateSwipeCard() {
        SwipeFlingAdapterView flingContainer = findViewById(R.id.frame);
        flingContainer.setAdapter(arrayAdapter);
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // this is the simplest way to delete an object from the Adapter (/AdapterView)
                Log.d("LIST", "removed object!");
                // The fling view calls this when a card leaves. The removal is saved so a restart
                // does not show the swiped card again.
                rowItems.remove(0);
                saveSharedPreferencesRowItems(rowItems);
                arrayAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                // A left exit counts as a dislike. When fewer than 2 cards remain, a fetch appends
                // more cards.
                Cartas itemL = (Cartas) dataObject;
                likeServeur("dislike", itemL);
                if (rowItems.size() < 2) {
                    getPotentialMatch("");
                }
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                // A right exit counts as a like, with the same refill rule of fewer than 2 cards.
                Cartas itemL = (Cartas) dataObject;
                likeServeur("like", itemL);
                if (rowItems.size() < 2) {
                    getPotentialMatch("");
                }
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                // Drag progress sets the indicator opacity. Negative progress shows
                // item_swipe_right_indicator by its magnitude, and positive progress shows
                // item_swipe_left_indicator. Example: -0.4 gives the right indicator alpha 0.4 and
                // the left one 0.
                View view = flingContainer.getSelectedView();
                if (view != null) {
                    view.findViewById(R.id.item_swipe_right_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0.0f);
                    view.findViewById(R.id.item_swipe_left_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0.0f);
                }
            }
        });
    }

    /**
     * Gets the device messaging token and posts it only when it differs from the cached one. The
     * cache is updated only when the server answers "ok", so a failed post is repeated on the next
     * onStart.
     */
    public void guardarToken(final String userUid) {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        final String deviceToken = instanceIdResult.getToken();
                        // Compares against the token in the profile that onStart has just reloaded
                        // from preferences.
                        if (!usuarioServidor.getUser_token().equals(deviceToken)) {
                            AndroidNetworking.initialize(getApplicationContext());
                            AndroidNetworking.post("https://api.example/rencontresChatFrance/insert_token_fcm.php")
                                    .addBodyParameter("user_id", userUid)
                                    .addBodyParameter("token", deviceToken)
                                    .setTag("test")
                                    .setPriority(Priority.LOW)
                                    .build()
                                    .getAsJSONObject(new JSONObjectRequestListener() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            try {
                                                // Success is marked by user_token equal to "ok" in
                                                // the first element of userToken. Any other value
                                                // leaves the cache unchanged.
                                                JSONObject c = response.getJSONArray("userToken").getJSONObject(0);
                                                String returnedResult = c.getString("user_token");
                                                if ("ok".equals(returnedResult)) {
                                                    usuarioServidor.setUser_token(deviceToken);
                                                    SharedPreferences.Editor editor = mPrefs.edit();
                                                    editor.putString("usuarioServidor_rencontresChatFrance", gson.toJson(usuarioServidor));
                                                    editor.commit();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                        }
                                    });
                        }
                    }
                });

    }

    /**
     * Fetches the full server profile when the cached user_id differs from the signed-in uid, for
     * example after a fresh install or an account switch. Once saved, later calls with the same
     * uid skip the request.
     */
    public void guardarUserUid(final String userUid) {
        if (!usuarioServidor.getUser_id().equals(userUid)) {
            // récupérer le profil de l'utilisateur depuis le serveur
            AndroidNetworking.initialize(getApplicationContext());
            AndroidNetworking.post("https://api.example/rencontresChatFrance/getUserById.php")
                    .addBodyParameter("user_id", userUid)
                    .addBodyParameter("userIdBd", "")
                    .setTag("test")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The fields are copied one by one. If any key is missing, a
                                // JSONException stops the copy, the earlier setters have already
                                // changed the in-memory profile, and nothing is written to
                                // preferences.
                                JSONObject c = response.getJSONArray("userSrever").getJSONObject(0);
                                usuarioServidor.setIdBd(c.getString("ID"));
                                usuarioServidor.setUser_id(c.getString("user_id"));
                                usuarioServidor.setEmail(c.getString("email"));
                                usuarioServidor.setUsername(c.getString("username"));
                                usuarioServidor.setDescription(c.getString("description"));
                                usuarioServidor.setSex(c.getString("sex"));
                                usuarioServidor.setPreferSex(c.getString("preferSex"));
                                usuarioServidor.setAge(c.getString("age"));
                                usuarioServidor.setProfileImageUrl(c.getString("profileImageUrl"));
                                usuarioServidor.setProfileImageUrl2(c.getString("profileImageUrl2"));
                                usuarioServidor.setProfileImageUrl3(c.getString("profileImageUrl3"));
                                usuarioServidor.setProfileImageUrl4(c.getString("profileImageUrl4"));
                                usuarioServidor.setProfileImageUrl5(c.getString("profileImageUrl5"));
                                usuarioServidor.setProfileImageUrl6(c.getString("profileImageUrl6"));
                                usuarioServidor.setLatitude(c.getString("latitude"));
                                usuarioServidor.setLongtitude(c.getString("longtitude"));
                                usuarioServidor.setVille(c.getString("ville"));
                                usuarioServidor.setEtat(c.getString("etat"));
                                usuarioServidor.setTaille(c.getString("taille"));
                                usuarioServidor.setPoids(c.getString("poids"));
                                usuarioServidor.setOccupation(c.getString("occupation"));
                                usuarioServidor.setNiveau(c.getString("niveau"));
                                usuarioServidor.setEnfants(c.getString("enfants"));
                                usuarioServidor.setFumer(c.getString("fumer"));
                                usuarioServidor.setAlcool(c.getString("alcool"));
                                // Country codes are stored upper-cased, as are the codes on the
                                // cards and in the deck request.
                                usuarioServidor.setPaysCode(c.getString("paysCode").toUpperCase());
                                SharedPreferences.Editor editor = mPrefs.edit();
                                editor.putString("usuarioServidor_rencontresChatFrance", gson.toJson(usuarioServidor));
                                editor.commit();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                        }
                    });
        }
    }

    /**
     * Uses the fixed notification id 1, so repeated calls replace one notification instead of
     * stacking.
     */
    public void sendNotification() {
        NotificationCompat.Builder nb = mNotificationHelper.getChannel1Notification(mContext.getString(R.string.app_name), mContext.getString(R.string.match_notification));
        mNotificationHelper.getManager().notify(1, nb.build());
    }

    /**
     * Posts the user's ids, country, coordinates and every search criterion, then appends the
     * returned cards to the deck. The argument is not sent, since the body always carries
     * pagination "0". It only decides whether the deck is cleared first.
     */
    public void getPotentialMatch(String pagination) {
        AndroidNetworking.initialize(getApplicationContext());
        AndroidNetworking.post("https://api.example/rencontresChatFrance/getListUserFotos.php")
                .addBodyParameter("pagination", "0")
                .addBodyParameter("User_idUsuarioServidor", usuarioServidor.getUser_id())
                .addBodyParameter("idBdUsuarioServidor", usuarioServidor.getIdBd())
                .addBodyParameter("paysCodeUsuarioServidor", usuarioServidor.getPaysCode().toUpperCase())
                // user location
                .addBodyParameter("laUsuarioServidor", usuarioServidor.getLatitude())
                .addBodyParameter("loUsuarioServidor", usuarioServidor.getLongtitude())
                // search parameters
                .addBodyParameter("jeVeuxConnaitre", criteriosBuscar.getJeVeuxConnaitre())
                .addBodyParameter("paysCode", criteriosBuscar.getPaysCode().toUpperCase())
                .addBodyParameter("maxDistance", criteriosBuscar.getMaxDistance())
                .addBodyParameter("maxAge", criteriosBuscar.getMaxAge())
                .addBodyParameter("minAge", criteriosBuscar.getMinAge())
                .addBodyParameter("maxHauteur", criteriosBuscar.getMaxHauteur())
                .addBodyParameter("minHauteur", criteriosBuscar.getMinHauteur())
                .addBodyParameter("maxPoids", criteriosBuscar.getMaxPoids())
                .addBodyParameter("minPoids", criteriosBuscar.getMinPoids())
                .addBodyParameter("seulmentProfilsAvecPhotos", criteriosBuscar.isSeulmentProfilsAvecPhotos() + "")
                .addBodyParameter("seulmentProfilsSansEnfants", criteriosBuscar.isSeulmentProfilsSansEnfants() + "")
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray cards = response.getJSONArray("cards");
                            // The "F" reload clears the deck only when cards came back, so an
                            // empty reply keeps the old deck.
                            if (pagination == "F" && cards.length() > 0) {
                                rowItems.clear();
                            }
                            // Each card is appended at the end. Cards already in the deck are not
                            // checked for duplicates.
                            for (int i = 0; i < cards.length(); i++) {
                                Cartas itemClass = new Cartas();
                                itemClass.setIdBd(cards.getJSONObject(i).getString("ID"));
                                itemClass.setuI(cards.getJSONObject(i).getString("user_id"));
                                itemClass.setName(cards.getJSONObject(i).getString("username"));
                                itemClass.setSex(cards.getJSONObject(i).getString("sex"));
                                itemClass.setpIU(cards.getJSONObject(i).getString("profileImageUrl"));
                                itemClass.setPaysCode(cards.getJSONObject(i).getString("paysCode").toUpperCase());
                                itemClass.setVille(cards.getJSONObject(i).getString("ville"));
                                itemClass.setAge(cards.getJSONObject(i).getString("age"));
                                itemClass.setDistance(cards.getJSONObject(i).getString("distance"));
                                rowItems.add(itemClass);
                            }
                            // The merged deck is saved before the banner decision, so a restart
                            // shows the same cards.
                            saveSharedPreferencesRowItems(rowItems);

                            millisAdmobAdsClickedTime = mPrefs2.getLong("admobAdsClickedTime", 0);
                            appInstaladoDesdePlayOAmazon = mPrefs2.getString("appInstaladoDesdePlayOAmazon", "");
                            // The banner is shown only when all three hold: a store install, at
                            // least an hour since the last ad interaction, and a non-empty deck.
                            // In every other case it is hidden.
                            if ("si".equals(appInstaladoDesdePlayOAmazon) && System.currentTimeMillis() - millisAdmobAdsClickedTime > 3600000L && rowItems.size() != 0) {
                                if (mAdView != null) {
                                    mAdView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (mAdView != null) {
                                    mAdView.setVisibility(View.GONE);
                                }
                            }

                            arrayAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // A parse failure hides the banner only when the deck is empty. Cards
                            // added before the failure stay in the in-memory deck.
                            e.printStackTrace();
                            if (rowItems.size() == 0) {
                                if (mAdView != null) {
                                    mAdView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // On a network failure the deck is unchanged, and the banner is hidden
                        // only when there is nothing to show.
                        if (rowItems.size() == 0) {
                            if (mAdView != null) {
                                mAdView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }


    /**
     * Serializes the whole list and overwrites the stored value, so the saved deck always mirrors
     * the latest in-memory order.
     */
    public void saveSharedPreferencesRowItems(List<Cartas> rowItems) {
        SharedPreferences.Editor editor = mPrefs.edit();
        String json = gson.toJson(rowItems);
        editor.putString("rowItems", json);
        editor.commit();
    }

    /**
     * Button version of a left swipe. It does nothing on an empty deck. Otherwise it votes
     * dislike, removes the front card, refills below 2 cards, and opens BtnDegustarActivity with
     * the removed card's image and sex.
     */
    public void dislikeBtn(View view) {
        if (rowItems.size() != 0) {
            Cartas itemL = rowItems.get(0);
            likeServeur("dislike", itemL);
            // Unlike a swipe, where the fling view triggers removeFirstObjectInAdapter, the button
            // removes the card itself.
            rowItems.remove(0);
            saveSharedPreferencesRowItems(rowItems);
            arrayAdapter.notifyDataSetChanged();
            if (rowItems.size() < 2) {
                getPotentialMatch("");
            }

            Intent intent = new Intent(mContext, BtnDegustarActivity.class);
            intent.putExtra("imageUrl", itemL.getpIU());
            intent.putExtra("sexe", itemL.getSex());
            startActivity(intent);
        }
    }

    /**
     * Opens a chat with the front card passed as an extra. The card stays in the deck, and nothing
     * happens on an empty deck.
     */
    public void messageBtn(View view) {
        if (rowItems.size() != 0) {
            Cartas classUser = rowItems.get(0);
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("classUser", classUser);
            startActivity(intent);
        }
    }

    /**
     * Button version of a right swipe. It votes like, removes the front card, refills below 2
     * cards, and opens BtnGustarActivity with the removed card's image and sex.
     */
    public void likeBtn(View view) {
        if (rowItems.size() != 0) {
            Cartas itemL = rowItems.get(0);
            likeServeur("like", itemL);
            rowItems.remove(0);
            saveSharedPreferencesRowItems(rowItems);
            arrayAdapter.notifyDataSetChanged();
            if (rowItems.size() < 2) {
                getPotentialMatch("");
            }

            Intent intent = new Intent(mContext, BtnGustarActivity.class);
            intent.putExtra("imageUrl", itemL.getpIU());
            intent.putExtra("sexe", itemL.getSex());
            startActivity(intent);
        }
    }

    /**
     * Posts a like or dislike linking the current user's ids to the card's ids. Both callbacks are
     * empty, so the server's answer and any failure are not acted on.
     */
    public void likeServeur(final String likeOuiNon, final Cartas itemClass) {
        AndroidNetworking.initialize(getApplicationContext());
        AndroidNetworking.post("https://api.example/rencontresChatFrance/insert_like_oui_non.php")
                .addBodyParameter("currentUID", usuarioServidor.getUser_id())
                .addBodyParameter("currentUIDBd", usuarioServidor.getIdBd())
                .addBodyParameter("userId", itemClass.getuI())
                .addBodyParameter("userIdBd", itemClass.getIdBd())
                .addBodyParameter("like_oui_non", likeOuiNon) // like - dislike
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });
    }

    /**
     * Wires the shared navigation bar and marks the item at ACTIVITY_NUM as checked with its
     * active icon.
     */
    private void setupTopNavigationView() {
        Log.d(TAG, "setupTopNavigationView: setting up TopNavigationView");
        BottomNavigationViewEx tvEx = findViewById(R.id.topNavViewBar);
        TopNavigationViewHelper.setupTopNavigationView(tvEx);
        TopNavigationViewHelper.enableNavigation(mContext, tvEx);
        Menu menu = tvEx.getMenu();
        MenuItem menuItem = menu.getItem(ACTIVITY_NUM);
        menuItem.setIcon(R.drawable.ic_nav_zapping_active);
        menuItem.setChecked(true);
    }

    /**
     * Opens Login when nobody is signed in. It is called both from onStart and from the auth
     * listener, and this activity is not finished by it.
     */
    private void checkCurrentUser(final FirebaseUser user) {
        Log.d(TAG, "checkCurrentUser: checking if usuarioServidor is logged in");
        if (user == null) {
            Intent intent = new Intent(mContext, Login.class);
            startActivity(intent);
        }
    }

    private void displayConsentForm() {
        // If the policy string is not a valid URL, url stays null and is still passed to the
        // builder.
        URL url = null;
        try {
            url = new URL(mContext.getString(R.string.privacy_policy_tml));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Offers personalized, non-personalized and ad-free options. The closed and error
        // callbacks do nothing here.
        form = new ConsentForm.Builder(this, url)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();
        // Loading is asynchronous. The form appears only once onConsentFormLoaded calls show.
        form.load();
    }

    /*
        ----------------------------- Firebase setup ---------------------------------
     */
    private void setupFirebaseAuth() {
        Log.d(TAG, "setupFirebaseAuth: check usuarioServidor");
        mAuth = FirebaseAuth.getInstance();
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                checkCurrentUser(user);
                if (user != null) {
                    //User is signed in
                    Log.d(TAG, "onAuthStateChanged: signed_in:" + user.getUid());
                    String userUid = user.getUid();
                    // Sets users/<uid> to "oui" and asks the database server to delete it on
                    // disconnect, so the node exists only while connected.
                    dbRef.child("users").child(userUid).setValue("oui");
                    dbRef.child("users").child(userUid).onDisconnect().removeValue();
                    //s'il est connecte au server interne, il doit appear en ligne
                    AndroidNetworking.initialize(getApplicationContext());
                    // Also marks the user online on the app server, sending the cached database id
                    // next to the uid.
                    AndroidNetworking.post("https://api.example/rencontresChatFrance/online.php")
                            .addBodyParameter("user_id", userUid)
                            .addBodyParameter("id", usuarioServidor.getIdBd())
                            .setTag("test")
                            .setPriority(Priority.MEDIUM)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                }

                                @Override
                                public void onError(ANError error) {
                                }
                            });

                } else {
                    //user is signed out
                    Log.d(TAG, "onAuthStateChanged: signed_out");
                }

            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(mAuthListener);
        checkCurrentUser(mAuth.getCurrentUser());
        if (mAuth.getCurrentUser() != null) {
            String userUid = mAuth.getCurrentUser().getUid();
            // Re-reading here picks up a profile saved by another screen since onCreate.
            if (userUid != null) {
                mPrefs = getSharedPreferences("MySharedPref", MODE_PRIVATE);
                gson = new Gson();
                String json = mPrefs.getString("usuarioServidor_rencontresChatFrance", "");
                usuarioServidor = gson.fromJson(json, UsuarioServidor.class);
                if (usuarioServidor == null) {
                    usuarioServidor = new UsuarioServidor();
                }
                guardarToken(userUid);
                guardarUserUid(userUid);
            }
        }
    }

    /**
     * Detaches the listener added in onStart, so auth changes are not handled while stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    /**
     * Forwards the activity lifecycle to the banner so it resumes with the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Pauses the banner while the activity is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }


    /**
     * Removes the process observer added in onCreate, because ProcessLifecycleOwner lives as long
     * as the process.
     */
    @Override
    protected void onDestroy() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }

    /**
     * Runs on the process-wide stop, when the whole app goes to the background, not when this
     * activity alone stops. It posts offline once and sets the flag so repeated stops send
     * nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        // pasa offline
        if (!statuOfline) {
            statuOfline = true;
            if (mAuth != null && mAuth.getCurrentUser() != null) {
                String userUid = mAuth.getCurrentUser().getUid();
                if (userUid != null) {
                    AndroidNetworking.initialize(getApplicationContext());
                    AndroidNetworking.post("https://api.example/rencontresChatFrance/ofline.php")
                            .addBodyParameter("user_id", userUid)
                            .addBodyParameter("id", usuarioServidor.getIdBd())
                            .setTag("test")
                            .setPriority(Priority.MEDIUM)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                }

                                @Override
                                public void onError(ANError error) {
                                }
                            });
                }
            }
        }
    }

    /**
     * Runs on the process-wide start. It posts online only after an offline post was sent, and the
     * flag is cleared before the user check.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        // si es ofline pasa en line
        if (statuOfline) {
            statuOfline = false;
            if (mAuth != null && mAuth.getCurrentUser() != null) {
                String userUid = mAuth.getCurrentUser().getUid();
                if (userUid != null) {
                    AndroidNetworking.initialize(getApplicationContext());
                    AndroidNetworking.post("https://api.example/rencontresChatFrance/online.php")
                            .addBodyParameter("user_id", userUid)
                            .addBodyParameter("id", usuarioServidor.getIdBd())
                            .setTag("test")
                            .setPriority(Priority.MEDIUM)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                }

                                @Override
                                public void onError(ANError error) {
                                }
                            });
                }
            }
        }
    }

    /**
     * Left empty without calling super, so Back neither finishes this activity nor returns to the
     * login screen.
     */
    @Override
    public void onBackPressed() {
        // bouton retour désactivé
    }

}
