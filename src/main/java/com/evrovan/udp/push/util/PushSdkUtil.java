/*
 * Provides the SDK's cross-app helpers. It finds every installed package with a receiver for the
 * push action, reads those packages' settings through package contexts, and decides by priority
 * arbitration whether this app or another one wins. Results are delivered through LiveData. The
 * receiver query can run on an AsyncTask, and the per-app config callbacks are registered on the
 * main handler. checkPushEnabled first gets a local priority, then arbitrateService compares it
 * with each rival's config from ConfigManager. The result is decided by the first rival that beats
 * this app, or by the last rival to report. calculatePriority links arbitration to the manifest
 * checks in isPushConfigValid.
 */
package com.evrovan.udp.push.util;

import android.Manifest;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.evrovan.udp.push.ConfigRetriever;
import com.evrovan.udp.push.PushService;
import com.evrovan.udp.push.PushSdk;
import com.evrovan.udp.push.appinfo.DebugConfig;
import com.evrovan.udp.push.config.ConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * SDK相关的各种工具方法，包括获取其他应用，绑定，仲裁等逻辑
 * 
 * 
 */
public class PushSdkUtil {

	/**
	 * Runs the query synchronously on the calling thread. It returns every broadcast receiver for
	 * action com.evrovan.pushservice.action.METHOD across installed packages, this app included,
	 * and null for a null context.
	 */
	public static final List<ResolveInfo> queryActionReceivers(Context context) {
		if (context == null) {
			return null;
		}
		List<ResolveInfo> receivers = null;
		Intent intent = new Intent("com.evrovan.pushservice.action.METHOD");
		receivers = context.getPackageManager().queryBroadcastReceivers(intent,
				0);
		return receivers;
	}

	/**
	 * Runs the same query off the calling thread and delivers the list through the returned
	 * LiveData exactly once.
	 */
	public static final LiveData<List<ResolveInfo>> queryActionReceiversLive(Context context) {
		MutableLiveData<List<ResolveInfo>> result = new MutableLiveData<>();
		if (context == null) {
			// A null context still posts one value, null, so observers such as findBoundPackage
			// always get a callback.
			result.postValue(null);
		} else {
			AsyncTask<Void, Void, List<ResolveInfo>> queryTask = new AsyncTask<Void, Void, List<ResolveInfo>>() {
				@Override
				protected List<ResolveInfo> doInBackground(Void... params) {
					Intent intent = new Intent("com.evrovan.pushservice.action.METHOD");
					return context.getPackageManager().queryBroadcastReceivers(intent, 0);
				}

				@Override
				protected void onPostExecute(List<ResolveInfo> resolveInfos) {
					// onPostExecute runs on the main thread; postValue then hands the list to
					// observers.
					result.postValue(resolveInfos);
				}
			};
			// From HONEYCOMB on, AsyncTask.execute uses a serial executor. THREAD_POOL_EXECUTOR
			// lets this query run without waiting behind other queued tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				queryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				queryTask.execute();
			}
		}
		return result;
	}

	/**
	 * 对包名进行编码
	 */
	public static String encodePackageNames(List<ResolveInfo> receivers) {
		// Joins the package names with commas and encodes the result. For example, receivers from
		// a.b and c.d give "a.b,c.d," and then "a.b,c.d", which StringCodec encodes. A null list
		// returns null.
		if (receivers == null) {
			return null;
		}
		String pnamesString = "";
		for (ResolveInfo resolveInfo : receivers) {
			if (resolveInfo != null) {
				pnamesString += resolveInfo.activityInfo.packageName + ",";
			}
		}
		// An empty list or all-null entries leave "", which is returned unencoded. Any real name
		// plus its comma has length above 1, so the trailing comma is always stripped before
		// encoding.
		if (pnamesString != null && pnamesString.length() > 1) {
			pnamesString = pnamesString.substring(0, pnamesString.length() - 1);
			// getBytes() uses the platform default charset.
			pnamesString = StringCodec.encode(pnamesString.getBytes(),
					StringCodec.DEFAULT_KEY);
		}
		return pnamesString;
	}

	public static String getEncodedPackageNames(Context context) {
		if (context == null) {
			return null;
		}

		// Returns null for a null context, and otherwise the encoded names of every receiving
		// package.
		return encodePackageNames(queryActionReceivers(context));
	}

	/**
	 * 清除绑定的Sharedpreferences
	 */
	public static void clearBindPrefs(Context context) {
		// Removes every key from "<pkg>.push_service_setting_bind", the second file checked by
		// getPrefsLastModified.
		SharedPreferences sp = PushPrefs.getPackagePrefs(context, "push_service_setting_bind");
		SharedPreferences.Editor edit = sp.edit();
		edit.clear().apply();
	}

	/**
	 * Scans the receiving packages for one whose appid matches appId. The appid comes from that
	 * package's push_service_setting prefs, or otherwise from its manifest metadata. Along the way
	 * it records appid-to-package pairs it has not seen before. Returns null when receivers or
	 * context is null, or when no package matches.
	 */
	private static String findPackageByAppId(String appId, Context context, List<ResolveInfo> receivers) {
		String arbitrateApp = null;
		if (receivers == null || context == null){
			return arbitrateApp;
		}

		Iterator<ResolveInfo> it = receivers.iterator();
		// New appid-to-package pairs are put into the map returned by PushSdk; for each appid, the
		// first package found is kept.
		HashMap<String, String> appIdMap = PushSdk.getInstance(context).getPackageNames();
		while (it.hasNext()) {
			try {
				ResolveInfo rinfo = it.next();
				if (rinfo != null) {
					String pname = rinfo.activityInfo.packageName;
					// createPackageContext throws when the package is gone; the catch below then
					// skips only that receiver.
					Context pc = context.createPackageContext(pname,
							Context.CONTEXT_RESTRICTED);
					if (pc != null) {
						SharedPreferences sp = PushPrefs.getPrefs(
								pc, pname, "push_service_setting");

						String aapId = sp.getString("appid", null);
						if (TextUtils.isEmpty(aapId)) {
							// Fallback to manifest metadata. A missing int key gives 0, so aapId
							// becomes "0" and is never empty after this step. A null metaData
							// throws, and the receiver is skipped.
							aapId = pc.getPackageManager()
									.getApplicationInfo(pname,
											PackageManager.GET_META_DATA).metaData
									.getInt("appid", 0)
									+ "";
						}

						if (!TextUtils.isEmpty(aapId)){
							if (aapId.equals(appId)) {
								// The loop does not break, so if several packages carry the same
								// appid, the last one in the list is returned.
								arbitrateApp = pname;
							}
							if (!appIdMap.containsKey(aapId)) {
								appIdMap.put(aapId, pname);
							}
						}
					}
				}
			} catch (Exception e) {
				if (DebugConfig.DEBUG) {
					e.printStackTrace();
				}
			}
		}

		return arbitrateApp;
	}

	/**
	 * Must run on the main thread, because setValue and observeForever require it. An empty appId
	 * or null context sets null immediately. Otherwise the value arrives after the asynchronous
	 * receiver query.
	 */
	@MainThread
	public static final LiveData<String> findBoundPackage(final String appId , final Context context) {
		final MutableLiveData<String> result = new MutableLiveData<>();
		if (TextUtils.isEmpty(appId) || context == null){
			result.setValue(null);
		}else{
			final LiveData<List<ResolveInfo>> liveData = queryActionReceiversLive(context);
			liveData.observeForever(new Observer<List<ResolveInfo>>() {
				@Override
				public void onChanged(@Nullable List<ResolveInfo> resolveInfos) {
					// The observer is removed before anything else, so it fires once and does not
					// keep the query LiveData observed. The package scan then runs on the main
					// thread.
					liveData.removeObserver(this);
					result.setValue(findPackageByAppId(appId,context,resolveInfos));
				}
			});
			/*返回的数据为PackageName*/
		}
		return result;
	}


	/**
	 * 仲裁服务是否开启
	 */
	public static LiveData<Boolean> checkPushEnabled(Context context,Handler handler) {
		final MutableLiveData<Boolean> result = new MutableLiveData<>();
		if(context==null){
			result.postValue(true);
		}else{
			try {
				SharedPreferences sp = PushPrefs.getPackagePrefs(context,
						"push_service_setting");
				// A stored priority of 0 means it has not been computed yet, so it is computed and
				// persisted. A -1 from an invalid config is stored too, and because it is not 0 it
				// is reused on later calls.
				long priority = sp.getLong("priority", 0);
				if (priority == 0) {
					priority = calculatePriority(context);
					sp.edit().putLong("priority", priority).apply();
				}
				ApplicationInfo ai = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				// The manifest PushServiceEnabledDefault value (true if absent) is the fallback
				// for the stored push_service_enabled key. If that resolves to false, true is
				// posted and arbitration is skipped. Without metadata this check is skipped.
				if (ai != null && ai.metaData != null) {
					boolean metadata = ai.metaData.getBoolean("PushServiceEnabledDefault",
							true);
						if (!PushPrefs.isPushServiceEnabled(context,metadata)) {
							result.postValue(true);
							return result;
						}
				}

/*仲裁的结果为异步结果*/
				List<ResolveInfo> receivers = queryActionReceivers(context);
				// arbitrateService posts the result later, possibly from main-thread config
				// callbacks after this method has returned.
				arbitrateService(context, receivers,result,priority);

			} catch (Exception e) {
				// Any exception here, such as a failed lookup of this app's own ApplicationInfo,
				// posts true.
				result.postValue(true);
			}
		}
		return result;
	}

	/**
	 * Compares localPriority against every other receiving package. It posts true as soon as one
	 * rival has a higher priority or wins the version tie-break. It posts false when there are no
	 * rivals, when only 0 or 1 receivers exist, or when the last rival to report was disabled or
	 * lost.
	 */
	private static void arbitrateService(final Context context, List<ResolveInfo> receivers, final MutableLiveData<Boolean> result, final long localPriority) {
		try {
			Pair<List<ResolveInfo>, List<ResolveInfo>> receiverSplits = PushUtils
					.partitionByConnectionType(context, receivers);
			// A null partition posts true and ends arbitration.
			if (receiverSplits == null) {
				result.postValue(true);
				return ;
			}
			/** 当没有可用的应用时，设置成开启服务 */
			if (receiverSplits != null) {
				int size = receiverSplits.first.size()
						+ receiverSplits.second.size();
				// Counts both lists. With 0 or 1 receivers, for example this app alone, false is
				// posted without looking at configs.
				if (size <= 1) {
					result.postValue(false);
					return ;
				}
			}
			/* 若有两个及以上应用开启了push服务，就进行优先级判断 */
			final Set<String> remaining = new HashSet<>();
			List<Pair<Context,ApplicationInfo>> allContexts = new ArrayList<>();
			final String thisPackageName = context.getPackageName();

			for (ResolveInfo app : receiverSplits.second) {
				String packageName = app.activityInfo.packageName;
				// Only the second list supplies rivals, and this app's own package is skipped. A
				// failing createPackageContext or getApplicationInfo throws to the outer catch,
				// which posts true and ends arbitration.
				if (!thisPackageName.equals(packageName)) {
					Context packageContext = context.createPackageContext(packageName,
							Context.CONTEXT_RESTRICTED);
					if (packageContext != null) {
						ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageContext.getPackageName(),
								PackageManager.GET_META_DATA);
						if (applicationInfo != null) {
							remaining.add(packageName);
							allContexts.add(new Pair<>(packageContext,applicationInfo));
						}
					}
				}
			}

			// With no usable rivals, false is posted and the loop below has nothing to run.
			if(allContexts.isEmpty()){
				/*完全没有其他配置有效的应用*/
				result.postValue(false);
			}



			/*
             * 需要处理异步更新的情况
             */
			for (Pair<Context,ApplicationInfo> appAndContext : allContexts) {
				final Context otherContext = appAndContext.first;
				final ApplicationInfo appInfo = appAndContext.second;
				final String otherPackageName = otherContext.getPackageName();
				/*需要监听所有app的情况，当所有 app 都返回配置结果才能得到仲裁的结果。*/
				final LiveData<ConfigRetriever> liveData = ConfigManager.getInstance(context).acquire(otherContext);
				// observeForever must be called on the main thread, so registration is posted
				// through the handler. Callbacks then run one at a time on that thread, so
				// remaining is touched by only one thread.
				PushUtils.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						liveData.observeForever(new Observer<ConfigRetriever>() {
							@Override
							public void onChanged(@Nullable ConfigRetriever o) {
								liveData.removeObserver(this);
								// If remaining is already empty on entry, an earlier callback
								// found a winner and cleared it, so this one only releases.
								if(remaining.isEmpty()){
									ConfigManager.getInstance(context).release(otherPackageName,o,true);
									return;
								}
								remaining.remove(otherPackageName);
								// The rival's enabled flag comes from its config, with its
								// manifest default as the fallback. A null config or
								// RemoteException counts as disabled. A rival without metadata
								// skips this check and competes on priority alone.
								if(appInfo.metaData != null) {
									boolean enableDef = appInfo.metaData.getBoolean("PushServiceEnabledDefault", true);
									boolean configEnabled = false;
									try {
										configEnabled = o == null ? false : (enableDef?o.getBooleanConfig("push_service_setting","push_service_enabled",true):
												o.getBooleanConfig("push_service_setting","push_service_enabled",false));
									} catch (RemoteException e) {
									}
									if (!configEnabled) {
										// When the last pending rival is disabled, false is posted
										// and this app is added to keep-alive.
										if (remaining.isEmpty()) {
											ConfigManager.getInstance(context).addKeepAlive(context.getPackageName());
											result.postValue(false);
										}
										ConfigManager.getInstance(context).release(otherPackageName, o, true);
										return;
									}
								}
								long otherPackagePriority = 0;
								try {
									otherPackagePriority = o==null?0:
											o.getLongConfig("push_service_setting","priority",0l);
								} catch (RemoteException e) {
								}
								// A rival with no stored priority (0, or a null config or
								// RemoteException) is recomputed from its own context. That can
								// give -1 for an invalid rival config, which loses to any positive
								// local priority.
								if (otherPackagePriority == 0) {
									otherPackagePriority = calculatePriority(otherContext);
								}
								// For example, local 26 and rival 31 give true. This app's
								// keep-alive is removed, and remaining is cleared so later
								// callbacks only release.
								if (otherPackagePriority > localPriority) {
									Logger.record(
										context,
										Logger.createEntry(
												1,
												"localPriority=" + localPriority
														+ ";otherPackageName="
														+ otherPackageName
														+ ",otherPriority="
														+ otherPackagePriority));
									result.postValue(true);
									ConfigManager.getInstance(context).removeKeepAlive(context.getPackageName());
									remaining.clear();//剩下结果也就不用看了
									ConfigManager.getInstance(context).release(otherPackageName,o,true);
									return;
								} else if (otherPackagePriority == localPriority) {
									// Equal priorities are settled by compareVersion. Only the
									// value 2 makes the rival win; any other value falls through
									// as a loss for the rival.
									int compareVersion = PushUtils.compareVersion(
											context.getPackageName(), otherPackageName);
									if (compareVersion == 2) {
										result.postValue(true);
										ConfigManager.getInstance(context).removeKeepAlive(context.getPackageName());
										remaining.clear();//剩下结果也就不用看了
										ConfigManager.getInstance(context).release(otherPackageName,o,true);
										return;
									}
								}
								/*非己方获胜的最后情况，处于中间逻辑，应该完成之后就减少引用计数，并且看看是否需要给结果*/
								if(remaining.isEmpty()){
									result.postValue(false);
									ConfigManager.getInstance(context).addKeepAlive(context.getPackageName());
								}
								ConfigManager.getInstance(context).release(otherPackageName,o,true);
							}
						});
					}
				});
			}

		} catch (Exception e) {
			if (DebugConfig.DEBUG) {
				e.printStackTrace();
			}
			// Any exception before the callbacks are posted ends arbitration with true.
			result.postValue(true);
		}
	}

	/**
	 * 计算优先级，优先级 = SDK版本号 * 10 + 1，系统应用再加1；配置校验不通过时返回-1。
	 */
	public static long calculatePriority(Context context) {
		// Returns 0 for a null context, -1 when isPushConfigValid fails, and otherwise the
		// computed priority.
		if (context == null) {
			return 0;
		}

		if (!isPushConfigValid(context)) {
			return -1;
		}

		return computeSelfPriority(context);
	}

	/**
	 * Starts at 1. With manifest metadata the value becomes floor(10 × SdkVersion) + 1, and a
	 * system app adds 1. For example, SdkVersion 2.5 gives 26, or 27 for a system app. A missing
	 * SdkVersion reads as 0.0f, giving 1.
	 */
	private static long computeSelfPriority(Context context) {
		long result = 1;
		if (context == null) {
			return result;
		}

		try {
			String packageName = context
					.getPackageName();

			/* 还是从PackageinManager中取出来吧 */
			ApplicationInfo applicationInfo = context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_META_DATA);

			if (applicationInfo.metaData != null) {
				result = (long) (10 * applicationInfo.metaData
						.getFloat("SdkVersion"))
						+ 1;
			}
			if (isSystemApp(context, packageName)) {
				result += 1;
			}
		} catch (Exception e) {
			// If getApplicationInfo throws, result stays at 1. isSystemApp catches its own errors,
			// so it never lands here.
			Logger.record(context,
					Logger.createEntry(0,
							"PushSDKUtil.calculatePriority()_is_error!!!"));
			if (DebugConfig.DEBUG) {
				e.printStackTrace();
			}
		}

		return result;
	}

	private static boolean isSystemApp(Context context, String packagename) {
		boolean isSystem = false;
		if (context != null && !TextUtils.isEmpty(packagename)) {
			try {
				PackageManager pm = context.getPackageManager();
				ApplicationInfo info = null;
				info = pm.getApplicationInfo(packagename, 0);
				// An app is system only when FLAG_SYSTEM is set; lookup errors leave it false.
				if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					isSystem = true;
				}
			} catch (Exception e) {
				if (DebugConfig.DEBUG) {
					e.printStackTrace();
				}
			}
		}

		return isSystem;
	}

	/**
	 * 校验SDK集成者是否满足条件，权限和组件设置
	 */
	public static boolean isPushConfigValid(Context context) {
		boolean result = false;
		Logger.debug("TAG", "checkAppConfig");
		if (context == null) {
			return result;
		}

		// The checks run in order, and the first one that fails logs and returns false.
		if (!checkPermissions(context)) {
			Logger.debug("TAG", "checkAppPermission fail!!!");
			return result;
		} else if (!checkAction(context)) {
			Logger.debug("TAG", "checkAppAction fail!!!");
			return result;
		} else if (!checkServices(context)) {
			Logger.debug("TAG", "checkAppService fail!!!");
			return result;
		}

		result = true;
		return result;
	}

	/**
	 * The app must request all nine of these permissions for its config to be valid.
	 */
	private static final String[] REQUIRED_PERMISSIONS = {
			Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.ACCESS_NETWORK_STATE,
			Manifest.permission.RECEIVE_BOOT_COMPLETED,
			Manifest.permission.VIBRATE, Manifest.permission.WRITE_SETTINGS,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.GET_TASKS };

	private static boolean checkPermissions(Context context) {
		boolean result = false;
		if (context == null) {
			return result;
		}

		String[] permssions;
		try {
			// requestedPermissions is the manifest's declared list, not the runtime grant state.
			// It is null when nothing is declared, which gives false.
			permssions = context
					.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_PERMISSIONS).requestedPermissions;
			if (permssions == null) {
				return result;
			}

			for (int i = 0; i < REQUIRED_PERMISSIONS.length; i++) {
				Logger.debug("TAG", "permission:"
						+ REQUIRED_PERMISSIONS[i] + " check");
				// Matching ignores case, and one missing permission makes the whole check fail.
				if (!containsIgnoreCase(REQUIRED_PERMISSIONS[i],
						permssions)) {
					Logger.debug("TAG", "permission:"
							+ REQUIRED_PERMISSIONS[i] + " check fail!!!");
					return result;
				}
			}
		} catch (Exception e) {
			return result;
		}

		result = true;
		return result;
	}

	private static boolean checkAction(Context context) {
		// Only checks that the context is non-null.
		return context != null;
	}

	private static boolean checkServices(Context context) {
		boolean result = false;
		if (context == null) {
			return result;
		}

		try {
			ServiceInfo[] services = context
					.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SERVICES).services;
			if (services == null) {
				return result;
			}

			// The first service whose name equals PushService's class name decides the result: it
			// passes only when both exported and enabled. If no such service exists, the result is
			// false.
			for (int i = 0; i < services.length; i++) {
				if (PushService.class.getName().equals(services[i].name)) {
					return services[i].exported && services[i].enabled;
				}
			}
		} catch (Exception e) {
			if (DebugConfig.DEBUG) {
				e.printStackTrace();
			}
		}

		return result;
	}

	private static boolean containsIgnoreCase(String str, String[] array) {
		if (array == null || TextUtils.isEmpty(str)) {
			return false;
		}

		for (int i = 0; i < array.length; i++) {
			if (str.equalsIgnoreCase(array[i])) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * 获取push配置文件最近一次被修改的时刻
	 * 
	 * @param context
	 *            上下文环境
	 * @return 返回最近一次修改的时间戳。如果没有文件记录，返回-1。
	 */
	public static long getPrefsLastModified(Context context) {
		// -1 remains when neither prefs file exists.
		long remoteLastModified = -1;
		File sharedPrefs = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				// getDataDir exists from API 24. On failure, the shared_prefs directory is reached
				// as the parent of the files directory instead.
				sharedPrefs = new File(context.getDataDir(), "shared_prefs");
			} catch (NoSuchMethodError | Exception e) {
				// Context#getDataDir方法为API 24新引入，低于24的手机调用会抛异常(NoSuchMethodError是Error非Exception)
				// for safety, try/catch block is used wrapping original logic code(if-else).
				sharedPrefs = new File(context.getFilesDir(), "../shared_prefs");
			}
		} else {
			sharedPrefs = new File(context.getFilesDir(), "../shared_prefs");
		}
		// These names follow PushPrefs.getPackagePrefs naming plus ".xml", for the main settings
		// file and the bind file cleared by clearBindPrefs.
		File packageSp = new File(sharedPrefs, context.getPackageName() + "." + "push_service_setting" + ".xml");
		File bindSp = new File(sharedPrefs, context.getPackageName() + "."
				+ "push_service_setting_bind" + ".xml");
		if (packageSp.exists()) {
			remoteLastModified = packageSp.lastModified();
		}
		if (bindSp.exists()) {
			long bindLastModified = bindSp.lastModified();
			// Keeps the later of the two modification times. For example, 1000 for the settings
			// file and 2000 for the bind file give 2000.
			if (remoteLastModified < bindLastModified) {
				remoteLastModified = bindLastModified;
			}
		}
		if(Logger.DEBUG) {
			Calendar calendarInstance = Calendar.getInstance();
			calendarInstance.setTimeInMillis(remoteLastModified);
			Logger.debug("Connection_Process","Last Active At: " + calendarInstance.toString());
		}
		return remoteLastModified;
	}
}
