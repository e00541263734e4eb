/*
 * Firebase Cloud Messaging service that turns each incoming message with a notification part into
 * a local notification showing the message body. onMessageReceived hands the body to
 * showNotification. showNotification caches the NotificationManager on first use, creates the
 * "GTS" channel on API 26 and later if it is missing, and posts a notification that opens
 * MainActivity when tapped.
 */
package zenrivan.gts;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FireMsgService extends FirebaseMessagingService {


    /**
     * Fetched on first use and reused for later messages.
     */
    private NotificationManager notificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Shows only the notification body. A data-only message has no notification part, so it
        // shows nothing.
        if (remoteMessage.getNotification() != null)
            showNotification(remoteMessage.getNotification().getBody(),FireMsgService.this);
    }

    /**
     * Only forwards the token to the superclass; nothing here stores or sends it.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }

    public void showNotification(String message,Context context) {

        if(notificationManager == null)
            notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        String id = "GTS";
        NotificationCompat.Builder builder;

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationChannel notificationChannel = null;

            // The channel is created once; later calls find it by id and skip creation, so changed
            // settings here do not reach an existing channel.
            if(notificationManager.getNotificationChannel(id) == null) {
                notificationChannel = new NotificationChannel(id, id, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                notificationManager.createNotificationChannel(notificationChannel);
            }

            builder = new NotificationCompat.Builder(context, id);



            Intent intent = new Intent(context, MainActivity.class);
            // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity instead of
            // stacking a new one on top of it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


            // Request code 0 reuses any matching PendingIntent. FLAG_IMMUTABLE is required from
            // API 31 on.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,0,intent, PendingIntent.FLAG_IMMUTABLE);

            // The second setContentTitle replaces the first, so the title is always the fixed app
            // text and the body appears as content and as expanded text.
            builder.setContentTitle(message)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentText(message)
                    .setContentTitle("Amazfit GTS WatchFaces")
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message));
        } else {

            // Below API 26 there are no channels; the priority set here takes the role that
            // channel importance has on newer versions.
            builder = new NotificationCompat.Builder(context, id);


            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


            PendingIntent pendingIntent = PendingIntent.getActivity(context,0,intent, 0);

            builder.setContentTitle(message)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentText(message)
                    .setContentTitle("Amazfit GTS WatchFaces")
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setPriority(Notification.PRIORITY_HIGH);
        }

        Notification notification = builder.build();
        // The id is fixed at 0, so each new message replaces the notification still shown.
        notificationManager.notify(0,notification);
    }
}
