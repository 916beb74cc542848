// Stand-in for the Firebase Realtime Database's disconnect operations (see FirebaseDatabase).
package com.google.firebase.database;

public class OnDisconnect {

    private final FirebaseDatabase database;
    private final String path;

    OnDisconnect(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public void removeValue() {
        database.removalsOnDisconnect.add(path);
    }
}
