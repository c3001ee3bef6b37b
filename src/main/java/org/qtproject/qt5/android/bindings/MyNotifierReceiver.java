/*
 * Posts a notification when its broadcast arrives, using the intent's title, message, channelName,
 * notificationId and soundOn extras, with a tap that opens the app's launcher activity. From API
 * 26 it first creates a channel whose ID is the notificationId extra, silenced when soundOn is
 * false.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import com.renvivia.spidersolitairemobile.R;

public class MyNotifierReceiver extends BroadcastReceiver {

	/**
	 * Every notification uses this one ID, so a new one replaces any still shown.
	 */
	private static final int NOTIFICATION_ID = 0;

	@Override
	public void onReceive( Context context, Intent intent )
	{
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage( "com.renvivia.spidersolitairemobile" );
		launchIntent.addCategory( Intent.CATEGORY_LAUNCHER );

		PendingIntent pendingIntent;

		// From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added;
		// FLAG_UPDATE_CURRENT refreshes an existing one with request code 0.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S )
		{
			pendingIntent = PendingIntent.getActivity( context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
		}
		else
		{
			pendingIntent = PendingIntent.getActivity( context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT );
		}

		NotificationManager notificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
		Notification.Builder builder;

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
		{
			// A missing notificationId extra gives channel ID "0"; creating a channel whose ID
			// exists does not change its sound setting.
			NotificationChannel notificationChannel = new NotificationChannel( Integer.toString( intent.getIntExtra( "notificationId", 0 ) ), intent.getStringExtra( "channelName" ), NotificationManager.IMPORTANCE_DEFAULT );
			if ( !intent.getBooleanExtra( "soundOn", true ) )
			{
				notificationChannel.setSound( null, null );
			}
			notificationManager.createNotificationChannel( notificationChannel );
			builder = new Notification.Builder( context, notificationChannel.getId() );
		}
		else
		{
			builder = new Notification.Builder( context );
		}

		builder.setLargeIcon( BitmapFactory.decodeResource( context.getResources(), R.drawable.icon ) )
		.setSmallIcon( R.mipmap.notification_small_icon )
		.setContentTitle( intent.getStringExtra( "title" ) )
		.setContentText( intent.getStringExtra( "message" ) )
		.setColor( Color.DKGRAY )
		.setContentIntent( pendingIntent )
		.setAutoCancel( true );

		// Sound is on when the extra is missing. From API 26 the channel's settings govern sound
		// instead, and sound off is set on the channel above.
		if ( intent.getBooleanExtra( "soundOn", true ) )
		{
			builder.setSound( RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) );
		}

		Notification notification = builder.build();
		notificationManager.notify( NOTIFICATION_ID, notification );
	}
}
