/*
 * Looks up installed packages through the PackageManager by their visible labels. It offers a
 * substring search that builds suggestion items with icons, an exact label-to-package lookup
 * backed by a static map built on first use, a filter for non-system packages whose label contains
 * a string, and a JSON list of every package with its label. Every method lists the packages again
 * on each call except the label lookup, whose map is never rebuilt once built.
 */
package com.evrovan.search.suggestion;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.search.suggestion.item.AppSuggestionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstalledAppHelper {
    /**
     * Filled once by buildLabelMap and shared by all callers; apps installed after that are absent
     * from it.
     */
    private static HashMap<String, String> labelCache = null;
    private static final String[] PROJECTION_ID_ARTIST_ALBUM_TITLE = {"_id", "artist", "album", "title"};
    private static final String[] PROJECTION_ID_ARTIST = {"_id", "artist"};
    private static final String[] PROJECTION_ID_ARTIST_ALBUM = {"_id", "artist", "album"};

    /**
     * Matches the label case-insensitively as a substring of it against the trimmed keyword, so an
     * empty keyword matches every package. Any exception, including one from a null keyword, ends
     * the scan and returns the matches gathered so far.
     */
    public List<AppSuggestionItem> searchInstalledApps(String keyword) {
        List<AppSuggestionItem> appList = new ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            for (int i = 0; i < packages.size(); ++i) {
                PackageInfo pkg = packages.get(i);
                String packageName = pkg.packageName;
                String appName = pm.getApplicationLabel(pkg.applicationInfo).toString();
                if (appName.toLowerCase().contains(keyword.toLowerCase().trim())) {
                    // Items are created with type 2 and marked local, with the package name stored
                    // as the local path.
                    AppSuggestionItem appItem = new AppSuggestionItem(2);
                    appItem.setTitle(appName);
                    appItem.setLocalPath(packageName);
                    appItem.setLocal(true);
                    Drawable drawable = pkg.applicationInfo.loadIcon(context.getPackageManager());
                    // Only bitmap-backed icons are kept; other drawable kinds leave the item
                    // without an icon.
                    if (drawable instanceof BitmapDrawable) {
                        appItem.setIcon(((BitmapDrawable) drawable).getBitmap());
                    }
                    appList.add(appItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appList;
    }


    private Context context;

    public InstalledAppHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns an empty string when the label is empty or not found. The lookup is exact and
     * case-sensitive after the label is trimmed.
     */
    public static String getPackageNameByLabel(Context context, String label) {
        String pkgName = "";
        if (!TextUtils.isEmpty(label)) {
            if (labelCache == null) {
                labelCache = buildLabelMap(context);
            }
            label = label.trim();
            if (labelCache != null && labelCache.containsKey(label)) {
                pkgName = labelCache.get(label);
            }
        }
        return pkgName;
    }

    /**
     * When two apps share a label, the one listed later wins. An exception stops the build, and
     * the entries added so far are kept.
     */
    private static HashMap<String, String> buildLabelMap(Context context) {
        HashMap<String, String> labelMap = new HashMap<String, String>();
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            for (int i = 0; i < packages.size(); ++i) {
                PackageInfo pkg = packages.get(i);
                String packageName = pkg.packageName;
                String appName = pm.getApplicationLabel(pkg.applicationInfo).toString();
                labelMap.put(appName, packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return labelMap;
    }


    /**
     * Returns an empty list for a null context, package manager or package list. Each package is
     * tried in its own catch, so a failing package only drops its own entry; a null labelCn throws
     * for every package and yields an empty list.
     */
    public static List<String> findUserPackages(Context context, String labelCn) {
        List<String> result = new ArrayList<String>();
        if (context == null) {
            return result;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return result;
            }
            List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            if (packages == null) {
                return result;
            }
            for (int i = 0; i < packages.size(); ++i) {
                try {
                    PackageInfo pkg = packages.get(i);
                    if (pkg == null) {
                        continue;
                    }
                    String packageName = pkg.packageName;
                    String appName = pm.getApplicationLabel(pkg.applicationInfo).toString();
                    // flag&(0001&1) == 0 says it is NOT system package
                    if ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        if (appName.toLowerCase().contains(labelCn.toLowerCase().trim())) {
                            result.add(packageName);
                        }
                    }
                } catch (Throwable ignore) {
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Produces {"appList":[{"packageName":...,"appName":...},...]}. If anything throws before
     * appList is put, or the package manager or package list is null, the result is "{}".
     */
    public static String listInstalledAppsJson() {
        JSONObject root = new JSONObject();
        JSONArray array = null;
        try {
            PackageManager pm = SogouApplication.getInstance().getPackageManager();
            if (pm == null) {
                return root.toString();
            }
            List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            if (packages == null) {
                return root.toString();
            }
            array = new JSONArray();
            for (int i = 0; i < packages.size(); ++i) {
                PackageInfo pkg = packages.get(i);
                if (pkg == null) {
                    continue;
                }
                JSONObject item = new JSONObject();
                String appName = pm.getApplicationLabel(pkg.applicationInfo).toString();
                item.put("packageName", pkg.packageName);
                item.put("appName", appName);
                array.put(item);
            }
            root.put("appList", array);
        } catch (Exception e) {
        }
        return root.toString();
    }

}
