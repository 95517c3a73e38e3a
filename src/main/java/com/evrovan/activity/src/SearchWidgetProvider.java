/*
 * Draws the search widget and sends its statistics. onUpdate builds a RemoteViews from the
 * search_widget layout and wires four click targets to PendingIntents. Each of these launches
 * SearchWidgetProviderActivity with a different KEY_GOTO_ACTIVITY value, and the views are then
 * pushed to every instance of this provider. When storage permission is granted, update and delete
 * events also send stat pairs through DataSend.
 */
package com.evrovan.activity.src;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.evrovan.app.PermissionHelper;
import com.evrovan.app.stats.DataSend;
import com.evrovan.utils.DebugLog;

public class SearchWidgetProvider extends AppWidgetProvider {
	private static boolean DEBUG = false;
	private static final String TAG = "SogouWidgetProvider";

	/**
	 * Every click intent carries this value as the key.widget.type extra, so the target screens
	 * can tell that the launch came from this widget.
	 */
	public static final int WIDGET_TYPE_NORMAL = -10001;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		int counter = appWidgetIds.length;
		if (DEBUG) {
			DebugLog.debug(TAG, "onUpdate.");
			DebugLog.info(TAG, "onUpdate counter = " + counter);
		}
		for (int i = 0; i < counter; i++) {
			int appWidgetId = appWidgetIds[i];
			if (DEBUG) {
				DebugLog.info(TAG, "onUpdate appWidgetId = " + appWidgetId);
			}
			// onWidgetUpdate addresses the provider by ComponentName, so each pass refreshes all
			// instances at once, not only appWidgetId.
			onWidgetUpdate(context, appWidgetManager);
		}

		// The stat is sent once per onUpdate call, however many widget ids it carries.
		if (PermissionHelper.isStorageGranted()) {
			DataSend.sendLogPair("1", "101");
		}
	}

	private void onWidgetUpdate(Context context, AppWidgetManager appWidgetManager) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.search_widget);

		initView(context, views);
		ComponentName provider = new ComponentName(context, SearchWidgetProvider.class);
		appWidgetManager.updateAppWidget(provider, views);
	}

	// Each widget element opens its target screen through SearchWidgetProviderActivity.
	private void initView(Context context, RemoteViews views) {

		// Casting the millisecond clock to int keeps only its low 32 bits, so the value may be
		// negative; it only has to differ between the four intents below.
		int requestCode = (int) System.currentTimeMillis();
		Intent intentWebsite = new Intent(context, SearchWidgetProviderActivity.class);
		intentWebsite.putExtra(SearchWidgetProviderActivity.KEY_GOTO_ACTIVITY, SearchWidgetProviderActivity.ACTIVITY_ENTRY);
		intentWebsite.putExtra("key.from", 104);
		intentWebsite.putExtra("key.widget.type", WIDGET_TYPE_NORMAL);

		// PendingIntent matching ignores extras, so four intents for the same activity would
		// collapse into one without distinct request codes. The offsets 1000, 2000, 3000 and 4000
		// keep them apart, and FLAG_UPDATE_CURRENT refreshes the extras when a PendingIntent is
		// reused.
		PendingIntent pendingIntentWebsite = PendingIntent.getActivity(context, requestCode + 1000, intentWebsite,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Intent intentSuggestion = new Intent(context, SearchWidgetProviderActivity.class);
		intentSuggestion.putExtra(SearchWidgetProviderActivity.KEY_GOTO_ACTIVITY, SearchWidgetProviderActivity.ACTIVITY_SUGGESTION);
		intentSuggestion.putExtra("key.from", 6);
		intentSuggestion.putExtra("search.source.from", 6);
		intentSuggestion.putExtra("key.widget.type", WIDGET_TYPE_NORMAL);

		intentSuggestion.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pendingIntentSuggestion = PendingIntent.getActivity(context, requestCode + 2000, intentSuggestion,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Intent intentSpeech = new Intent(context, SearchWidgetProviderActivity.class);
		intentSpeech.putExtra(SearchWidgetProviderActivity.KEY_GOTO_ACTIVITY, SearchWidgetProviderActivity.ACTIVITY_SPEECH);
		intentSpeech.putExtra("key.from", 1003);
		intentSpeech.putExtra("key.widget.type", WIDGET_TYPE_NORMAL);
		intentSpeech.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pendingIntentSpeech = PendingIntent.getActivity(context, requestCode + 3000, intentSpeech,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Intent intentQRcode = new Intent(context, SearchWidgetProviderActivity.class);
		intentQRcode.putExtra(SearchWidgetProviderActivity.KEY_GOTO_ACTIVITY, SearchWidgetProviderActivity.ACTIVITY_QRCODE);
		intentQRcode.putExtra("from", 1002);
		intentQRcode.putExtra("key.widget.type", WIDGET_TYPE_NORMAL);
		intentQRcode.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pendingIntentQRcode = PendingIntent.getActivity(context, requestCode + 4000, intentQRcode,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// The icon opens the entry screen, widget1 the suggestion screen, mike the speech screen
		// and entry_scan the QR scanner.
		views.setOnClickPendingIntent(R.id.icon, pendingIntentWebsite);
		views.setOnClickPendingIntent(R.id.widget1, pendingIntentSuggestion);
		views.setOnClickPendingIntent(R.id.mike, pendingIntentSpeech);
		views.setOnClickPendingIntent(R.id.entry_scan, pendingIntentQRcode);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// The deletion stat is sent before the superclass call, and only when storage permission
		// is granted.
		if (PermissionHelper.isStorageGranted()){
			DataSend.sendLogPair("1", "104");
		}
		super.onDeleted(context, appWidgetIds);
	}
}
