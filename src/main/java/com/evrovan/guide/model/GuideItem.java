package com.evrovan.guide.model;

/**
 * The module-specific part of a guide tactic (its "action"): a GuideGroup for a dialog, a
 * GuideIconItem for a snack bar, a GuideBanner for a float layer, a GuideInfo for a bubble.
 */
public abstract class GuideItem {
}
