/*
 * Shows the conversation between the signed-in user and the card passed in the intent, and sends
 * new messages. onCreate reads the card from the "classUser" extra and the cached profile from
 * shared preferences, fills the header, then loads the conversation. Every send goes through the
 * same posterMessages call, and its response replaces the whole list. posterMessages reads the
 * card and the profile on every request, so onCreate must set both before the first call.
 */
package com.dranolio.rencontresChatFrance.Chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.widget.ANImageView;
import com.dranolio.rencontresChatFrance.Main.FotoAdapter;
import com.dranolio.rencontresChatFrance.R;
import com.dranolio.rencontresChatFrance.Utils.Cartas;
import com.dranolio.rencontresChatFrance.Utils.UsuarioServidor;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Ouvert par messageBtn avec la carte du haut ("classUser"): les messages entre les deux et l'envoi.
public class ChatActivity extends Activity {

    private Cartas classUser;
    private UsuarioServidor usuarioServidor;
    private ArrayAdapter<String> messagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // The extra must hold a Cartas; the other person's ids and name come only from it.
        classUser = (Cartas) getIntent().getSerializableExtra("classUser");
        // Gson returns null for an empty string, so with no cached profile the fallback below
        // supplies an object whose ids are empty strings rather than null.
        usuarioServidor = new Gson().fromJson(getSharedPreferences("MySharedPref", MODE_PRIVATE)
                .getString("usuarioServidor_rencontresChatFrance", ""), UsuarioServidor.class);
        if (usuarioServidor == null) {
            usuarioServidor = new UsuarioServidor();
        }
        ((TextView) findViewById(R.id.nom)).setText(classUser.getName());
        ANImageView photo = findViewById(R.id.photo);
        // The sex-based placeholder is shown while the URL image loads.
        photo.setDefaultImageResId(FotoAdapter.placeholder(classUser.getSex()));
        photo.setImageUrl(classUser.getpIU());
        // One string per message, built in onResponse as "author : text".
        messagesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.messages)).setAdapter(messagesAdapter);
        final EditText mMessage = findViewById(R.id.message);
        findViewById(R.id.envoyer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input trims to empty and sends nothing. The field is cleared
                // before the request, so a second tap finds it empty.
                String message = mMessage.getText().toString().trim();
                if (!message.isEmpty()) {
                    mMessage.setText("");
                    // The reply to a send is the whole conversation, so the new message appears
                    // only once the server answers.
                    posterMessages("insert_message.php", message);
                }
            }
        });
        // Initial load: the same form, with the message empty.
        posterMessages("getMessages.php", "");
    }

    // Les deux appels renvoient la conversation, du plus ancien au plus recent.
    private void posterMessages(String page, String message) {
        AndroidNetworking.initialize(getApplicationContext());
        AndroidNetworking.post("https://api.example/rencontresChatFrance/" + page)
                .addBodyParameter("currentUID", usuarioServidor.getUser_id())
                .addBodyParameter("currentUIDBd", usuarioServidor.getIdBd())
                .addBodyParameter("userId", classUser.getuI())
                .addBodyParameter("userIdBd", classUser.getIdBd())
                .addBodyParameter("message", message)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getJSONArray throws before clear() when the key is missing, so a
                            // malformed reply leaves the previous list on screen. A failure on a
                            // later element leaves only the messages added before it.
                            JSONArray messages = response.getJSONArray("messages");
                            messagesAdapter.clear();
                            for (int i = 0; i < messages.length(); i++) {
                                JSONObject c = messages.getJSONObject(i);
                                // A message whose currentUID is the other card's uI is shown under
                                // that card's name, and every other sender shows as "Moi".
                                // Example: a message from the card named N reads "N : text".
                                String auteur = c.getString("currentUID").equals(classUser.getuI()) ? classUser.getName() : "Moi";
                                messagesAdapter.add(auteur + " : " + c.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors are ignored: the list keeps its last content, and the sent text,
                    // already cleared from the field, is not restored.
                    @Override
                    public void onError(ANError error) {
                    }
                });
    }
}
