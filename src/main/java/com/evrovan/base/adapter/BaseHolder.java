/*
 * Base view holder for ListBaseAdapter lists. Subclasses implement initView and bindView, and
 * callers use the dispatch methods to run them. Those methods catch any RuntimeException and pass
 * it to ErrorReporter, so a failing item does not crash the list.
 */
package com.evrovan.base.adapter;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrovan.utils.ErrorReporter;
import com.evrovan.weixintopic.read.adapter.ListBaseAdapter;

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

    protected ListBaseAdapter<T> mAdapter;

    public BaseHolder(View itemView, ListBaseAdapter<T> adapter) {
        super(itemView);
        mAdapter = adapter;
    }

    public abstract void bindView(T data);

    public abstract void initView();

    /**
     * Empty hook for subclasses to release resources.
     */
    public void onDestroy() {

    }

    /**
     * Ignores position and isLast by default; subclasses override it when they need them.
     */
    public void bindView(T data, int position, boolean isLast){
       bindView(data);
    }

    @Nullable
    public final View findViewById(@IdRes int id){
        return itemView.findViewById(id);
    }
    @Nullable
    public final Activity getActivity(){
        Activity activity = null;
        if(null != itemView){
            activity = (Activity) itemView.getContext();
        }
        return activity;
    }

    public void dispatchInitView() {
        try {
            initView();
        } catch (RuntimeException e) {
            ErrorReporter.report(e);
        }

    }

    /**
     * Reports any RuntimeException thrown while binding instead of rethrowing it, which leaves the
     * item partly bound.
     */
    public void dispatchBindView(T data) {
        try {
            bindView(data);
        } catch (RuntimeException e) {
            ErrorReporter.report(e);
        }
    }
}
