/*
 * Serializable credit history entry used both when CreditChange parses JSON and when CreditInfoDao
 * stores and reads rows.
 */
package com.evrovan.credit;

import java.io.Serializable;

/**
 * 类描述:积分历史
 */
public class CreditRecord implements Serializable {

    private static final long serialVersionUID = 7542994987301780297L;
    public String userId = "";
    public String reason;
    public int    changes;
    public int    remaining;
    public int    flag;
    // action:积分变化类型
    public String actionType;
    public long   timeStamp = 0;

    /**
     * A plus sign is added only for positive values: 10 gives +10, -5 gives -5 and 0 gives 0.
     */
    public String getSignedChanges() {
        if (changes > 0) {
            return "+" + changes;
        }
        return "" + changes;
    }
}
