// Stand-in for com.google.firebase.database.FirebaseDatabase (firebase-database is not served here):
// one in-memory tree for the whole process, reached through DatabaseReference. Needs no FirebaseApp.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
