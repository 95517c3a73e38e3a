/*
 * Static helpers that either find the raw resource id a layout attribute points to, or load a
 * drawable or color into a host's view from an id or from a style. The find...Attr methods all go
 * through getAttrResId, which returns -1 when nothing usable is found; the widget helper stores
 * those ids and later passes them back to the set...Res methods. The set...FromTheme methods read
 * one attribute out of a style resource and apply it only when a value comes back. Each setter
 * catches and prints any Throwable, so a bad id or a view of the wrong type is skipped instead of
 * crashing.
 */
package com.evrovan.night.widget.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.night.NightConfig;

public class NightDrawableUtils {
    public static int getAttrResId(AttributeSet attrs, int attrIdRef, Context context) {
        int newResId = -1;
        try {
            if (attrIdRef == android.R.attr.src && NightConfig.defaultMode > 0) {
            }
            int i = 0;
            while (i < attrs.getAttributeCount()) {
                boolean equalID = attrs.getAttributeNameResource(i) == attrIdRef;
                if (equalID) {
                    String attValue = attrs.getAttributeValue(i);
                    if (attValue != null && (attValue.startsWith("?") || attValue.startsWith("@"))) {
                        newResId = Integer.valueOf(attValue.substring(1, attValue.length()));
                        return newResId;
                    }
                }
                i++;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return newResId;
    }

    /**
     * Each find...Attr method below is getAttrResId bound to one framework attribute, so all of
     * them share its -1 result for absent, literal or unparsable values.
     */
    @SuppressWarnings("ResourceType")
    static int findBackgroundAttr(AttributeSet attrs, Context context) {
        return getAttrResId(attrs, android.R.attr.background, context);
    }

    @SuppressWarnings("ResourceType")
    static int findDrawableLeftAttr(AttributeSet attrs, Context context) {
        return getAttrResId(attrs, android.R.attr.drawableLeft, context);
    }

    @SuppressWarnings("ResourceType")
    static int findDrawableTopAttr(AttributeSet attrs, Context context) {
        return getAttrResId(attrs, android.R.attr.drawableTop, context);
    }

    @SuppressWarnings("ResourceType")
    static int findDrawableRightAttr(AttributeSet attrs, Context context) {
        return getAttrResId(attrs, android.R.attr.drawableRight, context);
    }

    @SuppressWarnings("ResourceType")
    static int findDrawableBottomAttr(AttributeSet attrs, Context context) {
        return getAttrResId(attrs, android.R.attr.drawableBottom, context);
    }

    @SuppressWarnings("ResourceType")
    static int findButtonAttr(AttributeSet attrs, Context context) {
        return getAttrResId(attrs, android.R.attr.button, context);
    }

    @SuppressWarnings("ResourceType")
    static int findImgSrcAttr(AttributeSet attrs, Context context) {
        return getAttrResId(attrs, android.R.attr.src, context);
    }

    public static int findDividerAttr(AttributeSet attrs, Context context) {
        return getAttrResId(attrs, android.R.attr.divider, context);
    }

    public static int findChildDividerAttr(AttributeSet attrs, Context context){
        return getAttrResId(attrs, android.R.attr.childDivider, context);
    }

    @SuppressWarnings("ResourceType")
    static int findTextColorAttr(AttributeSet attrs, Context context) {
        return getAttrResId(attrs, android.R.attr.textColor, context);
    }

    /**
     * An invalid bgId such as -1 makes getDrawable throw; the catch leaves the current background
     * in place.
     */
    static void setBackgroundRes(NightWidgetHost host, int bgId) {
        if (host == null) {
            return;
        }
        try {
            View nightView = host.getNightView();
            nightView.setBackgroundDrawable(nightView.getResources().getDrawable(bgId));
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * When the style yields no value for android:background, getIndexCount() is 0 and the view
     * keeps its current background. host is not null-checked here, so a null host throws and is
     * caught like any other failure.
     */
    public static void setBackgroundFromTheme(NightWidgetHost host, int theme) {
        try {
            View nightView = host.getNightView();
            int[] attrs = new int[]{android.R.attr.background};
            Context context = nightView.getContext();
            TypedArray arr = context.obtainStyledAttributes(theme, attrs);
            int indexCount = arr.getIndexCount();
            if (indexCount > 0) {
                Drawable drawable = arr.getDrawable(0);
                if (drawable != null) {
                    nightView.setBackgroundDrawable(drawable);
                }
            }
            arr.recycle();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The instanceof test is on the host object, not on getNightView(), so this acts only when the
     * host itself is an ImageView; the cast is then applied to the returned view.
     */
    static void setImageRes(NightWidgetHost host, int resId) {
        try {
            if (host == null || !(host instanceof ImageView)) {
                return;
            }
            ImageView nightView = (ImageView) host.getNightView();
            nightView.setImageDrawable(nightView.getResources().getDrawable(resId));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same host-level instanceof rule as setImageRes, here for CompoundButton.
     */
    static void setButtonRes(NightWidgetHost host, int resId) {
        try {
            if (host == null || !(host instanceof CompoundButton)) {
                return;
            }
            CompoundButton nightView = (CompoundButton) host.getNightView();
            nightView.setButtonDrawable(nightView.getResources().getDrawable(resId));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A style without android:button leaves the current button drawable untouched.
     */
    public static void setButtonFromTheme(NightWidgetHost host, int theme) {
        try {
            if (host == null || !(host instanceof CompoundButton)) {
                return;
            }
            CompoundButton nightView = (CompoundButton) host.getNightView();
            int[] attrs = new int[]{android.R.attr.button};
            Context context = nightView.getContext();
            TypedArray arr = context.obtainStyledAttributes(theme, attrs);
            int indexCount = arr.getIndexCount();
            if (indexCount > 0) {
                Drawable drawable = arr.getDrawable(0);
                if (drawable != null) {
                    nightView.setButtonDrawable(drawable);
                }
            }
            arr.recycle();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * All four drawables are loaded before the view is changed, so one failing id keeps the old
     * set. A negative id becomes null and removes that side: (-1, top, -1, -1) leaves only the top
     * drawable. Bounds come from each drawable's intrinsic size.
     */
    static void setCompoundDrawables(NightWidgetHost host, int leftDrawable,
                                     int topDrawable, int rightDrawable, int bottomDrawable) {
        try {
            if (host == null || !(host instanceof TextView)) {
                return;
            }
            TextView nightView = (TextView) host.getNightView();
            Resources resources = nightView.getResources();
            Drawable left = getDrawableOrNull(resources, leftDrawable);
            Drawable top = getDrawableOrNull(resources, topDrawable);
            Drawable right = getDrawableOrNull(resources, rightDrawable);
            Drawable bottom = getDrawableOrNull(resources, bottomDrawable);
            nightView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Any negative id, including the -1 "not recorded" marker, means no drawable; zero and
     * positive ids go to Resources.getDrawable.
     */
    private static Drawable getDrawableOrNull(Resources resources, int id) {
        Drawable drawd = null;
        if (id >= 0) {
            drawd = resources.getDrawable(id);
        }
        return drawd;
    }

    /**
     * Affects only a host that is itself an ImageView.
     */
    public static void setImageFromTheme(NightWidgetHost host, int theme) {
        try {
            if (host == null || !(host instanceof ImageView)) {
                return;
            }
            ImageView nightView = (ImageView) host.getNightView();
            int[] attrs = new int[]{android.R.attr.src};
            Context context = nightView.getContext();
            TypedArray arr = context.obtainStyledAttributes(theme, attrs);
            int indexCount = arr.getIndexCount();
            if (indexCount > 0) {
                Drawable drawable = arr.getDrawable(0);
                if (drawable != null) {
                    nightView.setImageDrawable(drawable);
                }
            }
            arr.recycle();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置textColor
     */
    static void setTextColorRes(NightWidgetHost host, int colorId) {
        // getColorStateList accepts a plain color resource as well as a selector, so either kind
        // of colorId works.
        try {
            if (host == null || !(host instanceof TextView)) {
                return;
            }
            TextView nightView = (TextView) host.getNightView();
            ColorStateList csl = nightView.getResources().getColorStateList(colorId);
            nightView.setTextColor(csl);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 从style中读取textColor并设置
     */
    public static void setTextColorFromTheme(NightWidgetHost host, int theme) {
        // getColorStateList(0) covers both a single color and a selector defined in the style.
        try {
            if (host == null || !(host instanceof TextView)) {
                return;
            }
            TextView nightView = (TextView) host.getNightView();
            int[] attrs = new int[]{android.R.attr.textColor};
            Context context = nightView.getContext();
            TypedArray arr = context.obtainStyledAttributes(theme, attrs);
            int indexCount = arr.getIndexCount();
            if (indexCount > 0) {
                ColorStateList colorList = arr.getColorStateList(0);
                if (colorList != null) {
                    nightView.setTextColor(colorList);
                }
            }
            arr.recycle();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * ListView.setDivider replaces the divider height with the new drawable's intrinsic height, so
     * the old height is read first and written back. ExpandableListView is a ListView and is
     * handled here too; any other view, or null, is ignored.
     */
    public static void setListDivider(View nightView, int dividerId) {
        try {
            if (nightView instanceof ListView) {
                ListView listView = (ListView) nightView;
                int height = listView.getDividerHeight();
                Drawable dr = nightView.getResources().getDrawable(dividerId);
                listView.setDivider(dr);
                listView.setDividerHeight(height);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike setListDivider, the divider height is not preserved here; only an ExpandableListView
     * is changed.
     */
    public static void setChildDivider(View nightView, int dividerId) {
        try {
            if (nightView instanceof ExpandableListView) {
                ExpandableListView listView = (ExpandableListView) nightView;
                Drawable dr = nightView.getResources().getDrawable(dividerId);
                listView.setChildDivider(dr);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


}
