/*
 * Shows a lottery entry button in a caller-supplied container at most once per local calendar day.
 * show first checks the daily gate, which compares today against the date the holder stores under
 * "last_date_lottery_show" when the button is dismissed. It then resolves the item from incoming
 * JSON that passes field checks, or else from the copy cached in the "config" table under type
 * "weixin_lottery", and renders it through one reused holder when the item is inside its time
 * window. dbHelper is assigned by loadItemFromDb, and saveConfig calls that method before it
 * writes.
 */
package com.evrovan.search.lottery;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.database.SearchDatabase;
import com.evrovan.search.lottery.bean.LotteryButtonItem;
import com.evrovan.search.lottery.holder.LotteryButtonHolder;
import com.evrovan.utils.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 抽奖入口
 */
public class LotteryButtonPresenter {

    /**
     * Assigned only inside loadItemFromDb; saveConfig uses it for insert or update only after its
     * own lookup call has set it.
     */
    private CardDbAdapter dbHelper;
    /**
     * Created on the first render and reused afterwards, so every later show puts the same root
     * view back into the container.
     */
    private LotteryButtonHolder buttonHolder;

    public void show(String jsonStr, ViewGroup parent) {
        // When the stored dismiss date equals today, the method returns before any JSON parsing,
        // database access or view change.
        if (!shouldShowToday()) {
            return;
        }
        
        renderButton(resolveItem(jsonStr), parent);
    }

    private void renderButton(LotteryButtonItem item, ViewGroup parent) {
        // A null item (empty JSON with no usable cached row) or one whose window excludes now
        // leaves the container exactly as it was.
        if (item == null || item.isOutOfDate()) {
            return;
        }
        if (buttonHolder == null) {
            buttonHolder = new LotteryButtonHolder();
        }
        buttonHolder.setData(item);

        // Clears the container first, which also detaches this holder's root if an earlier show
        // added it here; Android refuses to add a view that still has a parent.
        parent.removeAllViews();
        parent.addView(buttonHolder.getRootView());
        parent.setVisibility(View.VISIBLE);
    }

    private LotteryButtonItem parseItem(String jsonStr) {
        LotteryButtonItem item = null;
        try {
            item = GsonProvider.getGson().fromJson(jsonStr, LotteryButtonItem.class);
        } catch (Exception e) {
            // malformed data yields null
        }
        return item;
    }

    /**
     * Empty input returns null without touching the database. Valid input is cached and returned
     * as is. Anything else falls back to the cached row. Example: JSON with digit-only
     * versionCode, startTime and endTime and three http(s) URLs is saved; the same JSON with an
     * ftp imageUrl returns the cached item instead.
     */
    private LotteryButtonItem resolveItem(String jsonStr) {
        LotteryButtonItem item = null;
        if (TextUtils.isEmpty(jsonStr)) {
            item = null;
        } else {
            item = parseItem(jsonStr);
            if (item != null && isNumeric(item.getVersionCode())
                    && isNumeric(item.getStartTime())
                    && isNumeric(item.getEndTime())
                    && UrlUtils2.isHttpOrHttpsUrl(item.getImageUrl())
                    && UrlUtils2.isHttpOrHttpsUrl(item
                            .getCloseImageUrl())
                    && UrlUtils2
                            .isHttpOrHttpsUrl(item.getSourceLink())) {
                // Stores the raw JSON string rather than the parsed object, so a later fallback
                // reparses exactly what was received.
                saveConfig("weixin_lottery", item.getVersionCode(),
                        jsonStr);
            } else {
                DebugLog.d("dev_user", "使用了本地抽奖数据");
                // The cached item is returned without re-running these field checks; only
                // isOutOfDate filters it later.
                item = loadItemFromDb("config", "weixin_lottery");
            }
        }
        return item;
    }

    /**
     * Requires the whole string to be digits, so "-5" and "12a" fail and null fails; the star
     * quantifier also lets an empty string match.
     */
    private boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Writes only when the stored version differs. It inserts when no row exists and updates the
     * row otherwise. The comparison row is looked up under the fixed type "weixin_lottery", which
     * is the only type this class passes in.
     */
    private void saveConfig(String type, String version_code, String data) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(version_code)
                || TextUtils.isEmpty(data)) {
            return;
        }
        LotteryButtonItem item = loadItemFromDb("config", "weixin_lottery");
        // The same version is already stored, so repeated shows of an unchanged config cause no
        // database write.
        if (item != null && version_code.equals(item.getVersionCode())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("version_code", version_code);
        values.put("data", data);
        if (item == null) {
            dbHelper.insertData("config", values);
        } else if (!version_code.equals(item.getVersionCode())) {
            // Replaces the stored version and JSON for this type once a different version arrives.
            dbHelper.updateData("config", values, "where type = ?", new String[] { type });
        }
    }

    /**
     * Returns the parsed data column of the first row with the given type. It returns null when
     * the cursor is null, no row matches, or the stored JSON does not parse. It also (re)assigns
     * dbHelper from the application-wide adapter.
     */
    private LotteryButtonItem loadItemFromDb(String tableName, String type) {
        dbHelper = CardDbAdapter.getInstance(SogouApplication.getInstance());
        String jsonStr = null;
        LotteryButtonItem item = null;
        // Only the type is passed as a bound argument; the table name is joined into the SQL text.
        Cursor cursor = dbHelper.getExecutor().rawQuery(
                "select data from " + tableName + " where type = ?", new String[] { type });
        if (cursor != null && cursor.moveToNext()) {
            jsonStr = cursor.getString(0);
            // The cursor is closed in both branches before parsing, so a parse failure cannot
            // leave it open.
            SearchDatabase.closeCursor(cursor);
            item = parseItem(jsonStr);
        } else {
            SearchDatabase.closeCursor(cursor);
            item = null;
        }

        return item;
    }

    @SuppressLint("SimpleDateFormat")
    private boolean shouldShowToday() {
        // The date is formatted in the device's default time zone, so a dismissal late in the
        // evening suppresses the button only until local midnight.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());
        String curTime = formatter.format(curDate);
        String lastShowTime = SogouPrefs.getInstance().readString("last_date_lottery_show", "");
        // The empty default means a device that has never dismissed the button always passes the
        // gate.
        return !curTime.equals(lastShowTime);
    }

}
