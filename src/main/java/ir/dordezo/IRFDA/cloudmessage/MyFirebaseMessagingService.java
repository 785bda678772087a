/*
 * Turns each incoming Firebase data message into a stored message, a system notification and an
 * app-wide broadcast. onMessageReceived reads title, body and an optional imageId from the data
 * map, saves them through a PreferenceStore held in a field, then calls showNotification and
 * broadcastNewMessage in that order. showNotification opens InboxActivity on tap and, when an
 * image id is present, attaches an expanded layout and starts NotificationImageTask with the image
 * address.
 */
package ir.dordezo.IRFDA.cloudmessage;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.remote.NotificationImageTask;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.InboxActivity;
import ir.dordezo.IRFDA.model.MessageItem;
import ir.dordezo.IRFDA.utility.PreferenceStore;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private PreferenceStore messageStore;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Any exception from reading, storing or notifying is printed and swallowed, so a failure
        // at one step skips every step after it; for example, a throwing insertMessage means no
        // notification and no broadcast.
        try{
            // One store, kept in a field, serves every message, so onDestroy can close it.
            if(messageStore == null)
                messageStore = new PreferenceStore(MyFirebaseMessagingService.this);
            // Keys absent from the data map give null, so title and message may be null from here
            // on.
            String title = remoteMessage.getData().get("title");
            String message = remoteMessage.getData().get("body");



            String imageId = null;
            if(remoteMessage.getData().get("imageId") != null)
            {
                imageId = remoteMessage.getData().get("imageId");
            }
            // The message is stored before the broadcast, so by the time the broadcast goes out it
            // is already in the store.
            MessageItem messageItem = new MessageItem(title,message,remoteMessage.getSentTime(),imageId);
            messageStore.insertMessage(messageItem);
            showNotification(this, title, message,imageId);

            broadcastNewMessage();

        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Sends an implicit broadcast with no extras; only receivers registered for this exact action
     * string see it.
     */
    private void broadcastNewMessage(){
        Intent intent = new Intent();
        intent.setAction("ir.dordezo.IRFDA.cloudmessage.NEW_MESSAGE_RECEIVED");
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The store exists only if a message arrived while this service was alive, hence the null
        // check.
        if(messageStore != null)
            messageStore.close();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showNotification(Context context, String title, String message , String imageName) {
        Intent intent = new Intent(context, InboxActivity.class);
        intent.setAction("ir.dordezo.IRFDA.cloudmessage.LAUNCH_ACTIVITIES");
        // Request code 0 with FLAG_ONE_SHOT lets the pending intent fire once, and FLAG_IMMUTABLE
        // keeps its intent from being changed when it is sent.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "10")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(soundUri)
                .setContentIntent(pIntent);



        Notification notification = builder.build();

        // Expanded layout; the image is loaded in the background
        if(imageName != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            RemoteViews bigNotificationView = new RemoteViews(getPackageName(), R.layout.layout_image_notification);
            bigNotificationView.setTextViewText(R.id.item_notification_title,title);

            notification.bigContentView = bigNotificationView;
            // Builds the image address from the messageImageLink string resource plus an id query;
            // for example, imageName 42 gives that link followed by ?id=42.
            String imageUrl = getString(R.string.messageImageLink)+"?id="+imageName;
            new NotificationImageTask(context, title, message ,imageUrl).execute(imageUrl);
        }

        // A fixed id of 0 means each new notification replaces the one currently shown instead of
        // adding another.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Issues the notification.
        notificationManager.notify(0 , notification);
    }
}
