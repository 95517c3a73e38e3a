/*
 * A RecyclerView that joins night-mode switching through a NightWidgetHelper created with the same
 * type code as NightListView. Mode changes are delegated to the helper, and background setters
 * keep its record of a resource background current. clearCache uses reflection to empty the
 * recycler's internal caches and the shared view pool, so item views must be created again.
 * scrollTo discards any Throwable raised by the base class.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.night.widget.helper.NightWidgetHelper;
import com.evrovan.night.widget.helper.NightWidgetHelperImpl;
import com.evrovan.night.widget.helper.NightWidgetHost;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NightRecyclerView extends RecyclerView implements NightWidgetHost {

    /**
     * Null until init runs after RecyclerView's constructor; the color and drawable setters guard
     * against that.
     */
    private NightWidgetHelper widgetDayNight;

    public NightRecyclerView(Context context) {
        this(context, null);
    }

    public NightRecyclerView(Context context, AttributeSet attrs) {
        // Passes a default style of 0 to the three-argument constructor, which hands it straight
        // to RecyclerView.
        this(context, attrs, 0);
    }

    public NightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @Override
    public void onNightModeChanged(boolean isDark) {
        // Forwards the mode to the helper; item views already held in the recycler's caches are
        // not visited here.
        widgetDayNight.onNightModeChanged(isDark);
    }

    private void init(AttributeSet attrs) {
        // Shares its type code with NightListView; other widgets in this package use different
        // values.
        widgetDayNight = NightWidgetHelperImpl.create(257, this);
        widgetDayNight.applyAttributes(attrs);
    }

    private void clearCache() {
        try {
            // mRecycler is a private field of RecyclerView, so it is looked up by name and made
            // accessible before its value can be read.
            final Field declaredField = RecyclerView.class.getDeclaredField("mRecycler");
            declaredField.setAccessible(true);
            // Resolves the Recycler class by its binary name; for a nested class, getName returns
            // the outer$inner form that Class.forName expects.
            final Class<?> forName = Class.forName(RecyclerView.Recycler.class.getName());
            final Method declaredMethod = forName.getDeclaredMethod("clear", new Class[0]);
            declaredMethod.setAccessible(true);
            // Invokes the no-argument clear on this view's own Recycler instance.
            declaredMethod.invoke(declaredField.get(this));
            final RecyclerView.RecycledViewPool pool = getRecycledViewPool();
            // Also empties the RecycledViewPool, so views held there are not reused either. If any
            // reflective step above throws, control jumps to a catch and this line is skipped.
            pool.clear();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getNightView() {
        return this;
    }

    @Override
    public NightWidgetHelper getINightWidgetHelper() {
        return widgetDayNight;
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        super.setBackgroundResource(resid);
        // The helper stores the id that super has just applied.
        widgetDayNight.setBackgroundRes(resid);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
        // An XML background can reach this setter during the base constructor, before the helper
        // is assigned.
        if (widgetDayNight != null){
            widgetDayNight.resetBackgroundRes();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        // Drawable backgrounds reset the stored id when a helper exists.
        if (widgetDayNight != null){
            widgetDayNight.resetBackgroundRes();
        }
    }

    @Override
    public CharSequence getContentDescription() {
        CharSequence des = super.getContentDescription();
        // The helper's debug text is added to the framework description.
        return NightWidgetHelperImpl.appendDebugInfo(des, widgetDayNight);
    }

    @Override
    public void scrollTo(int x, int y) {
        try {
            // Any Throwable from the base scrollTo is dropped silently, so the caller gets no
            // error and the scroll position may stay unchanged.
            super.scrollTo(x, y);
        } catch (Throwable e) {
        }
    }
}
