/*
 * Drives MainActivity and the screens it starts under Robolectric, checking both the views and the
 * requests the server logged. demarrer gives each test a new server, a signed-out user and unknown
 * consent. The helpers open activities, seed shared preferences and sign in, and arreter closes
 * every opened controller and stops the server. Replies arrive on other threads, so every step
 * that sends requests is followed by attendre before anything is asserted; appels counts logged
 * requests by page and form fields.
 */
package com.dranolio.rencontresChatFrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.androidnetworking.AndroidNetworking;
import com.dranolio.rencontresChatFrance.Chat.ChatActivity;
import com.dranolio.rencontresChatFrance.Login.Login;
import com.dranolio.rencontresChatFrance.Main.BtnDegustarActivity;
import com.dranolio.rencontresChatFrance.Main.BtnGustarActivity;
import com.dranolio.rencontresChatFrance.Main.MainActivity;
import com.dranolio.rencontresChatFrance.Utils.Cartas;
import com.dranolio.rencontresChatFrance.Utils.UsuarioServidor;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

// Each test talks to its own app-server stand-in, unless -Dapp.server names one; requests in turn.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private AppServer server;
    /**
     * Static so the static helpers can register controllers; arreter closes and empties it after
     * every test.
     */
    private static final List<ActivityController<MainActivity>> ouverts = new ArrayList<>();

    @Before
    public void demarrer() throws Exception {
        // A new server per test also gives appels an empty log to start from.
        server = new AppServer(0);
        // One call runs at a time, so each request waits until the one before it has finished.
        AndroidNetworking.client.dispatcher().setMaxRequests(1);
        // -Dapp.server, when set, takes precedence over the local server's address.
        System.setProperty("androidnetworking.baseUrl", System.getProperty("app.server", server.baseUrl()));
        // Tests start signed out; those that need a user call connecter.
        FirebaseAuth.getInstance().signOut();
        // UNKNOWN is the state in which MainActivity asks for consent; tests that need another
        // state set it themselves.
        ConsentInformation.getInstance(null).setConsentStatus(ConsentStatus.UNKNOWN);
    }

    @After
    public void arreter() {
        // Closing runs each activity through to destroy, so no activity of one test keeps running
        // into the next.
        for (ActivityController<MainActivity> controller : ouverts) {
            controller.close();
        }
        ouverts.clear();
        server.stop();
    }

    // Runs the main thread until, twice in a row, no request is in flight and nothing is left to run.
    private static void attendre() throws InterruptedException {
        // At most 300 rounds of one simulated second. A response handled in one round can post
        // work or start a request, so a single quiet round is not enough. If calme never reaches
        // 2, the loop just ends and the assertions decide.
        for (int calme = 0, i = 0; calme < 2 && i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // runningCallsCount covers calls already sent; the looper check covers callbacks
            // posted to the main thread.
            boolean fini = AndroidNetworking.client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            calme = fini ? calme + 1 : 0;
            // The simulated clock does not move the network threads; the real pause lets replies
            // arrive between rounds.
            Thread.sleep(10);
        }
    }

    private static ActivityController<MainActivity> ouvrir() throws InterruptedException {
        // setup runs create, start and resume, and makes the window visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ouverts.add(controller);
        attendre();
        return controller;
    }

    private static void connecter(String email) throws InterruptedException {
        // The returned task is not awaited here; attendre lets the sign-in finish before the
        // caller goes on.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret");
        attendre();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // The requests to that page whose form holds each of the fields.
    private long appels(String page, String... champs) {
        // Copied first because the server appends to its log from its own thread. The page must be
        // followed by a space, so a page whose name only begins with it is not counted. With no
        // field given, allMatch over nothing is true, and every request to the page counts.
        return new ArrayList<>(server.log).stream()
                .filter(r -> r.startsWith(page + " ") && Arrays.stream(champs).allMatch(r::contains)).count();
    }

    private static final String ADS = "MySharedPrefAdmobAdsFacebook";
    /**
     * Fields absent from this JSON stay empty and filter nothing.
     */
    private static final String FEMMES_FR = "{\"jeVeuxConnaitre\":\"femme\",\"paysCode\":\"fr\",\"maxAge\":\"40\"}";

    // Lucas, in Lyon, signed in with his profile cached; the cards follow these criteria.
    private static MainActivity lucas(String criteres) throws InterruptedException {
        connecter("lucas@example.fr");
        // commit writes synchronously, so both values are in place before ouvrir creates the
        // activity that reads them.
        prefs("MySharedPref").edit()
                .putString("usuarioServidor_rencontresChatFrance", "{\"idBd\":\"2\",\"user_id\":\"lucas_example_fr\",\"latitude\":\"45.7640\",\"longtitude\":\"4.8357\"}")
                .putString("criteriosBuscar", criteres).commit();
        return ouvrir().get();
    }

    private static SwipeFlingAdapterView cartes(Activity activity) {
        return activity.findViewById(R.id.frame);
    }

    private static String texte(View vue, int id) {
        return ((TextView) vue.findViewById(id)).getText().toString();
    }

    /**
     * Builds the next activity from the very intent that was started, so its extras reach
     * onCreate. It fails first if another class was started.
     */
    private static <T extends Activity> T suivante(Activity activity, Class<T> classe) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        T suivante = Robolectric.buildActivity(classe, intent).setup().get();
        attendre();
        return suivante;
    }

    private static void depuisLeStore(String store) {
        Context app = RuntimeEnvironment.getApplication();
        // The store check reads this installer name at each opening, so it must be set before
        // ouvrir.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), store);
    }

    @Test
    public void ouvreLEcranDesCartes() throws Exception {
        depuisLeStore("com.android.vending");
        MainActivity a = ouvrir().get();
        // isShown also needs every parent to be visible, so this checks the whole chain up to the
        // window.
        for (int id : new int[]{R.id.topNavViewBar, R.id.frame, R.id.dislike, R.id.message, R.id.like, R.id.adView1}) {
            assertTrue(a.findViewById(id).isShown());
        }
    }

    @Test
    public void personneConnecteOuvreLogin() throws Exception {
        // Nobody is signed in after demarrer, so opening MainActivity starts Login.
        Login login = suivante(ouvrir().get(), Login.class);
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        // The email is still empty: a toast appears and Login stays open.
        login.findViewById(R.id.btnLogin).performClick();
        attendre();
        assertEquals("Veuillez remplir tous les champs", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        ((EditText) login.findViewById(R.id.email)).setText("marie@example.fr");
        login.findViewById(R.id.btnLogin).performClick();
        attendre();
        // A successful sign-in finishes Login and leaves the user signed in.
        assertTrue(login.isFinishing());
        assertEquals("marie_example_fr", FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void presenceDeLUtilisateurConnecte() throws Exception {
        connecter("marie@example.fr");
        ouvrir();
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("users").child("marie_example_fr");
        // The presence entry is the string "oui" under users/<uid>, and it is gone once the
        // database goes offline.
        assertEquals("oui", ref.getValue());
        // The online.php form carries user_id, then id.
        assertEquals(1, appels("online.php", "user_id=marie_example_fr&id="));
        FirebaseDatabase.getInstance().goOffline();
        assertNull(ref.getValue());
    }

    @Test
    public void profilDemandeUneSeuleFois() throws Exception {
        connecter("thomas@example.be");
        ActivityController<MainActivity> controller = ouvrir();
        UsuarioServidor u = new Gson().fromJson(prefs("MySharedPref").getString("usuarioServidor_rencontresChatFrance", ""), UsuarioServidor.class);
        assertEquals("4", u.getIdBd());
        assertEquals("BE", u.getPaysCode());
        // After a stop and restart the cached profile is used, and the count stays at 1.
        controller.pause().stop().restart().resume();
        attendre();
        assertEquals(1, appels("getUserById.php", "user_id=thomas_example_be"));
    }

    @Test
    public void tokenEnvoyeUneSeuleFois() throws Exception {
        connecter("marie@example.fr");
        ActivityController<MainActivity> controller = ouvrir();
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(1, appels("insert_token_fcm.php", "user_id=marie_example_fr&token=" + token));
        controller.pause().stop().restart().resume();
        attendre();
        // With no field given, this counts every token request, so none was sent on the restart.
        assertEquals(1, appels("insert_token_fcm.php"));
    }

    @Test
    public void reglagesDesPublicitesUneFoisPar24h() throws Exception {
        ouvrir();
        // These values come from the single AdmobAdsFacebook.php reply; the margin is 60000 ms,
        // one minute.
        assertEquals("000000000000000_000000000000000", prefs(ADS).getString("codeInterstitialAdFacebook", ""));
        assertEquals(60000, prefs(ADS).getInt("margenMillisSegundFacebook", 0));
        // A second opening within 24 hours of this timestamp reuses the stored values, as the
        // count below shows.
        assertTrue(prefs(ADS).getLong("millis24H", 0) > 0);
        ouvrir();
        assertEquals(1, appels("AdmobAdsFacebook.php"));
    }

    @Test
    public void installationDepuisLeStore() throws Exception {
        ouvrir();
        // No installer is set in this test, so the stored answer is "no".
        assertEquals("no", prefs(ADS).getString("appInstaladoDesdePlayOAmazon", ""));
        // Another store's installer name also counts: the answer becomes "si" at the next opening.
        depuisLeStore("com.amazon.venezia");
        ouvrir();
        assertEquals("si", prefs(ADS).getString("appInstaladoDesdePlayOAmazon", ""));
    }

    @Test
    public void consentementDemandeSiInconnu() throws Exception {
        ConsentInformation.getInstance(null).setConsentStatus(ConsentStatus.PERSONALIZED);
        ouvrir();
        // With consent already given, no dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ConsentInformation.getInstance(null).setConsentStatus(ConsentStatus.UNKNOWN);
        ouvrir();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void banniereCacheeUneHeureApresUnClic() throws Exception {
        depuisLeStore("com.android.vending");
        // Set before opening, so the banner loads in non-personalised mode, which its text
        // reports.
        ConsentInformation.getInstance(null).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        AdView banniere = ouvrir().get().findViewById(R.id.adView1);
        assertEquals("Publicité non personnalisée", banniere.getText().toString());
        banniere.performClick();
        // A click records its time and hides the banner at once.
        assertTrue(prefs(ADS).getLong("admobAdsClickedTime", 0) > 0);
        assertEquals(View.GONE, banniere.getVisibility());
        prefs("MySharedPref").edit().remove("rowItems").commit();
        banniere = ouvrir().get().findViewById(R.id.adView1);
        // Within the hour after the click, the new activity neither loads nor shows the banner.
        assertEquals("", banniere.getText().toString());
        assertEquals(View.GONE, banniere.getVisibility());
    }

    @Test
    public void cartesFiltreesAfficheesEtGardees() throws Exception {
        View carte = cartes(lucas(FEMMES_FR)).getSelectedView();
        // The first card's text, as FotoAdapter formats it.
        assertEquals("Marie, 27 ans", texte(carte, R.id.name));
        assertEquals("Paris - 391 km", texte(carte, R.id.ville));
        // The second opening shows the two kept cards without a new list request.
        assertEquals(2, cartes(ouvrir().get()).getAdapter().getCount());
        assertEquals(1, appels("getListUserFotos.php", "User_idUsuarioServidor=lucas_example_fr"));
    }

    @Test
    public void rechargementApres6hSeulementSiDesCartesReviennent() throws Exception {
        lucas(FEMMES_FR);
        // The last fetch is moved 7 h back, 25,200,000 ms, past the 6-hour limit. A country with
        // no profiles returns no cards, so the two old cards are kept.
        prefs("MySharedPref").edit().putLong("getListUserFotos", System.currentTimeMillis() - 7 * 3600000L)
                .putString("criteriosBuscar", "{\"paysCode\":\"xx\"}").commit();
        assertEquals(2, cartes(ouvrir().get()).getAdapter().getCount());
        // Same age again, with a country that has one profile: the list is replaced by that single
        // card.
        prefs("MySharedPref").edit().putLong("getListUserFotos", System.currentTimeMillis() - 7 * 3600000L)
                .putString("criteriosBuscar", "{\"paysCode\":\"be\"}").commit();
        SwipeFlingAdapterView cartes = cartes(ouvrir().get());
        assertEquals(1, cartes.getAdapter().getCount());
        assertEquals("Thomas", ((Cartas) cartes.getAdapter().getItem(0)).getName());
    }

    @Test
    public void glisserAGaucheEtADroite() throws Exception {
        SwipeFlingAdapterView cartes = cartes(lucas(FEMMES_FR));
        View carte = cartes.getSelectedView();
        // Down at x 150, then a move to x 100 ten ms later. This 50-pixel drag to the left raises
        // the right indicator and leaves the left one at 0.
        carte.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 150, 0));
        carte.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 150, 0));
        assertTrue(carte.findViewById(R.id.item_swipe_right_indicator).getAlpha() > 0);
        assertEquals(0, carte.findViewById(R.id.item_swipe_left_indicator).getAlpha(), 0);
        // selectLeft acts as a completed left swipe: one dislike for the top card, then the list
        // is requested again and the next card comes up.
        cartes.getTopCardListener().selectLeft();
        attendre();
        assertEquals(1, appels("insert_like_oui_non.php", "userId=marie_example_fr", "like_oui_non=dislike"));
        assertEquals(2, appels("getListUserFotos.php"));
        assertEquals("Chloé, 24 ans", texte(cartes.getSelectedView(), R.id.name));
        cartes.getTopCardListener().selectRight();
        attendre();
        assertEquals(1, appels("insert_like_oui_non.php", "userId=chloe_example_fr", "like_oui_non=like"));
        // The cached rowItems JSON follows the adapter after each swipe, so a reopening shows the
        // same remaining cards.
        assertEquals(cartes.getAdapter().getCount(), new Gson().fromJson(prefs("MySharedPref").getString("rowItems", ""), List.class).size());
    }

    @Test
    public void boutonJAime() throws Exception {
        MainActivity a = lucas(FEMMES_FR);
        a.findViewById(R.id.like).performClick();
        attendre();
        // The like button sends the same request as a right swipe and removes the top card.
        assertEquals(1, appels("insert_like_oui_non.php", "userId=marie_example_fr", "like_oui_non=like"));
        assertEquals(2, appels("getListUserFotos.php"));
        assertEquals("chloe_example_fr", ((Cartas) cartes(a).getAdapter().getItem(0)).getuI());
        BtnGustarActivity gustar = suivante(a, BtnGustarActivity.class);
        assertEquals("J'aime", texte(gustar.getWindow().getDecorView(), R.id.choix));
        ImageView photo = gustar.findViewById(R.id.photo);
        // -1 means the drawable was not created from a resource id, so the URL image replaced the
        // placeholder.
        assertEquals(-1, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void boutonJeNAimePas() throws Exception {
        // Max age 25 puts a different card on top than FEMMES_FR does.
        MainActivity a = lucas("{\"jeVeuxConnaitre\":\"femme\",\"maxAge\":\"25\"}");
        a.findViewById(R.id.dislike).performClick();
        attendre();
        assertEquals(1, appels("insert_like_oui_non.php", "userId=chloe_example_fr", "like_oui_non=dislike"));
        BtnDegustarActivity degustar = suivante(a, BtnDegustarActivity.class);
        assertEquals("Je n'aime pas", texte(degustar.getWindow().getDecorView(), R.id.choix));
        ImageView photo = degustar.findViewById(R.id.photo);
        // Here the photo shows the placeholder chosen from the "sexe" extra.
        assertEquals(R.drawable.placeholder_femme, shadowOf(photo.getDrawable()).getCreatedFromResId());
        // A second tap right away starts no further screen.
        a.findViewById(R.id.dislike).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void chatAvecLaPersonneDuHaut() throws Exception {
        MainActivity a = lucas(FEMMES_FR);
        a.findViewById(R.id.message).performClick();
        // Opening the chat keeps the top card in the stack, unlike like and dislike.
        assertEquals(2, cartes(a).getAdapter().getCount());
        ChatActivity chat = suivante(a, ChatActivity.class);
        assertEquals("Marie", texte(chat.getWindow().getDecorView(), R.id.nom));
        // A tap with an empty field sends nothing, as the single count below confirms.
        chat.findViewById(R.id.envoyer).performClick();
        ((EditText) chat.findViewById(R.id.message)).setText("Bonjour Marie");
        chat.findViewById(R.id.envoyer).performClick();
        attendre();
        assertEquals(1, appels("insert_message.php"));
        ListView messages = chat.findViewById(R.id.messages);
        assertEquals(1, messages.getCount());
        // The sender is not the other card, so the line is labelled "Moi".
        assertEquals("Moi : Bonjour Marie", messages.getItemAtPosition(0));
    }

    @Test
    public void barreDuHaut() throws Exception {
        MainActivity a = lucas(FEMMES_FR);
        BottomNavigationViewEx barre = a.findViewById(R.id.topNavViewBar);
        MenuItem item = barre.getMenu().getItem(1);
        assertTrue(item.isChecked());
        // The cards item is selected and uses the active icon.
        assertEquals(R.drawable.ic_nav_zapping_active, shadowOf(item.getIcon()).getCreatedFromResId());
        // Selecting the account item starts Login.
        barre.setSelectedItemId(R.id.ic_account);
        suivante(a, Login.class);
    }

    @Test
    public void notificationDeMatch() throws Exception {
        MainActivity a = ouvrir().get();
        a.sendNotification();
        // sendNotification posts with id 1 on the NotificationHelper channel.
        Notification n = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("channel1", n.getChannelId());
        assertEquals("Rencontres Chat France", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Vous avez un nouveau match !", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void boutonRetourDesactive() throws Exception {
        MainActivity a = ouvrir().get();
        // A full press and release of back leaves MainActivity open.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
    }

    @Test
    public void horsLigneEnArrierePlanPuisEnLigne() throws Exception {
        // Registers the process lifecycle provider so that going to background and coming back are
        // reported, as the offline and online calls need.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        connecter("marie@example.fr");
        // recreate destroys and rebuilds the activity before the baseline count is taken.
        ActivityController<MainActivity> controller = ouvrir().recreate();
        attendre();
        long enLigne = appels("online.php");
        controller.pause().stop();
        attendre();
        // Stopping the only activity puts the app in the background: one ofline.php for the
        // signed-in user.
        assertEquals(1, appels("ofline.php", "user_id=marie_example_fr"));
        controller.restart().resume();
        attendre();
        // once for the presence of onStart, once for coming back
        assertEquals(enLigne + 2, appels("online.php"));
    }
}
