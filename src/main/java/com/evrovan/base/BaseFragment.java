/*
 * Support-library fragment base that logs each lifecycle step when debugging is on, tracks whether
 * it is between onResume and onPause, and reports page start and end events keyed by its full
 * class name. When hosted by BaseActivity it also writes its position in the nested fragment tree,
 * root first, into the intent of any activity it starts for a result. The remaining helpers
 * forward to the host activity or root view and do nothing or return null once detached.
 */
package com.evrovan.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.UiThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {

    public static final String TAG = "pageTag";
    public static final boolean SHOW_LIFE_CYCLE = true;
    public static final String KEY_INDEX_ARRAY = "fragment_index_array";

    /**
     * True from onResume until onPause; read through isInFront.
     */
    private boolean mIsInFront;

    public boolean isInFront() {
        return mIsInFront;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        log("onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        log("onCreateView");
        // No view by default, so findViewById returns null unless a subclass inflates one.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        log("onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        log("onDetach");
    }

    /**
     * Prints only when SHOW_LIFE_CYCLE and DebugLog.debugEnabled are both true, e.g.
     * "HomeFragment12345 onResume": simple class name and hashCode with no space between.
     */
    private void log(String message) {
        if (SHOW_LIFE_CYCLE) {
            if (DebugLog.debugEnabled) {
                DebugLog.info(TAG, this.getClass().getSimpleName() + this.hashCode() + " " + message);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page-start events are posted through UiThreadUtils while the front flag below is set
        // at once; onPause sends its matching end events directly.
        UiThreadUtils.runOnFragmentUi(this, new Runnable() {
            @Override
            public void run() {
                if (isOpenSogouMTA()) {
                    UmengStat.onPageStart(getFragName());
                }
                DataSend.sendLogPair("1000", "0#" + getFragName());
            }


        });
        mIsInFront = true;
        log("onResume");
    }

    private String getFragName() {
        return this.getClass().getName();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (isOpenSogouMTA()) {
            UmengStat.onPageEnd(getFragName());
        }
        DataSend.sendLogPair("1000", "1#" + getFragName());
        mIsInFront = false;
        log("onPause");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        log("onDestroy");
    }

    /**
     * 是否开启页面统计
     */
    public boolean isOpenSogouMTA() {
        // Returns true; this gates only the onPageStart and onPageEnd calls, while the DataSend
        // log pairs are sent either way.
        return true;
    }


    /**
     * 所在Activity为BaseActivity时，先将index array存入intent再启动
     *
     * @see Activity#startActivityForResult(Intent, int)
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The index array is added only when the host is a BaseActivity; either way the superclass
        // starts the activity.
        if (getActivity() instanceof BaseActivity) {
            int[] indexArray = getIndexArray();
            intent.putExtra(KEY_INDEX_ARRAY, indexArray); // 将index array存入intent
            super.startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    // 得到当前Fragment的index array
    private int[] getIndexArray() {
        // Walks up recording this fragment's index in each parent's child list, then reverses into
        // slots 1..n and puts the top fragment's index in the activity's manager at slot 0. E.g. C
        // at index 2 under B, B at index 1 under A, A at index 0 in the activity: the list becomes
        // [2,1] and the result [0,1,2]. An entry is -1 where List.indexOf finds no match.
        List<Integer> indexList = new ArrayList<>();
        Fragment currentFragment = this;
        Fragment parentFragment = getParentFragment();
        while (parentFragment != null) {
            // Every ancestor must be a BaseFragment, otherwise IllegalStateException is thrown and
            // no activity is started.
            if (!(parentFragment instanceof BaseFragment)) {
                throw new IllegalStateException("BaseFragment\u7684parent\u4e0d\u662fBaseFragment\uff0c\u4e0d\u80fd\u4f7f\u7528startActivityForResult");
            }
            int index = parentFragment.getChildFragmentManager().getFragments().indexOf(currentFragment);
            indexList.add(index);
            currentFragment = parentFragment;
            parentFragment = currentFragment.getParentFragment();
        }

        int size = indexList.size();
        int[] indexArray = new int[size + 1];
        for (int i = 0; i < size; i++) {
            indexArray[i + 1] = indexList.get(size - i - 1);
        }

        int index = getActivity().getSupportFragmentManager().getFragments().indexOf(currentFragment);
        indexArray[0] = index;

        return indexArray;
    }

    public Intent getIntent() {
        if (getActivity() != null) {
            return getActivity().getIntent();
        } else {
            return null;
        }
    }

    public View findViewById(int id) {
        View view = getView();
        if (view != null) {
            return view.findViewById(id);
        } else {
            return null;
        }
    }

    public void sendBroadcast(Intent intent) {
        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
        }
    }

    protected void saveFragmentIndexToIntent(Intent intent) {
        if (getActivity() != null) {
            FragmentActivity fragmentActivity = getActivity();
            // Only a BaseActivity host is asked to save the index; any other host leaves the
            // intent unchanged.
            if (fragmentActivity instanceof BaseActivity) {
                ((BaseActivity) fragmentActivity).saveFragmentIndexToIntent(intent);
            }
        }
    }

    public final void setResult(int resultCode, Intent intent) {
        if (getActivity() != null) {
            getActivity().setResult(resultCode, intent);
        }
    }

    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
