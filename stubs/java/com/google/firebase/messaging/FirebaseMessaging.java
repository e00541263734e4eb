// Stand-in for Firebase Cloud Messaging (not served here): the service base class and a message built with its body; no token here.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    /**
     * A new object comes back on every call, while Firebase always returns the same instance.
     */
    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    /** There is no Firebase project here, so the token call completes unsuccessfully. */
    public Task<String> getToken() {
        return Tasks.forException(new IllegalStateException("No Firebase project"));
    }
}
