// Stand-in for the Firebase Realtime Database: its servers are not rebuilt here. Values are kept in
// memory under their path, and the removals asked for on disconnect are held until goOffline().
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();
    final Map<String, Object> values = new ConcurrentHashMap<>();
    final List<String> removalsOnDisconnect = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public void goOffline() {
        for (String path : removalsOnDisconnect) {
            values.remove(path);
        }
        removalsOnDisconnect.clear();
    }
}
