/*
 * Routes push intents started on this service by their action. A notification click is forwarded
 * to the host app, acknowledged to each connected PushService, and then opens a URL or the app.
 * Arrival, payload, bind and connection-state actions are handled only when PushUtils reports push
 * enabled. Incoming extras are copied into new intents limited to the own package and delivered by
 * sendIntent, which prefers the package's ".push.PushReceiveService" and otherwise broadcasts.
 * Connection-state changes are rebroadcast without a package. Any exception during handling is
 * swallowed in dealMessage.
 */
package com.evrovan.udp.push;

import android.app.NotificationManager;
import android.app.Service;
import android.arch.lifecycle.LiveData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.evrovan.udp.push.appinfo.DebugConfig;
import com.evrovan.udp.push.dedup.MessageStore;
import com.evrovan.udp.push.notification.NotificationHelper;
import com.evrovan.udp.push.util.Logger;
import com.evrovan.udp.push.util.PushPrefs;
import com.evrovan.udp.push.util.PushSdkUtil;
import com.evrovan.udp.push.util.PushUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SGPushMessageService extends Service {

	/**
	 * Returns null, so clients that call bindService receive no binder; the service is used only
	 * through startService.
	 */
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Handling runs synchronously on the main thread before the intent is logged; the result
		// of super is returned unchanged.
		dealMessage(this, intent);
		Logger.log("TAG", "SGPushMessageService onStartCommand:" + intent);
		return super.onStartCommand(intent, flags, startId);
	}

	private void dealMessage(Context context, Intent intent) {
		try {
			// A null context or intent does nothing. Any exception below, such as a missing extras
			// bundle or a non-numeric message_key, lands in the catch, which prints only when
			// DebugConfig.debug is set.
			if (context != null && intent != null) {
				String action = intent.getAction();
				// The click is handled before the enabled check, so notification clicks still work
				// when push is disabled; the service then stops itself.
				if ("com.evrovan.pushservice.action.notification.CLICK".equals(action)) {
					// 处理通知点击事件
					dealCommonMsgClick(context, intent);
				}
				// push不能连接，只处理通知点击消息
				if (!PushUtils.isPushServiceEnabled(context)) {
					// stopSelf runs after any click has been processed; every other action is
					// dropped while push is disabled.
					stopSelf();
					return;
				}
				if ("com.evrovan.pushservice.action.notification.SHOW".equals(action)) {
					// 处理通知到达事件
					dealCommonMsgReceive(context, intent);
				} else if ("com.evrovan.pushservice.action.message.RECEIVE".equals(action)) {
					// 处理透传消息到达事件
					dealPayloadMsgReceive(context, intent);
				} else if ("com.evrovan.pushservice.action.bind.RECEIVE".equals(action)) {
					// 处理绑定返回消息
					dealPushBind(context, intent);
				} else if ("com.evrovan.pushservice.action.pushstate.conn".equals(action)) {
					// push连接成功
					dealPushConn(context, true);
				} else if ("com.evrovan.pushservice.action.pushstate.unconn".equals(action)) {
					// push断开连接
					dealPushConn(context, false);
				}

			}
		} catch (Exception e) {
			if (DebugConfig.debug) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebroadcasts the state as an implicit broadcast with no package, so a receiver in any app
	 * registered for the conn or unconn action gets it.
	 */
	private void dealPushConn(Context context, boolean isConnSucced) {
		if (null != context) {
			Intent conIntent = new Intent();
			if (isConnSucced) {
				conIntent.setAction("com.evrovan.pushservice.action.pushstate.conn");
			} else {
				conIntent.setAction("com.evrovan.pushservice.action.pushstate.unconn");
			}
			// setFlags replaces all flags on the intent, which has none set at this point.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				// 对于3.1及其以上版本，加上FLAG_INCLUDE_STOPPED_PACKAGES
				// flag，广播可以投递到已经停止的应用
				conIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}
			context.sendBroadcast(conIntent);
		}
	}

	// 处理push service连接消息
	private void dealPushBind(Context context, Intent intent) {
		if (context != null && intent != null) {
			Logger.log(this, Logger.formatMessage(2,
					"SGPushMessageService.dealPushBind()-tag1"));
			// The SDK version "4.2", the computed priority and then the client id from the bind
			// extras are persisted before the result is forwarded.
			PushPrefs.setSdkVersion(context, "4.2");
			PushPrefs.setPriority(context, PushSdkUtil.calculatePriority(context));

			Logger.log(this, Logger.formatMessage(2,
					"SGPushMessageService.dealPushBind()-tag2"));
			Bundle bundle = intent.getExtras();
			String clientid = bundle.getString("clientid");
			PushPrefs.saveClientId(context, clientid);
			String message = bundle.getString("msg");
			// The bind result is rebuilt with only clientid and msg and restricted to the own
			// package, so sendIntent can try the local PushReceiveService first.
			Intent bindIntent = new Intent("com.evrovan.pushservice.action.bind.RECEIVE");
			Logger.log(this, Logger.formatMessage(2,
					"SGPushMessageService.dealPushBind()-tag3"));
			bindIntent.setPackage(context.getPackageName());
			bindIntent.putExtra("clientid", clientid);
			bindIntent.putExtra("msg", message);

			Logger.log(this, Logger.formatMessage(2,
					"SGPushMessageService.dealPushBind()-tag4"));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				Logger.log(this, Logger.formatMessage(2,
						"SGPushMessageService.dealPushBind()-tag5"));
				bindIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}

			Logger.log(this, Logger.formatMessage(2,
					"SGPushMessageService.dealPushBind()-tag6"));
			sendIntent(context, bindIntent);
		}
	}

	// 处理透传消息
	private void dealPayloadMsgReceive(Context context, Intent intent) {
		if (context != null && intent != null) {
			Logger.log(this, Logger.formatMessage(2,
					"SGPushMessageService.dealPayloadMsgReceive()-tag1"));
			Bundle bundle = intent.getExtras();
			String payload = bundle.getString("payload");
			String taskId = bundle.getString("message_id");
			String times = bundle.getString("send_times");

			// 检测消息重复
			MessageStore messageStore = MessageStore.getInstance(this);
			// checkMsg receives message_id together with send_times; the message is forwarded only
			// when it returns true, and send_times itself is not passed on.
			boolean isMsgNew = messageStore.checkMsg(taskId, times);
			if (isMsgNew) {
				String appId = bundle.getString("app_id");
				// The forwarded intent carries only payload, app_id and message_id, addressed to
				// the own package.
				Intent payloadIntent = new Intent("com.evrovan.pushservice.action.message.RECEIVE");
				Logger.log(this, Logger.formatMessage(2,
						"SGPushMessageService.dealPayloadMsgReceive()-tag2"));
				payloadIntent.setPackage(context.getPackageName());
				payloadIntent.putExtra("payload", payload);
				payloadIntent.putExtra("app_id", appId);
				payloadIntent.putExtra("message_id", taskId);
				Logger.log(this, Logger.formatMessage(2,
						"SGPushMessageService.dealPayloadMsgReceive()-tag3"));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
					Logger.log(this, Logger.formatMessage(2,
							"SGPushMessageService.dealPayloadMsgReceive()-tag4"));
					payloadIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				}

				Logger.log(this, Logger.formatMessage(2,
						"SGPushMessageService.dealPayloadMsgReceive()-tag5"));
				sendIntent(context, payloadIntent);
				Logger.log(this, Logger.formatMessage(2,
						"SGPushMessageService.dealPayloadMsgReceive()-tag6"));
			}
		}
	}

    private void dealCommonMsgReceive(Context context, Intent intent) {
        if (context != null && intent != null) {
			// 判断是否允许通知栏显示
			if (PushPrefs.isNotiDisplay(context)) {
				// handleMessage is given the intent before showNotification is called on the same
				// singleton; nothing is shown when PushPrefs.isNotiDisplay is false.
				NotificationHelper.getInstance().handleMessage(context, intent);
				NotificationHelper.getInstance().showNotification();
			}
        }
    }
	
	//点击消息的处理
	private void dealCommonMsgClick(final Context context, Intent intent) {
		if (context != null && intent != null) {
			Logger.log(this, Logger.formatMessage(2,
					"SGPushMessageService.dealCommonMsgClick()-tag1"));
			// Every extra is read as a string; an absent one stays null and is copied into the
			// click intent as null.
			String appId = intent.getStringExtra("app_id");
			String messageId = intent.getStringExtra("message_id");
			String messageKey = intent.getStringExtra("message_key");
			String url = intent.getStringExtra("url");
			String payLoadString = intent.getStringExtra("payload");
			String title = intent.getStringExtra("title");
			String text = intent.getStringExtra("text");

			Logger.log(this, Logger.formatMessage(2,
					"SGPushMessageService.dealCommonMsgClick()-tag2"));
			// The click is forwarded to the host app, with icon_url read directly from the
			// incoming intent.
			Intent clickIntent = new Intent("com.evrovan.pushservice.action.message.CLICK");
			clickIntent.setPackage(context.getPackageName());
			clickIntent.putExtra("message_id", messageId);
			clickIntent.putExtra("app_id", appId);
			clickIntent.putExtra("payload", payLoadString);
			clickIntent.putExtra("url", url);
			clickIntent.putExtra("title", title);
			clickIntent.putExtra("text", text);
			clickIntent.putExtra("icon_url", intent.getStringExtra("icon_url"));

			Logger.log(this, Logger.formatMessage(2,
					"SGPushMessageService.dealCommonMsgClick()-tag3"));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				Logger.log(this, Logger.formatMessage(2,
						"SGPushMessageService.dealCommonMsgClick()-tag4"));
				clickIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}

			Logger.log(this, Logger.formatMessage(2,
					"SGPushMessageService.dealCommonMsgClick()-tag5"));
			sendIntent(context, clickIntent);
			Logger.log(this, Logger.formatMessage(2,
					"SGPushMessageService.dealCommonMsgClick()-tag6"));
			// 通知PushService发送点击回执
			final Intent clickAckIntent = new Intent("com.evrovan.pushservice.action.notification.CLICK_ACK");
			// The acknowledgement carries only app_id and message_id; its target component is set
			// per package inside the observer.
			clickAckIntent.putExtra("app_id", appId);
			clickAckIntent.putExtra("message_id", messageId);

			Logger.log(this, Logger.formatMessage(2,
					"SGPushMessageService.dealCommonMsgClick()-tag7"));
			// The connection app lists arrive asynchronously through LiveData. observeForever
			// keeps the observer until it removes itself, and LiveData requires this call on the
			// main thread.
			final LiveData liveData = PushUtils.getPushConnectionApps(context);
			liveData.observeForever(new PushHelper.ListPairObserver() {
				@Override
				public void onPairChanged(@Nullable Pair<List<String>, List<String>> listListPair) {
					// oldApps and newApps are inherited from PushHelper.ListPairObserver and are
					// read below after super.onPairChanged has run.
					super.onPairChanged(listListPair);

					Logger.log(SGPushMessageService.this, Logger.formatMessage(2,
							"SGPushMessageService.dealCommonMsgClick()-tag8"));
					// The observer stays registered until an update has both lists non-null, so
					// earlier partial updates also send acknowledgements.
					if (null != oldApps && null != newApps) {
						//判断标记位，取到数据后移除监听
						liveData.removeObserver(this);
					}

					if (listListPair.first != null) {
						Logger.log(SGPushMessageService.this, Logger.formatMessage(2,
								"SGPushMessageService.dealCommonMsgClick()-tag9"));
						// Each package in the list gets the same acknowledgement intent,
						// retargeted by an explicit start to that package's PushService class.
						for (int i = 0; i < oldApps.size(); i++) {
							Logger.log(SGPushMessageService.this, Logger.formatMessage(2,
									"SGPushMessageService.dealCommonMsgClick()-tag10"));
							final ComponentName name = new ComponentName(oldApps.get(i),
									PushService.class.getName());
							clickAckIntent.setComponent(name);
							context.startService(clickAckIntent);
						}
						Logger.log(SGPushMessageService.this, Logger.formatMessage(2,
								"SGPushMessageService.dealCommonMsgClick()-tag11"));
					}
					if (listListPair.second != null) {
						Logger.log(SGPushMessageService.this, Logger.formatMessage(2,
								"SGPushMessageService.dealCommonMsgClick()-tag9"));
						// Same loop for the second list, so a package present in both lists is
						// started twice.
						for (int i = 0; i < newApps.size(); i++) {
							Logger.log(SGPushMessageService.this, Logger.formatMessage(2,
									"SGPushMessageService.dealCommonMsgClick()-tag10"));
							final ComponentName name = new ComponentName(newApps.get(i),
									PushService.class.getName());
							clickAckIntent.setComponent(name);
							context.startService(clickAckIntent);
						}
						Logger.log(SGPushMessageService.this, Logger.formatMessage(2,
								"SGPushMessageService.dealCommonMsgClick()-tag11"));
					}
				}
			});

			// 点击消息之后，应该取消掉此条消息
			Logger.log(this, Logger.formatMessage(2,
					"SGPushMessageService.dealCommonMsgClick()-tag12"));
			// This runs right after the observer is registered, without waiting for the
			// acknowledgements. cancel uses the package name as the tag and the parsed message_key
			// as the id. A null or non-numeric key throws NumberFormatException, which skips the
			// rest of the click handling, including the URL or app launch.
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(context.getPackageName(), Integer.parseInt(messageKey));
			Logger.log(this, Logger.formatMessage(2,
					"SGPushMessageService.dealCommonMsgClick()-tag13"));
			// 如果URL域不为空，打开浏览器访问URL域指定的网页
			if (!TextUtils.isEmpty(url)) {
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}
				Uri webUri = Uri.parse(url); // 待浏览器打开的网页
				Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, webUri);
				// NEW_TASK is required to start an activity from a Service context.
				openUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				int flags = PackageManager.GET_ACTIVITIES;
				List<ResolveInfo> acTivities = context.getPackageManager().queryIntentActivities(
						openUrlIntent, flags);
				// The activity starts only when at least one activity resolves the view intent;
				// otherwise the click opens nothing.
				if (acTivities != null && acTivities.size() > 0) {
					context.startActivity(openUrlIntent);
				}
			} else {
				// 如果没有URL,则打开应用
				startApp(context);
			}
		}
	}

	/**
	 * If the package declares its ".push.PushReceiveService", getServiceInfo succeeds and nothing
	 * is launched, because sendIntent already started that service with the click. Otherwise the
	 * lookup throws, and the catch decides in the background whether to launch the app.
	 */
	private void startApp(final Context context) {
		try {
			context.getPackageManager().getServiceInfo(
					new ComponentName(context.getPackageName(), context.getPackageName()
							+ ".push.PushReceiveService"), PackageManager.GET_META_DATA);
		} catch (Exception e) {
			final Intent intent = new Intent("com.evrovan.pushservice.action.message.CLICK");
			final PackageManager packageManager = context.getPackageManager();
			AsyncTask<Void, Void, List<ResolveInfo>> task = new AsyncTask<Void, Void, List<ResolveInfo>>(){

				@Override
				protected List<ResolveInfo> doInBackground(Void... params) {
					// queryBroadcastReceivers runs off the main thread; onPostExecute then handles
					// the result on the main thread.
					return packageManager.queryBroadcastReceivers(intent, 0);
				}

				@Override
				protected void onPostExecute(List<ResolveInfo> receivers) {
					handleReceivers(receivers);
				}

				// The app is launched through its launcher intent only if no receiver for the
				// click action belongs to this package; a null launch intent, meaning no launcher
				// activity, launches nothing.
				private void handleReceivers(List<ResolveInfo> receivers) {
					boolean hasReceiver = false;
					if (receivers != null && receivers.size() > 0) {
						for (ResolveInfo resolveInfo : receivers) {
							String packageName = resolveInfo.activityInfo.packageName;
							if (context.getPackageName().equals(packageName)) {
								hasReceiver = true;
								break;
							}
						}
					}
					if (!hasReceiver) {
						Intent it = context.getPackageManager().getLaunchIntentForPackage(
								context.getPackageName());
						if (null != it) {
							context.startActivity(it);
						}
					}
				}
			};

			// From API 11 the task runs on the thread pool executor instead of the serial default.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				task.execute();
			}
		}
	}

	/**
	 * An intent without a package is broadcast directly. With a package such as "com.example.app",
	 * the service "com.example.app.push.PushReceiveService" is looked up. If it is declared, the
	 * intent is made explicit to it and started; if getServiceInfo throws because it is absent,
	 * the same intent is broadcast instead.
	 */
	private void sendIntent(Context context, Intent intent) {
		if (intent != null && context != null) {
			if (intent.getPackage() == null){
				Logger.log(context, "SGPushMessageService.sendIntent.1");
				context.sendBroadcast(intent);
			} else {
				try {
					Logger.log(context, "SGPushMessageService.sendIntent.2");
					context.getPackageManager().getServiceInfo(
							new ComponentName(intent.getPackage(), intent.getPackage()
									+ ".push.PushReceiveService"), PackageManager.GET_META_DATA);
					Logger.log(context, "SGPushMessageService.sendIntent.3");
					// setClassName with a Context takes the component package from that context
					// and uses the intent's package only as the class-name prefix.
					intent.setClassName(context, intent.getPackage() + ".push.PushReceiveService");
					context.startService(intent);
				} catch (Exception e) {
					Logger.log(context,"SGPushMessageService.sendIntent.4");
					context.sendBroadcast(intent);
				}
			}
		}
	}

	/**
	 * Returns the named value converted with toString. It returns an empty string when the object
	 * or name is null, when the key is missing or JSON null, or when get throws.
	 */
	private String parseItem(JSONObject jObject, String strName) {
		String strRet = "";
		if (jObject == null || strName == null) {
			return strRet;
		}
		if (!jObject.isNull(strName)) {
			try {
				strRet = jObject.get(strName).toString();
			} catch (JSONException jex) {
				if (DebugConfig.debug)
					jex.printStackTrace();
			}
		}
		return strRet;
	}

}
