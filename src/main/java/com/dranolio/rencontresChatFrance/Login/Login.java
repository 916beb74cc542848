/*
 * Signs a user in with Firebase email and password. The button checks both fields and then starts
 * the sign-in. On success it finishes the screen, returning to whichever activity opened it; on
 * failure it shows a toast and the fields keep their content.
 */
package com.dranolio.rencontresChatFrance.Login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dranolio.rencontresChatFrance.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

// Ouvert par MainActivity quand personne n'est connecte; se ferme apres la connexion.
public class Login extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final EditText mEmail = findViewById(R.id.email);
        final EditText mPassword = findViewById(R.id.password);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the email is trimmed; spaces in the password are kept as typed.
                String email = mEmail.getText().toString().trim();
                String password = mPassword.getText().toString();
                // An empty field stops here with a toast and no network call.
                if (email.isEmpty() || password.isEmpty()) {
                    Toast.makeText(Login.this, "Veuillez remplir tous les champs", Toast.LENGTH_SHORT).show();
                    return;
                }
                FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                        .addOnCompleteListener(Login.this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    finish();
                                } else {
                                    Toast.makeText(Login.this, "Connexion impossible", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
    }
}
