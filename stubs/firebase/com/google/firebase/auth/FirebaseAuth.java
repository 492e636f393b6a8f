// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth is not served here): the app
// only keeps the instance in static fields; no sign-in is done through it.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }
}
