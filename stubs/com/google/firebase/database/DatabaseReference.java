// Stand-in for the Firebase Realtime Database's reference (see FirebaseDatabase). getValue() stands in
// for a value listener.
package com.google.firebase.database;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    public void setValue(Object value) {
        database.values.put(path, value);
    }

    public Object getValue() {
        return database.values.get(path);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(database, path);
    }
}
