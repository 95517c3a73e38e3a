/*
 * Chooses a display type using one PaaShowRuleImpl held in a static field and shared by every
 * instance, plus the "paa_banner" switch looked up in SwitcherRegistry. checkType returns 0 and
 * unknown types as given, and keeps type 1 only when the rule allows it and the switch is enabled;
 * otherwise it derives a fallback from the previous type. Types 2 to 4 drop to 0 when unavailable.
 * adjustType then turns type 1 into 2 when doExposure is false, and pickType and normalizeType
 * pass the target through.
 */
package com.evrovan.search.paa;

import com.evrovan.base.SwitcherRegistry;

/**
 * 默认规则<br>
 */
public class PaaDefaultStrategy implements PaaTypeStrategy {

    /**
     * Because this is static, a type 1 marked shown through one instance of this class is also
     * unavailable through every other instance.
     */
    private static final PaaShowRule showRule = new PaaShowRuleImpl();

    @Override
    public PaaShowRule getShowRule() {
        return showRule;
    }

    @Override
    public void dismiss(PaaResult question, @ViewType int viewType) {
        if (question != null) {
            getShowRule().onDismiss(question.key, viewType);
        }
    }

    @Override
    public void show(PaaResult question, @ViewType int viewType) {
        if (question != null) {
            getShowRule().markShown(question.key, viewType);
        }
    }

    @Override
    public int checkType(PaaResult question, @ViewType int viewLast, @ViewType int viewTarget) {
        switch (viewTarget) {
            default:
            case 0:
                return viewTarget;
            case 1:
                // Type 1 survives only when both the rule and the "paa_banner" switch allow it; a
                // disabled switch takes the fallback path even for an unshown question.
                if (getShowRule().isAvailable(question, viewTarget)
                        && SwitcherRegistry.get("paa_banner").isEnabled()) {
                    break;
                }
                // For a last type of 0, 3 or 4, the result is 2 if 2 is available, else 0. For a
                // last type of 1 or 2, that type is reused without rechecking availability. Any
                // other last type leaves viewTarget at 1.
                switch (viewLast) {
                    default:
                        break;
                    case 0:
                    case 3:
                    case 4:
                        // 条幅不可显示时，可置底则置底，否则不显示
                        viewTarget = getShowRule().isAvailable(question, 2) ? 2 : 0;
                        break;
                    case 1:
                    case 2:
                        // 沿用上次类型
                        viewTarget = viewLast;
                        break;
                }
                break;
            case 2:
            case 3:
            case 4:
                if (!getShowRule().isAvailable(question, viewTarget)) {
                    viewTarget = 0;
                }
                break;
        }
        return viewTarget;
    }

    @Override
    public int adjustType(boolean doExposure, @ViewType int viewLast, @ViewType int viewTarget) {
        // 非前台页面展示时，条幅展示为置底
        if (!doExposure && viewTarget == 1) {
            viewTarget = 2;
        }
        return viewTarget;
    }

    @Override
    public int pickType(int viewLast, int viewTarget) {
        return viewTarget;
    }

    @Override
    public int normalizeType(int viewTarget) {
        return viewTarget;
    }
}
