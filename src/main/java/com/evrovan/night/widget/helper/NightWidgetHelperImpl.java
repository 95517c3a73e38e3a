/*
 * Per-view helper that records which resources a widget was inflated with and loads them again,
 * plus a night-color tint, each time night mode changes. applyAttributes runs once after
 * construction. It registers the host for mode changes, captures resource ids for the attributes
 * selected by the flags bitmask, keeps the style, and applies the current mode. onNightModeChanged
 * then reloads each recorded id (or the style's value when no id is known) and overlays
 * NightConfig.nightColor on the image, the background and inline image spans. The reset methods
 * forget a resource and switch off its style fallback, and the changingNightMode guard keeps them
 * from acting while that reload runs.
 */
package com.evrovan.night.widget.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.TintableBackgroundView;
import android.support.v4.view.ViewCompat;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.evrovan.night.NightConfig;
import com.evrovan.night.NightModeNotifier;
import com.evrovan.night.R;
import com.evrovan.night.delegate.NightShadowConfig;
import com.evrovan.night.widget.NightTextView;
import com.evrovan.night.widget.NightViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NightWidgetHelperImpl implements NightWidgetHelper {
    private final NightWidgetHost host;
    /**
     * Bitmask set by the widget: 1 background, 2 text color, 4 src, 8/0x10/0x20/0x40
     * left/top/right/bottom compound drawables, 0x80 button, 0x100 divider, 0x200 child divider.
     * For example, 0x6 tracks text color and image only.
     */
    private int flags;
    /**
     * Style resource from the layout's style attribute, or 0 when there is none;
     * restoreNightResources uses it only when it is positive.
     */
    private int styleAttr;

    /**
     * -1 means no id is recorded; restoreNightResources skips it and, where the flag and style
     * allow, reads the value from styleAttr instead.
     */
    private int bgResId = -1;
    private int textColorResId = -1;
    private int imgResId = -1;
    private int tintResId = -1;

    /**
     * Both are built from NightConfig.nightColor on first use and reused afterwards, so a later
     * change to that color does not reach this helper.
     */
    private ColorStateList nightTintList;
    private PorterDuffColorFilter nightColorFilter;

    /**
     * Cleared by the matching reset method to stop the style fallback for that resource; nothing
     * sets them back to true.
     */
    private boolean imgResEnabled = true;
    private boolean tintEnabled = true;
    private boolean bgResEnabled = true;
    private boolean textColorEnabled = true;

    /**
     * Decide whether the background and the image get the night tint; applyAttributes overwrites
     * both from NightShadowConfig and from the layout attributes.
     */
    private boolean bgShadow = false;
    private boolean imgShadow = true;

    private int drawableLeftResId = -1;
    private int drawableTopResId = -1;
    private int drawableRightResId = -1;
    private int drawableBottomResId = -1;

    private boolean dividerEnabled = true;


    private String resourceName = "";

    /**
     * Set only when the host view is an ImageView; applyColorFilter does nothing while it is null.
     */
    ImageView imageView = null;
    /**
     * Starts at all zeros, so calling restorePadding before any savePadding sets every padding to
     * 0.
     */
    private PaddingCache mPaddingCache = new PaddingCache();

    /**
     * debug
     */
    private String updateTime;
    /**
     * Both timestamps are filled only when NightConfig.isWidgetEnabled() is true; until then
     * getDebugInfo appends "null" for them.
     */
    private String checkTime;
    private boolean configNight;

    private int dividerResId = -1;
    private int childDividerResId = -1;

    /**
     * Only stores the flags and the host; nothing reads the view until applyAttributes runs.
     */
    NightWidgetHelperImpl(int flag, NightWidgetHost ci) {
        this.flags = flag;
        this.host = ci;
    }

    /**
     * True only while onNightModeChanged runs; each reset method ignores calls made while it is
     * set.
     */
    private boolean changingNightMode;

    private Context context;

    /**
     * Assigned in applyAttributes and used for the dividers and describeBackgroundClass; other
     * paths call host.getNightView() each time.
     */
    private View nightView;

    public static NightWidgetHelper create(int flag, NightWidgetHost ci) {
        return new NightWidgetHelperImpl(flag, ci);
    }

    @Override
    public NightWidgetHelper setImgRes(int imgId) {
        this.imgResId = imgId;
        return this;
    }

    /**
     * 获取图片资源id
     * <P/>
     * 只返回imgResId，未做其他处理
     *
     * @return imgResId
     */
    @Override
    public int getImgRes() {
        return imgResId;
    }

    @Override
    public void applyAttributes(AttributeSet attrs) {
        // Layout previews skip all of this, including listener registration. The host is
        // registered as the weak listener, not this helper.
        if (!host.getNightView().isInEditMode()) {
            NightModeNotifier.registerWeakListener(host);
            try {
                nightView = host.getNightView();
                if (nightView instanceof ImageView) {
                    imageView = (ImageView) nightView;
                }
                context = nightView.getContext();
                NightShadowConfig nightModeContext = NightViewUtils.getNightModeContext(context);
                if (nightModeContext != null) {
                    // The context's shadow setting seeds both flags with the same value.
                    imgShadow = bgShadow = nightModeContext.isShowImgShadow();
                }
                // The SRC_ATOP background tint is kept only for bitmap and nine-patch backgrounds;
                // a color, a state list or no background turns bgShadow off. Because this check
                // runs before the layout attributes are read, an explicit showBackGroundShadow or
                // showShadow can still turn it on for any background.
                if (bgShadow) {
                    Drawable bgDrawable = nightView.getBackground();
                    bgShadow = bgDrawable instanceof BitmapDrawable ||
                            bgDrawable instanceof NinePatchDrawable;
                }
                if (attrs != null) {
                    TypedArray images = context.obtainStyledAttributes(attrs, R.styleable.NightView);
                    int indexCount = images.getIndexCount();
                    // getIndex lists only attributes that are present in the layout, so the true
                    // defaults are never used. showShadow sets both flags, and whichever attribute
                    // is read last wins.
                    for (int i = 0; i < indexCount; i++) {
                        int attr = images.getIndex(i);
                        if (attr == R.styleable.NightView_showBackGroundShadow) {
                            bgShadow = images.getBoolean(attr, true);
                        } else if (attr == R.styleable.NightView_showImgSrcShadow) {
                            imgShadow = images.getBoolean(attr, true);
                        } else if (attr == R.styleable.NightView_showShadow) {
                            imgShadow = images.getBoolean(attr, true);
                            bgShadow = images.getBoolean(attr, true);
                        }
                    }
                    images.recycle();

                    // An id is captured only when its flag bit is set; an unset bit leaves -1, so
                    // that resource is never reloaded from an id.
                    if (hasBackgroundFlag()) {
                        bgResId = NightDrawableUtils.findBackgroundAttr(attrs, context);
                    }
                    if (hasTextColorFlag()) {
                        textColorResId = NightDrawableUtils.findTextColorAttr(attrs, context);
                    }
                    if (hasImgFlag()) {
                        imgResId = NightDrawableUtils.findImgSrcAttr(attrs, context);
                    }

                    if (hasDrawableLeftFlag()) {
                        drawableLeftResId = NightDrawableUtils.findDrawableLeftAttr(attrs, context);
                    }
                    if (hasDrawableTopFlag()) {
                        drawableTopResId = NightDrawableUtils.findDrawableTopAttr(attrs, context);
                    }
                    if (hasDrawableRightFlag()) {
                        drawableRightResId = NightDrawableUtils.findDrawableRightAttr(attrs, context);
                    }
                    if (hasDrawableBottomFlag()) {
                        drawableBottomResId = NightDrawableUtils.findDrawableBottomAttr(attrs, context);
                    }

                    if (hasButtonFlag()) {
                        // The button drawable id is kept in tintResId and later passed to
                        // setButtonRes.
                        tintResId = NightDrawableUtils.findButtonAttr(attrs, context);
                    }
                    if (hasDividerFlag()) {
                        dividerResId = NightDrawableUtils.findDividerAttr(attrs, context);
                    }
                    if (hasChildDividerFlag()) {
                        childDividerResId = NightDrawableUtils.findChildDividerAttr(attrs, context);
                    }
                    styleAttr = attrs.getStyleAttribute();
                }
                boolean nightModeOn = NightModeNotifier.isNightModeOn();
                // Applies the current mode at once, so a view inflated during night mode is tinted
                // immediately; useTint true also clears any leftover tint in day mode.
                applyNightAll(nightView, nightModeOn, true);
                updateNightState(nightView);
                updateCheckTime();
                loadResourceName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only with widget debugging on. A view without an id gets ""; an id that is not in the
     * resources makes getResourceEntryName throw, which is caught and keeps the previous name.
     */
    private void loadResourceName() {
        boolean enabled = NightConfig.isWidgetEnabled();
        try {
            if (enabled) {
                resourceName = nightView.getId() != View.NO_ID ? nightView.getResources().getResourceEntryName(nightView.getId()) : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void applyNightAll(View nightView, boolean isNightModeOn, boolean useTint) {
        applyColorFilter(isNightModeOn, useTint);
        applyTint(nightView, isNightModeOn, useTint);
        applyNightSpans(nightView, isNightModeOn);
    }

    /**
     * Only touches NightTextView text that is Spannable. In night mode each ImageSpan drawable
     * gets the shared night filter; in day mode the filter is set to null, which removes it.
     */
    public void applyNightSpans(View nightView, boolean isNightModeOn) {

        if (nightView != null && nightView instanceof NightTextView) {
            CharSequence text = ((NightTextView) nightView).getText();
            if (!TextUtils.isEmpty(text) && text instanceof Spannable) {
                ImageSpan[] imageSpans = ((Spannable) text).getSpans(0, text.length(), ImageSpan.class);
                PorterDuffColorFilter spanFilter = null;
                if (isNightModeOn) {
                    spanFilter = getNightColorFilter();
                }
                for (ImageSpan imageSpan : imageSpans) {
                    Drawable drawable = imageSpan.getDrawable();
                    drawable.setColorFilter(spanFilter);
                }

            }
        }
    }

    /**
     * Each caller passes useTint true, so leaving night mode or turning bgShadow off removes the
     * background tint.
     */
    private void applyTint(View nightView, boolean isNightMode, boolean useTint) {
        if (bgShadow && isNightMode) {
            this.setTintList(nightView, getNightTintList());
            this.setTintMode(nightView, PorterDuff.Mode.SRC_ATOP);
        } else if (useTint) {
            clearTint(nightView);
        }
    }


    /**
     * On API 21 this goes through the support TintableBackgroundView interface, so a view that
     * does not implement it gets no tint mode there; every other level uses ViewCompat.
     * setTintList follows the same split.
     */
    private void setTintMode(View view, PorterDuff.Mode mode) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            if (view instanceof TintableBackgroundView) {
                ((TintableBackgroundView) view).setSupportBackgroundTintMode(mode);
            }
        } else {
            ViewCompat.setBackgroundTintMode(view, mode);
        }
    }

    private void setTintList(View view, ColorStateList tint) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            // Use a backward compatible approach
            if (view instanceof TintableBackgroundView) {
                ((TintableBackgroundView) view).setSupportBackgroundTintList(tint);
            }
        } else {
            ViewCompat.setBackgroundTintList(view, tint);
        }
    }

    /**
     * A null list and a null mode remove the tint that applyTint set.
     */
    private void clearTint(View view) {
        setTintList(view, null);
        setTintMode(view, null);
    }


    /**
     * The shared SRC_ATOP filter draws the night color only where the image itself has pixels.
     */
    private void applyColorFilter(boolean isNightMode, boolean useTint) {
        if (imageView != null) {
            if (imgShadow && isNightMode) {
                imageView.setColorFilter(getNightColorFilter());
            } else if (useTint) {
                imageView.clearColorFilter();
            }
        }
    }


    /**
     * Applies the new choice right away with the current global mode rather than waiting for the
     * next change.
     */
    public NightWidgetHelperImpl applyBackgroundShadow(boolean bgShadow) {
        this.bgShadow = bgShadow;
        applyTint(host.getNightView(), NightModeNotifier.isNightModeOn(), true);
        return this;
    }

    @Override
    public NightWidgetHelper setBackgroundShadow(boolean bgShadow) {
        return applyBackgroundShadow(bgShadow);
    }


    /**
     * Unlike setBackgroundRes and setImgRes, this loads the color immediately; without the text
     * color flag the whole call is ignored.
     */
    @Override
    public void setTextColorRes(int colorId) {
        if (hasTextColorFlag()) {
            NightDrawableUtils.setTextColorRes(host, colorId);
            textColorResId = colorId;
        }
    }

    /**
     * Only records the id; it is loaded on the next onNightModeChanged.
     */
    @Override
    public NightWidgetHelper setBackgroundRes(int mBgId) {
        this.bgResId = mBgId;
        return this;
    }

    @Override
    public NightWidgetHelper setImgShadow(boolean imgShadow) {
        this.imgShadow = imgShadow;
        applyColorFilter(NightModeNotifier.isNightModeOn(), true);
        return this;
    }

    private boolean hasImgFlag() {
        return (flags & 4) == 4;
    }

    private boolean hasTextColorFlag() {
        return (flags & 2) == 2;
    }

    private boolean hasBackgroundFlag() {
        return (flags & 1) == 1;
    }

    private boolean hasDrawableBottomFlag() {
        return (flags & 0x40) != 0;
    }

    private boolean hasDrawableRightFlag() {
        return (flags & 0x20) != 0;
    }

    private boolean hasDrawableTopFlag() {
        return (flags & 0x10) != 0;
    }

    private boolean hasDrawableLeftFlag() {
        return (flags & 8) != 0;
    }

    private boolean hasButtonFlag() {
        return (flags & 0x80) != 0;
    }

    private boolean hasChildDividerFlag() {
        return (flags & 0x200) != 0;
    }

    private boolean hasDividerFlag() {
        return (flags & 0x100) != 0;
    }

    @NonNull
    @Override
    public String getDebugInfo() {
        // Segments are joined by "_". For example, a black color background with no recorded id
        // and text color 2131230720 start as "bg:-1,ff000000ColorDrawable_tc:0x7f080000_". If an
        // exception occurs, the text stops there and what was built so far is returned.
        StringBuilder sb = new StringBuilder();
        try {
            View nightView = host.getNightView();
            sb.append("bg:").append(formatResId(bgResId)).append(describeBackground(nightView.getBackground())).append(describeBackgroundClass()).append("_");
            sb.append("tc:").append(formatResId(textColorResId)).append("_");
            sb.append("src:").append(formatResId(imgResId)).append(describeImgDrawable()).append("_");
            sb.append("ct:").append(checkTime).append("_");
            sb.append("ut:").append(updateTime).append("_");
            sb.append("cfNight:").append(configNight).append("_");
            sb.append("srcS:").append(imgShadow).append("_");
            sb.append("bgS:").append(bgShadow).append("_");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }


    private String describeImgDrawable() {
        String name = "";
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                name = drawable.getClass().getSimpleName();
            }
        }
        return name;
    }

    private void updateCheckTime() {
        boolean isDebug = NightConfig.isWidgetEnabled();
        if (isDebug) {
            checkTime = formatTime(System.currentTimeMillis());
        }
    }

    /**
     * configNight is read from the resources' uiMode night bit, separately from
     * NightModeNotifier's flag.
     */
    private void updateNightState(View nightView) {
        boolean isDebug = NightConfig.isWidgetEnabled();
        if (isDebug) {
            Resources resources = nightView.getContext().getResources();
            Configuration configuration = resources.getConfiguration();
            configNight = (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            updateTime = formatTime(System.currentTimeMillis());
        }
    }


    /**
     * A color gives its ARGB hex after a comma, so 0xff000000 gives ",ff000000". A state list is
     * described through its current drawable, recursively, and any other type gives "".
     */
    private String describeBackground(Drawable background) {
        String description = "";
        if (background == null) {
            return description;
        }
        if (background instanceof ColorDrawable) {
            description = "," + Integer.toHexString(((ColorDrawable) background).getColor());
        } else if (background instanceof StateListDrawable) {
            StateListDrawable stateList = (StateListDrawable) background;

            try {
                Drawable current = stateList.getCurrent();
                description = describeBackground(current);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return description;
    }

    @NonNull
    private ColorStateList getNightTintList() {
        if (nightTintList == null) {
            nightTintList = ColorStateList.valueOf(NightConfig.nightColor);
        }
        return nightTintList;
    }

    private PorterDuffColorFilter getNightColorFilter() {
        if (nightColorFilter == null) {
            nightColorFilter = new PorterDuffColorFilter(NightConfig.nightColor, PorterDuff.Mode.SRC_ATOP);
        }
        return nightColorFilter;
    }

    /**
     * 根据时间值返回mm:ss格式的时间
     *
     * @param time   时间ms
     */
    public static String formatTime(long time) {
        // Keeps only the minutes and seconds of the local time, so 12:05:07 becomes "05:07"; 0
        // gives "".
        String timeText = "";
        if (time != 0) {
            try {
                SimpleDateFormat sd = new SimpleDateFormat("mm:ss");
                Date date = new Date(time);
                timeText = sd.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return timeText;
    }

    @Override
    public void onNightModeChanged(boolean isNightModeOn) {
        // Resources are reloaded before the tint and filters are applied; the finally block clears
        // the guard even when reloading fails.
        changingNightMode = true;
        try {
            restoreNightResources();
            applyNightAll(host.getNightView(), isNightModeOn, true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            changingNightMode = false;
        }
    }

    /**
     * For each resource a recorded id wins. Otherwise the style is used only if the flag is set, a
     * style exists and the matching reset has not disabled it. Each load reads from the view's
     * current Resources.
     */
    private void restoreNightResources() {
        if (bgResId != -1) {
            NightDrawableUtils.setBackgroundRes(host, bgResId);
        } else if (hasBackgroundFlag() && styleAttr > 0 && bgResEnabled) {
            NightDrawableUtils.setBackgroundFromTheme(host, styleAttr);
        }

        if (textColorResId != -1) {
            NightDrawableUtils.setTextColorRes(host, textColorResId);
        } else if (hasTextColorFlag() && styleAttr > 0 && textColorEnabled) {
            NightDrawableUtils.setTextColorFromTheme(host, styleAttr);
        }
        if (imgResId != -1) {
            NightDrawableUtils.setImageRes(host, imgResId);
        } else if (hasImgFlag() && styleAttr > 0 && imgResEnabled) {
            NightDrawableUtils.setImageFromTheme(host, styleAttr);
        }
        if (tintResId != -1) {
            NightDrawableUtils.setButtonRes(host, tintResId);
        } else if (hasButtonFlag() && styleAttr > 0 && tintEnabled) {
            NightDrawableUtils.setButtonFromTheme(host, styleAttr);
        }

        // If any side has an id, all four sides are set again, and sides still at -1 are removed.
        if (drawableLeftResId != -1 || drawableTopResId != -1 || drawableBottomResId != -1 || drawableRightResId != -1) {
            NightDrawableUtils.setCompoundDrawables(host, drawableLeftResId, drawableTopResId, drawableRightResId, drawableBottomResId);
        }
        // Dividers use the nightView field set in applyAttributes and have no style fallback.
        if (dividerResId != -1) {
            NightDrawableUtils.setListDivider(nightView, dividerResId);
        }
        if (childDividerResId != -1) {
            NightDrawableUtils.setChildDivider(nightView, childDividerResId);
        }
        updateNightState(host.getNightView());
    }

    /**
     * 临时取消当前控件图片的夜间模式
     */
    @Override
    public void resetImgRes() {
        // Forgets the src id and stops the style fallback, so later mode changes leave the current
        // image alone.
        if (!changingNightMode) {
            imgResId = -1;
            imgResEnabled = false;
        }
    }


    @Override
    public void resetCompoundDrawables() {
        // Clears all four compound drawable ids; they have no style fallback, so nothing reloads
        // them afterwards.
        if (!changingNightMode) {
            drawableLeftResId = -1;
            drawableTopResId = -1;
            drawableRightResId = -1;
            drawableBottomResId = -1;
            dividerEnabled = false;
        }
    }

    /**
     * 临时取消当前控件的背景夜间模式
     */
    @Override
    public void resetBackgroundRes() {
        if (!changingNightMode) {
            bgResId = -1;
            bgResEnabled = false;
        }
    }

    /**
     * 临时取消当前文字颜色的夜间模式
     */
    @Override
    public void resetTextColorRes() {
        if (!changingNightMode) {
            textColorResId = -1;
            textColorEnabled = false;
        }
    }

    /**
     * 临时取消当前控件按钮图片的夜间模式
     */
    @Override
    public void resetTintRes() {
        if (!changingNightMode) {
            tintResId = -1;
            tintEnabled = false;
        }
    }

    /**
     * 保存view的padding值
     */
    @Override
    public void savePadding() {
        // Overwrites the previous snapshot; restorePadding writes back whatever the last call
        // stored.
        View nightView = host.getNightView();
        mPaddingCache.left = nightView.getPaddingLeft();
        mPaddingCache.top = nightView.getPaddingTop();
        mPaddingCache.right = nightView.getPaddingRight();
        mPaddingCache.bottom = nightView.getPaddingBottom();
    }

    /**
     * 恢复view的原有padding值
     */
    @Override
    public void restorePadding() {
        View nightView = host.getNightView();
        nightView.setPadding(mPaddingCache.left, mPaddingCache.top, mPaddingCache.right, mPaddingCache.bottom);
    }

    @Override
    public String toString() {
        return "NightWidgetHelperImpl{" +
                "ci=" + host +
                ", flag=" + flags +
                ", backGroundId=" + formatResId(bgResId) +
                ", textColorId=" + formatResId(textColorResId) +
                ", imgId=" + formatResId(imgResId) +
                '}';
    }

    /**
     * -1 prints as "-1" and anything else as hex, so 2131230720 becomes "0x7f080000".
     */
    private String formatResId(int resId) {
        return resId == -1 ? "" + resId : "0x" + Integer.toHexString(resId);
    }

    /**
     * Returns cs unchanged unless widget debugging is on and helper is non-null. A null cs is
     * replaced by the info, otherwise "Hi" becomes "Hi_bg:...".
     */
    public static CharSequence appendDebugInfo(CharSequence cs, NightWidgetHelper helper) {
        if (NightConfig.isWidgetEnabled() && helper != null) {
            if (cs == null) {
                cs = helper.getDebugInfo();
            } else {
                cs = cs + "_" + helper.getDebugInfo();
            }
        }
        return cs;
    }

    /**
     * Reads the nightView field, so it depends on applyAttributes having run.
     */
    public String describeBackgroundClass() {
        Drawable background = nightView.getBackground();
        return background != null ? background.getClass().getSimpleName() : "";
    }
}
