// Stand-in for Firebase Cloud Messaging (not served here): the service base class and a message built with its body; no token here.
package com.google.firebase.messaging;

public class RemoteMessage {
    private final Notification notification;

    /** A message with a notification part holding this body; a null body gives a data-only message. */
    public RemoteMessage(String body) {
        // This String constructor exists only in this stub; Firebase builds a RemoteMessage from a
        // Bundle.
        notification = body == null ? null : new Notification(body);
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
