// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth is not served here): the app
// only declares fields of this type.
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
