package com.evrovan.search.paa;

/**
 * Chooses the Paa view's type as the page and the user move it.
 */
public interface PaaTypeStrategy {

    PaaShowRule getShowRule();

    /** The result was closed while shown as viewType. */
    void dismiss(PaaResult question, @ViewType int viewType);

    /** The result was shown as viewType. */
    void show(PaaResult question, @ViewType int viewType);

    /** The type the view may really take for viewTarget, coming from viewLast. */
    int checkType(PaaResult question, @ViewType int viewLast, @ViewType int viewTarget);

    int adjustType(boolean doExposure, @ViewType int viewLast, @ViewType int viewTarget);

    /** The type to go back to when the view leaves a blocking type. */
    int pickType(int viewLast, int viewTarget);

    int normalizeType(int viewTarget);
}
