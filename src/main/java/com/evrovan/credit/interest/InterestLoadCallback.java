/*
 * Receives a load outcome and the requested gender's list, which may be null.
 */
package com.evrovan.credit.interest;

import android.support.annotation.Nullable;

import java.util.ArrayList;

/**
 * 兴趣加载回调
 */
public interface InterestLoadCallback {
    void onLoaded(boolean success, @Nullable ArrayList<Interest> interestList);
}
