/*
 * Wraps PackageManager and Intent lookups: launching or detecting apps by their launch intent,
 * reading this app's version info, opening a URL in a viewer, and finding which package and label
 * would handle an intent. Failures become a neutral result: no action, false, null, -1 or an empty
 * string.
 */
package com.taltevel.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PackageUtils {

	/**
	 * Does nothing when the package has no launch intent.
	 */
	public static void launchApp(Context ctx,String pkg){
		PackageManager pm = ctx.getPackageManager();
		Intent intent=pm.getLaunchIntentForPackage(pkg);
		if(intent!=null){
			ctx.startActivity(intent);
		}
	}
	
	/**
	 * Installed here means having a launch intent; a package without a launchable activity reports
	 * false.
	 */
	public static boolean isAppInstalled(Context ctx, String pkg) {
		boolean isInstalled=false;
		try {
			PackageManager pm = ctx.getPackageManager();
			Intent intent=pm.getLaunchIntentForPackage(pkg);
			if(intent!=null){
				isInstalled=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInstalled;
	}

	public static String getVersionName(Context ctx){
		String versionName=null;
		try {
			PackageInfo pi= ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			if(pi!=null){
				versionName=pi.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Trims surrounding whitespace; null when the lookup fails or there is no versionName.
		return versionName!=null?versionName.trim():versionName;
	}

	public static int getVersionCode(Context ctx){
        // -1 signals a failed lookup.
        int versionCode=-1;
        try {
            PackageInfo pi= ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            if(pi!=null){
            	versionCode=pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
	
	public static void openUrl(Context ctx,String url){
		try {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			// NEW_TASK lets a non-Activity context start the viewer; if nothing can handle the uri
			// the exception is swallowed and nothing happens.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(it);
		} catch (Exception e) {
			// e.g. no Activity found to handle Intent
		}
	}
	
	/**
	 * 获取可以处理intent的包名，如果没有则返回空 例如 传入 Intent.ACTION_VIEW 处理 http
	 * 地址，则会返回浏览器的包名，如果没有就返回 空
	 */
	public static String getResolvedPackageName(Context context, Intent intent) {
		// An empty string, not null, means nothing resolved or the lookup failed.
		String packageStr = "";
		try {

			ComponentName name = intent.resolveActivity(context.getPackageManager());
			if (name != null) {
				packageStr = name.getPackageName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageStr;
	}

	/**
	 * Returns the resolving application's display label, or an empty string when nothing resolves
	 * or the label lookup throws.
	 */
	public static String getResolvedAppLabel(Context context, Intent intent) {
		String labelStr = "";
		try {
			PackageManager pm = context.getPackageManager();
			ComponentName name = intent.resolveActivity(pm);

			if (name != null) {
				labelStr = pm.getApplicationLabel(pm.getApplicationInfo(name.getPackageName(), PackageManager.GET_META_DATA)).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return labelStr;
	}
	
}
