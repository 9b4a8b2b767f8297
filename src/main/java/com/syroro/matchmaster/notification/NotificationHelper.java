/*
 * Posts a notification with the given title and text that opens MainActivity when tapped and is
 * dismissed once tapped.
 */
package com.syroro.matchmaster.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.syroro.matchmaster.R;
import com.syroro.matchmaster.activity.MainActivity;

public class NotificationHelper {
    public void showNotification(Context context, String title, String content, boolean resetNotification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent mainActivityIntent = new Intent(context, MainActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse the same PendingIntent,
        // updating it in place instead of creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.app_icon_white)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setColor(Color.parseColor("#EB5151"));

        builder.setContentIntent(pendingIntent);

        builder.setAutoCancel(true);

        // a fixed id replaces the previous notification, otherwise each one gets its own id
        int id = resetNotification ? 1 : (int) (System.currentTimeMillis() % 1000000);

        notificationManager.notify(id, builder.build());
    }

}
