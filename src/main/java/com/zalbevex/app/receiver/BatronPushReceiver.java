/*
 * Turns incoming GCM push broadcasts into system notifications about a restaurant. onReceive logs
 * the broadcast and passes the intent to handleMessage. That method ignores broadcasts without
 * extras and those whose GCM message type is not a regular message. sendNotification builds the
 * notification from the "id", "name" and "subject" extras; tapping it opens the restaurant's page
 * for registered users and the main screen for everyone else.
 */
package com.zalbevex.app.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zalbevex.app.R;
import com.zalbevex.app.activity.MainActivity;
import com.zalbevex.app.activity.RestaurantActivity;
import com.zalbevex.app.storage.UserSettings;
import com.zalbevex.app.util.BatronLog;

public class BatronPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		BatronLog.d("Got push message");
		handleMessage(context, intent);
	}
	
	private void handleMessage(Context context, Intent intent) {
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		if (gcm == null) {
			BatronLog.d("Can't get GCM");
			return;
		}
		Bundle extras = intent.getExtras();
		if (!extras.isEmpty()) {
			String type = gcm.getMessageType(intent);
			// Other GCM message types, such as deleted-message or send-error notices, are dropped
			// here.
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(type)) {
				sendNotification(context, extras);
			}
		} else {
			BatronLog.d("No push extras");
		}
	}
	
	private void sendNotification(Context context, Bundle details) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// A missing id falls back to an empty string, so all such messages share one request code
		// and one notification id.
		String restaurantId = details.getString("id", "");
        Intent intent;
        // Registration is read from UserSettings, which must be initialised before a push arrives.
        boolean registered = UserSettings.get().isRegistered();
        if (registered) {
            intent = new Intent(context, RestaurantActivity.class);
            intent.putExtra(RestaurantActivity.EXTRA_RESTAURANT_ID, restaurantId);
        } else {
            intent = new Intent(context, MainActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code comes from the restaurant id, so FLAG_CANCEL_CURRENT replaces only the
        // pending intent of that restaurant's earlier notification, which this one replaces too.
        PendingIntent contentIntent = PendingIntent.getActivity(context, restaurantId.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        
        String title = details.getString("name", "");
		String msg = details.getString("subject", "");
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
            .setAutoCancel(true)
        	.setSmallIcon(R.drawable.appicon)
        	.setContentTitle(title)
        	.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
        	.setContentText(msg);
        
        mBuilder.setContentIntent(contentIntent);

        // The same restaurant id always gives the same number, so a newer message for that
        // restaurant replaces its shown notification rather than adding a second one.
        int notificationHash = Math.abs(restaurantId.hashCode());
        manager.notify(notificationHash, mBuilder.build());
	}
	
}
