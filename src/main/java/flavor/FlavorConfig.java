package flavor;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.UmengStat;

/**
 * What this build flavor (the standard app) switches on: push, the background service and the
 * statistics are on; the mobile data notice at start is off in this flavor and, where shown, is
 * not shown again once accepted.
 */
public class FlavorConfig {

    /** Whether this flavor asks about mobile data use before the first start. */
    static final boolean SHOW_FLOW_STATEMENT = false;

    private static final String KEY_FLOW_STATEMENT_ACCEPTED = "flow_statement_accepted";

    /** Push and the other optional services. */
    public static boolean isEnabled() {
        return true;
    }

    public static boolean isServiceEnabled() {
        return true;
    }

    public static boolean isStatisticsEnabled() {
        return true;
    }

    public static boolean needShowFlowStatement() {
        return SHOW_FLOW_STATEMENT && !SogouPrefs.getBoolean(KEY_FLOW_STATEMENT_ACCEPTED, false);
    }

    public static void setNotNeedShowFlowStatement() {
        SogouPrefs.putBoolean(KEY_FLOW_STATEMENT_ACCEPTED, true);
    }

    /** A search was started from the launcher's search entry. */
    public static void onSearchFromLauncher() {
        UmengStat.onEvent("launcher_search_open");
    }

    /** The result page was opened from the launcher's search entry. */
    public static void handleLaunch() {
        UmengStat.onEvent("launcher_search_result");
    }

    public static void onWidgetLaunched() {
        UmengStat.onEvent("widget_scan_open");
    }
}
