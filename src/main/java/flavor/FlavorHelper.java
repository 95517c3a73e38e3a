package flavor;

import com.evrovan.app.stats.UmengStat;
import com.taltevel.common.util.AppContext;

/**
 * Start-up work of this flavor for entry points that skip the home page (the speech widget):
 * the analytics the home page would have started.
 */
public class FlavorHelper {
    public static void init() {
        if (FlavorConfig.isStatisticsEnabled() && AppContext.getContext() != null) {
            UmengStat.initWithTiming(AppContext.getContext());
        }
    }
}
