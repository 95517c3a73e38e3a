/*
 * Shows a full-screen card over the lock screen for one push message, built from a JSON string and
 * two serialized objects carried in the launching Intent. onCreate reads the extras, sets window
 * flags so the card appears above the keyguard, paints the device wallpaper as backdrop, then
 * fills either a single card or a multiple card (a header plus up to three article rows) chosen by
 * card_style, along with the clock, date and weekday. Each tap or slide that leaves the card sends
 * a stat, blanks the three push_rich_media_* keys in KeyValueStore2 and finishes. onNewIntent
 * reloads content and date from the new extras. Impression stats are sent once per message id,
 * remembered in the push prefs.
 */
package com.evrovan.activity.src.push.richmedia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.activity.src.R;
import com.evrovan.activity.src.binding.ItemPushRichMediaCardMultipleBinding;
import com.evrovan.activity.src.binding.ItemPushRichMediaCardSingleBinding;
import com.evrovan.activity.src.binding.PushRichMediaBinding;
import com.evrovan.activity.src.push.PushItem;
import com.evrovan.activity.src.push.PushMessageWrapper;
import com.evrovan.activity.src.push.PushReporter;
import com.evrovan.activity.src.push.PushSource;
import com.evrovan.activity.src.push.XiaomiPushHelper;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.udp.push.PushHelper;
import com.evrovan.utils.DensityUtils;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushRichMediaActivity extends BaseActivity {
	private PushRichMediaBinding mBinding;
	private ItemPushRichMediaCardSingleBinding mSingleBinding;
	private ItemPushRichMediaCardMultipleBinding multipleBinding;
	private PushItem mPayloadMessage;
	private PushSource mPushClickItem;
	private String mPushContent;
	private int screenWidth, screenHeight;

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity, such as a service or
	 * receiver, because Android requires a new task when starting an activity from such a context.
	 * The three extra keys must match the ones read back in getIntentData.
	 */
	public static void startActivity(Context context, PushItem payloadMessage, PushSource pushClickItem, String pushJson) {
		Intent intent = new Intent(context, PushRichMediaActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("payloadMessage", payloadMessage);
		intent.putExtra("pushClickItem", pushClickItem);
		intent.putExtra("pushJson", pushJson);
		context.startActivity(intent);
	}

	/**
	 * Treats a screen that is off as locked, using the PowerManager from the application instance.
	 */
	public static final boolean isScreenLocked(Context c) {
		PowerManager pm = (PowerManager) SogouApplication.getInstance().getSystemService(Context.POWER_SERVICE);
		return !pm.isScreenOn();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStartPV(false);
		getIntentData(getIntent());
		// These flags let the window show above the keyguard, dismiss a non-secure keyguard and
		// turn the screen on when it appears.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		mBinding = DataBindingUtil.setContentView(this, R.layout.activity_push_rich_media);
		mSingleBinding = mBinding.cardSingle;
		multipleBinding = mBinding.cardMultiple;

		// Order matters: setWallpaper and the init calls use mBinding and the card bindings
		// assigned just above, and initContent needs the extras read by getIntentData.
		setWallpaper();
		initContent();
		initDateAndTime();
		initListener();

		// The receiver is registered for screen-off here and unregistered in onDestroy, so the two
		// calls must stay paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mReceiver, filter);
	}

	private void getIntentData(Intent intent) {
		mPayloadMessage = (PushItem) intent.getSerializableExtra("payloadMessage");
		mPushClickItem = (PushSource) (intent.getSerializableExtra("pushClickItem"));
		// Holds the card JSON that initContent parses.
		mPushContent = (String) intent.getExtras().get("pushJson");
	}

	@Override
	protected void setImmersionBar() {
		super.setImmersionBar();
		if (mImmersionBar != null) {
			mImmersionBar.fitsSystemWindows(false).statusBarDarkFont(false, 0.2f).keyboardEnable(true).navigationBarEnable(false).transparentStatusBar()
					.init();
		}
		// On API 23 and below the date block's top margin becomes 67dp minus the status bar
		// height; for example at density 3, 201px minus a 72px status bar gives 129px.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
			int statusHight =  ScreenUtils.getStatusBarHeight(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBinding.rlDate.getLayoutParams());
			params.topMargin = DensityUtils.dip2px(this, 67.0f) - statusHight;
			mBinding.rlDate.setLayoutParams(params);
		}
	}

	@SuppressLint("InvalidWakeLockTag")
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		updateNotification(intent);
		// When the screen is off, acquiring a bright wake lock with ACQUIRE_CAUSES_WAKEUP turns it
		// on, and releasing it right away hands control back to the normal screen timeout.
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		if (!powerManager.isScreenOn()) {
			PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
			wakeLock.acquire();
			wakeLock.release();
		}
	}

	private void updateNotification(Intent intent) {
		getIntentData(intent);
		initContent();
		initDateAndTime();
	}

	/**
	 * Stores the display size in fields for compressBitmap; if the wallpaper drawable is not a
	 * BitmapDrawable the cast throws and the catch paints the push_default_bg colour instead.
	 */
	private void setWallpaper() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		try {
			WallpaperManager wallManager = WallpaperManager.getInstance(this);
			Bitmap wallBitmap = ((BitmapDrawable) wallManager.getDrawable()).getBitmap();
			Bitmap bitmap = compressBitmap(wallBitmap, screenWidth, screenHeight);
			if (mBinding.ivDesktop != null && bitmap != null) {
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				mBinding.ivDesktop.setBackgroundDrawable(drawable);
			}
		} catch (Exception e) {
			if (mBinding.ivDesktop != null) {
				mBinding.ivDesktop.setBackgroundColor(getResources().getColor(R.color.push_default_bg));
			}
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when no payload object arrived. card_style 1 selects the multiple card; any
	 * other value, including a missing key (optInt returns 0), selects the single card. showStat
	 * runs even after a JSON error, with cardStyle still 0.
	 */
	private void initContent() {
		if (mPayloadMessage != null) {
			int cardStyle = 0;
			try {
				JSONObject object = new JSONObject(mPushContent);
				String title = object.optString("title");
				String btnText = object.optString("btn_text");
				if (TextUtils.isEmpty(title)) {
					deleteUnlockMessage();
					finish();
				}
				cardStyle = object.optInt("card_style");
				if (cardStyle == 1) {
					setMultipleCardData(object);
				} else {
					setSingleCardData(object, btnText);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			showStat(cardStyle);
		}
	}

	/**
	 * Swaps visibility to the single card; when btn_text is empty the button keeps its layout
	 * text.
	 */
	private void setSingleCardData(JSONObject object, String btnText) {
		multipleBinding.rootLayout.setVisibility(View.GONE);
		mSingleBinding.rootLayout.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(btnText)) {
			mSingleBinding.button.setText(btnText);
		}
		setItemContents(mSingleBinding.rootLayout, mSingleBinding.title, mSingleBinding.photo, object, true);
	}

	/**
	 * An empty or missing article_list clears the stored message and closes. The header is filled
	 * from the top-level object, then rows from the first three articles only; with five articles,
	 * indexes 0 to 2 fill rows 1 to 3 and the rest are ignored.
	 */
	private void setMultipleCardData(JSONObject object) {
		JSONArray jsonArray = object.optJSONArray("article_list");
		if (ListUtils2.isJsonArrayEmpty(jsonArray)) {
			deleteUnlockMessage();
			finish();
			return;
		}
		if (jsonArray.length() == 1 && TextUtils.isEmpty(jsonArray.optJSONObject(0).optString("title"))) {
			deleteUnlockMessage();
			finish();
		}
		multipleBinding.rootLayout.setVisibility(View.VISIBLE);
		mSingleBinding.rootLayout.setVisibility(View.GONE);
		setItemContents(multipleBinding.topLayout, multipleBinding.title, multipleBinding.photo, object, true);
		for (int i = 0; i < jsonArray.length() && i < 3; i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			switch (i) {
				case 0:
					setItemContents(multipleBinding.contentLayout1, multipleBinding.itemTitle1, multipleBinding.itemPhoto1, jsonObject, false);
					break;
				case 1:
					setItemContents(multipleBinding.contentLayout2, multipleBinding.itemTitle2, multipleBinding.itemPhoto2, jsonObject, false);
					break;
				case 2:
					setItemContents(multipleBinding.contentLayout3, multipleBinding.itemTitle3, multipleBinding.itemPhoto3, jsonObject, false);
					break;
			}
		}
	}

	/**
	 * An empty title returns before anything is set, leaving the layout's visibility as it was.
	 * For page_type 2 the article_info JSON is parsed into a NewsEntity and a tap opens the
	 * reading screen; a missing or unparsable article falls back to a title search. Any other
	 * page_type opens url on tap, or falls back to a title search when url is empty. Each tap path
	 * sends clickStat, blanks the stored message and finishes.
	 */
	private void setItemContents(RelativeLayout layout, TextView titleView, SimpleDraweeView photoView, JSONObject object, boolean isTop) {
		String title = object.optString("title");
		if (TextUtils.isEmpty(title)) return;
		layout.setVisibility(View.VISIBLE);
		int pageType = object.optInt("page_type");
		titleView.setText(title);
		if (pageType == 2) {
			final String articleJson = object.optString("article_info");
			if (TextUtils.isEmpty(articleJson)) {
				defaultIntent(layout, title);
			} else {
				final NewsEntity newsEntity = NewsEntity.fromJsonString(articleJson);
				if (newsEntity != null) {
					setItemImage(photoView, isTop, newsEntity.getFirstImage());
					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							WeixinHeadlineReadFirstActivity.gotoWeixinReadActivity(PushRichMediaActivity.this, newsEntity, 1);
							clickStat();
							deleteUnlockMessage();
							finish();
						}
					});
				} else {
					defaultIntent(layout, title);
				}
			}
		} else {
			final String url = object.optString("url");
			String iconUrl = object.optString("iconurl");
			setItemImage(photoView, isTop, iconUrl);
			if (!TextUtils.isEmpty(url)) {
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickStat();
						SogouSearchActivity.openUrl(PushRichMediaActivity.this, url, 16);
						deleteUnlockMessage();
						finish();
					}
				});
			} else {
				defaultIntent(layout, title);
			}
		}
	}

	/**
	 * Without an icon URL the header photo stays visible while a row photo is hidden, so rows
	 * collapse to text only.
	 */
	private void setItemImage(SimpleDraweeView photoView, boolean isTop, String iconUrl) {
		if (!TextUtils.isEmpty(iconUrl)) {
			photoView.setImageURI(iconUrl);
		} else {
			photoView.setVisibility(isTop ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Fallback tap action: searches for the item's title with the same 16 argument used by the
	 * other entries.
	 */
	private void defaultIntent(RelativeLayout layout, final String title) {
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickStat();
				SogouSearchActivity.gotoSearch(PushRichMediaActivity.this, title, 16);
				deleteUnlockMessage();
				finish();
			}
		});
	}

	/**
	 * Each of time, date and weekday is hidden when its string is empty. Tapping the date block
	 * logs "0" when the multiple card is showing and "1" otherwise, the same split the other stat
	 * calls use, then searches for today's date text.
	 */
	private void initDateAndTime() {
		try {
			if (!TextUtils.isEmpty(getTime())) {
				mBinding.tvTime.setText(getTime());
			} else {
				mBinding.tvTime.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(getDate())) {
				mBinding.tvDate.setText(getDate());
			} else {
				mBinding.tvDate.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(getWeek())) {
				mBinding.tvWeek.setText(getWeek());
			} else {
				mBinding.tvWeek.setVisibility(View.GONE);
			}
			mBinding.rlDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (multipleBinding.rootLayout.getVisibility() == View.VISIBLE) {
						DataSend.sendLogWithValue("29", "51", "0");
					} else {
						DataSend.sendLogWithValue("29", "51", "1");
					}
					// The literal fallback is used only when getDate returns an empty string.
					SogouSearchActivity.gotoSearch(PushRichMediaActivity.this, TextUtils.isEmpty(getDate()) ? "1月1日" : getDate(), 16);
					deleteUnlockMessage();
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sliding the view away and each card's close button all log a stat, blank the stored message
	 * and finish; the close buttons log "1" for the single card and "0" for the multiple card.
	 */
	private void initListener() {
		mBinding.slidingView.setSlidingTipListener(new SlidingView.SlidingTipListener() {
			@Override
			public void onClosed() {
				if (multipleBinding.rootLayout.getVisibility() == View.VISIBLE) {
					DataSend.sendLogWithValue("29", "53", "0");
				} else {
					DataSend.sendLogWithValue("29", "53", "1");
				}
				deleteUnlockMessage();
				finish();
			}
		});

		mSingleBinding.ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DataSend.sendLogWithValue("29", "50", "1");
				deleteUnlockMessage();
				finish();
			}
		});

		multipleBinding.ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataSend.sendLogWithValue("29", "50", "0");
				deleteUnlockMessage();
				finish();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(-1, -1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back or home blanks the stored message but still lets the superclass handle the key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				|| event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
			deleteUnlockMessage();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Writes empty strings to the stored click item, content and payload keys.
	 */
	private void deleteUnlockMessage() {
		KeyValueStore2.getInstance().putString("push_rich_media_clickitem", "");
		KeyValueStore2.getInstance().putString("push_rich_media_content", "");
		KeyValueStore2.getInstance().putString("push_rich_media_payload", "");
	}

	private void showStat(int cardStyle) {
		// Sends the impression only when this message id differs from the one last saved under
		// key.rich.unlock.pre.mid (default 0). The id is saved first, so a repeat delivery of the
		// same message through onNewIntent sends nothing. cardStyle 0 logs "1", any other style
		// logs "0".
		if (mPayloadMessage != null && mPayloadMessage.getMessageId() != PrefManager.getPushPref().getLong("key.rich.unlock.pre.mid", 0L)) {
			PrefManager.getPushPref().putLong("key.rich.unlock.pre.mid", mPayloadMessage.getMessageId());
			if (cardStyle == 0) {
				DataSend.sendLogWithValue("29", "49", "1");
			} else {
				DataSend.sendLogWithValue("29", "49", "0");
			}
			if (mPayloadMessage.getPbS() == 1) {
				PushReporter.reportRichUnlockEvent(mPayloadMessage.getSource(), mPayloadMessage.getAppendix(), PushMessageWrapper.sourceNameOf(mPushClickItem.type));
			}
		}
	}

	/**
	 * Logs the tap with the same card split, reports the source when getPbS is 1, then
	 * acknowledges the click to the delivering push channel.
	 */
	private void clickStat() {
		if (multipleBinding.rootLayout.getVisibility() == View.VISIBLE) {
			DataSend.sendLogWithValue("29", "52", "0");
		} else {
			DataSend.sendLogWithValue("29", "52", "1");
		}
		if (mPayloadMessage != null && mPayloadMessage.getPbS() == 1) {
			PushReporter.reportSource(mPayloadMessage.getSource(), mPayloadMessage.getAppendix());
		}
		executeOKClickToPushPlatform();
	}

	/**
	 * Chooses the acknowledgement by PushSource.type: 3 goes to XiaomiPushHelper with the message
	 * id; 2 rebuilds a UMessage from rawPayload and calls UTrack.trackMsgClick, skipping it if the
	 * JSON fails to parse; 1 calls PushHelper.sendClickAck. A null item or any other type sends
	 * nothing.
	 */
	private void executeOKClickToPushPlatform() {
		if (mPushClickItem == null) {
			return;
		}
		switch (mPushClickItem.type) {
			case 3:
				XiaomiPushHelper.reportXiaomiClick(getApplicationContext(), mPushClickItem.messageId);
				break;
			case 2:
				UMessage umessage = null;
				try {
					umessage = new UMessage(new JSONObject(mPushClickItem.rawPayload));
				} catch (Exception e) {
				}
				if (umessage != null) {
					UTrack.getInstance(getApplicationContext()).trackMsgClick(umessage);
				}
				break;
			case 1:
				PushHelper.sendClickAck(this, mPushClickItem.payloadTitle, mPushClickItem.payloadContent);
				break;
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (context != null && intent != null) {
				if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	protected boolean onBackKeyDown() {
		return super.onBackKeyDown();
	}

	/**
	 * Crops only when the bitmap is larger than the screen in both dimensions, keeping the
	 * horizontal centre and the top edge. A 1440x2560 wallpaper on a 1080x1920 screen gives x =
	 * (1440 - 1080) / 2 = 180, so the 1080x1920 crop starts at (180, 0). Otherwise, or on any
	 * error, the original bitmap is returned.
	 */
	private Bitmap compressBitmap(Bitmap bitmap, int width, int height) {

		Bitmap result = bitmap;
		if (bitmap == null) {
			return null;
		}

		try {
			if (width < bitmap.getWidth() && height < bitmap.getHeight()) {
				int x = (bitmap.getWidth() - width) / 2;
				int y = 0;
				result = Bitmap.createBitmap(bitmap, x, y, width, height);
			}
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Reads DAY_OF_WEEK in GMT+8, where Calendar numbers Sunday 1 through Saturday 7, and appends
	 * the matching day character to the prefix.
	 */
	private String getWeek() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String week = "星期";
		if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
			week = week + "日";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 2) {
			week = week + "一";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 3) {
			week = week + "二";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 4) {
			week = week + "三";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 5) {
			week = week + "四";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 6) {
			week = week + "五";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 7) {
			week = week + "六";
		}
		return week;
	}

	/**
	 * Month and day as two-digit numbers, using the calendar's default time zone.
	 */
	private String getDate() {
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		return (String) DateFormat.format("MM月dd日", c);
	}

	/**
	 * Hour and minute formatted in GMT+8.
	 */
	private String getTime() {
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		return (String) DateFormat.format("kk:mm", c);
	}

}
