/*
 * Picks a display type for a question using only the show rule passed in at construction, which
 * may be null; with no rule the show and dismiss calls do nothing and checkType returns the
 * requested type unchanged. In checkType, a request for type 1 falls back to 2 when 1 is not
 * available, and a request for 2 becomes 1 when the last type was 3 or 4 and 1 is available. Any
 * type the rule then rejects becomes 0. adjustType and normalizeType pass the target through,
 * while pickType always answers 1.
 */
package com.evrovan.search.paa;

/**
 * 自定义规则<br>
 */
public class PaaCustomStrategy implements PaaTypeStrategy {

    private PaaShowRule showRule;

    public PaaCustomStrategy(PaaShowRule showRule) {
        this.showRule = showRule;
    }

    @Override
    public PaaShowRule getShowRule() {
        return showRule;
    }

    @Override
    public void dismiss(PaaResult question, @ViewType int viewType) {
        // A null question or a null rule makes this a no-op, and the same holds for show.
        if (question != null && getShowRule() != null) {
            getShowRule().onDismiss(question.key, viewType);
        }
    }

    @Override
    public void show(PaaResult question, @ViewType int viewType) {
        if (question != null && getShowRule() != null) {
            getShowRule().markShown(question.key, viewType);
        }
    }

    @Override
    public int checkType(PaaResult question, @ViewType int viewLast, @ViewType int viewTarget) {
        if (getShowRule() != null) {
            // Types 0, 3, 4 and any unknown value are left as requested here and only face the
            // final availability check below.
            switch (viewTarget) {
                default:
                case 0:
                case 3:
                case 4:
                    break;
                case 1:
                    if (getShowRule().isAvailable(question, viewTarget)) {
                        break;
                    } else {
                        viewTarget = 2;
                    }
                    break;
                case 2:
                    switch (viewLast) {
                        default:
                            break;
                        case 3:
                        case 4:
                            if (getShowRule().isAvailable(question, 1)) {
                                viewTarget = 1;
                            }
                            break;
                    }
                    break;
            }
            // This final check runs even after the switch changed viewTarget. For example, a
            // request for 1 that fell back to 2 ends as 0 if 2 is also unavailable.
            if (!getShowRule().isAvailable(question, viewTarget)) {
                viewTarget = 0;
            }
        }
        return viewTarget;
    }

    @Override
    public int adjustType(boolean doExposure, @ViewType int viewLast, @ViewType int viewTarget) {
        return viewTarget;
    }

    @Override
    public int pickType(int viewLast, int viewTarget) {
        // Both arguments are ignored.
        return 1;
    }

    @Override
    public int normalizeType(int viewTarget) {
        return viewTarget;
    }
}
