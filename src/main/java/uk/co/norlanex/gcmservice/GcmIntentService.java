/*
 * Turns each incoming push data message into a status-bar notification that reopens HomeActivity
 * with the message's job and topic ids. onHandleIntent asks GoogleCloudMessaging for the intent's
 * type, reads the message, job_id and topic_id extras of ordinary messages, and passes them to
 * sendNotification. It then calls GcmBroadcastReceiver.completeWakefulIntent whatever the type.
 * sendNotification keeps a rotating notification id in the default SharedPreferences, shared
 * across calls, so that successive messages appear as separate notifications instead of replacing
 * one another.
 */
package uk.co.norlanex.gcmservice;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import uk.co.norlanex.R;
import uk.co.norlanex.activities.HomeActivity;

public class GcmIntentService extends IntentService {

    NotificationCompat.Builder builder;

    private NotificationManager mNotificationManager;

    /**
     * The name passed to IntentService is used for its worker thread; queued intents are handled
     * one at a time on that thread.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // Any type other than the three compared below falls through every branch and only reaches
        // the completeWakefulIntent call.
        String messageType = gcm.getMessageType(intent);
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle

            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                // send errors are ignored
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                // deleted-message notices are ignored

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                System.out.println("motif extra" + extras);
                // getString returns null for a missing key, so a message without job_id or
                // topic_id still notifies, carrying null extras.
                String message = extras.getString("message");
                String jobId = extras.getString("job_id");
                String topicId = extras.getString("topic_id");

                System.out.println("message is :: " + message);
                System.out.println("message job data ::" + extras.getString("job_id"));
                System.out.println("message course data ::" + extras.getString("topic_id"));

                sendNotification(message, jobId, topicId);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void storeData(int catId, long date, String msg) {
    }

    
    private void sendNotification(String msg, String jobId, String topicId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The first message ever uses id 1, because that is the default when the key has not been
        // stored yet.
        int notifId = prefs.getInt("notif_id", 1);

        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("jobId", jobId);
        intent.putExtra("topicId", topicId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Using notifId as the request code keeps the PendingIntents apart; with
        // FLAG_UPDATE_CURRENT, a reused id swaps in the newest jobId and topicId extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, notifId,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // BigTextStyle shows the whole message when the notification is expanded, setContentText
        // gives the collapsed single line, and auto-cancel removes the notification once it is
        // tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg)
                .setAutoCancel(true);

        mBuilder.setContentIntent(contentIntent);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(uri);
        // Posting with an id that is already showing replaces that notification.
        mNotificationManager.notify(notifId, mBuilder.build());

        // cycle notification ids so at most a handful stay on screen
        if (notifId > 10) {
            // The ids run 1, 2, …, 11. After posting with 11, the test 11 > 10 resets the stored
            // value to 1, so at most eleven ids are in use. commit writes synchronously, which is
            // acceptable here because this runs on the worker thread.
            prefs.edit().putInt("notif_id", 1).commit();
        } else {
            notifId++;
            prefs.edit().putInt("notif_id", notifId).commit();
        }
    }
}
