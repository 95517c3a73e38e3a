/*
 * Declares the reload and web back hooks that both find tab fragments implement.
 */
package com.evrovan.search.find;

import com.evrovan.base.BaseFragment;

public abstract class FindsFragment extends BaseFragment {

    /** 刷新数据 */
    public abstract void reloadData();

    /** 尝试让网页后退 */
    public abstract boolean tryWebGoBack();

}
