// Stand-in for Firebase Auth (com.google.firebase.auth), a sign-in service that is not served here.
// It signs in any address-shaped email in this process and hands out unsigned, JWT-shaped ID tokens;
// like the SDK, it throws IllegalArgumentException for an empty email or password.
package com.google.firebase.auth

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.util.UUID

class FirebaseAuth private constructor() {

    var currentUser: FirebaseUser? = null
        private set

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        require(email.isNotEmpty() && password.isNotEmpty()) { "Given String is empty or null" }
        if (!EMAIL.matches(email)) {
            return Tasks.forException(Exception("The email address is badly formatted."))
        }
        val uid = UUID.nameUUIDFromBytes(email.lowercase().toByteArray()).toString().replace("-", "").take(28)
        val user = FirebaseUser(uid, email)
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    companion object {
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

class AuthResult(val user: FirebaseUser)

class FirebaseUser(val uid: String, val email: String) {

    /** A JWT-shaped token whose payload carries user_id and email; it is not signed. */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> {
        val header = JSONObject().put("alg", "none").put("typ", "JWT")
        val payload = JSONObject().put("user_id", uid).put("email", email)
            .put("iat", System.currentTimeMillis() / 1000)
        return Tasks.forResult(GetTokenResult("${encode(header)}.${encode(payload)}."))
    }

    private fun encode(json: JSONObject): String =
        Base64.encodeToString(json.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
}

class GetTokenResult(val token: String?)
