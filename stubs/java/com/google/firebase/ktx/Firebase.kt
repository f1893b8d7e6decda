// Stand-in for the Firebase Kotlin entry point (com.google.firebase.ktx.Firebase), which comes with the
// Firebase libraries that need Google's servers: the receiver of the `Firebase.dynamicLinks` extension.
package com.google.firebase.ktx

object Firebase
