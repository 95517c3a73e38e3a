/*
 * Pairs a fixed account with a count that callers can change.
 */
package com.evrovan.weixintopic.sub;

import com.evrovan.weixintopic.read.entity.SubscribeAccount;

public class SubItemHolder {
	public SubItemHolder(SubscribeAccount item, int count) {
		this.item = item;
		this.count = count;
	}
	public final SubscribeAccount item;
	public int count;
}
