/*
 * Checks that MyNotifierReceiver turns a broadcast's extras into a posted notification. The
 * notification carries the title and message. Its channel's id is the notificationId as text and
 * its name is channelName. It plays no sound when soundOn is false, and a tap opens MyQtActivity.
 */
package org.qtproject.qt5.android.bindings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;

public class NotifierReceiverTest extends AppTestBase {

    @Test
    public void broadcastPostsNotificationFromExtras() {
        Intent intent = new Intent().putExtra("title", "Daily deal").putExtra("message", "Gold is cheap")
            .putExtra("channelName", "Deals").putExtra("notificationId", 7).putExtra("soundOn", false);
        new MyNotifierReceiver().onReceive(activity, intent);

        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        // Index 0 is the first notification Robolectric's shadow saw posted.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Daily deal", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Gold is cheap", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("7", n.getChannelId());
        assertEquals("Deals", nm.getNotificationChannel("7").getName());
        // sound off: the channel plays none
        assertNull(nm.getNotificationChannel("7").getSound());
        // The shadow PendingIntent keeps the intent it wraps, so its target component can be
        // checked.
        Intent launch = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MyQtActivity.class.getName(), launch.getComponent().getClassName());
    }
}
