/*
 * Abstract base for closable market items that must implement release().
 */
package com.evrovan.search.result.market;

import com.evrovan.credit.base.CloseListener;

public abstract class MarketItemBase implements CloseListener {

    abstract void release();

}
