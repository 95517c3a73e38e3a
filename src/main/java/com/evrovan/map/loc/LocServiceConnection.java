/*
 * Hands the Android bind callbacks back to a LocServiceConnector. On connect it casts the binder
 * to LocBinder, resolves the owner's pending deferred with its service and marks the owner bound.
 * On disconnect it clears both. Each update locks the owner, the same monitor its synchronized
 * methods use.
 */
package com.evrovan.map.loc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class LocServiceConnection implements ServiceConnection {
	private LocServiceConnector owner;
	
	LocServiceConnection(LocServiceConnector owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className,
			IBinder binder) {
		synchronized (owner) { try {
			LocLog.log("Service connection established");
			LocBinder b = (LocBinder)binder;
			owner.deferred.resolve(b.service);
			owner.bound = true;
		} catch (Exception e) {
			// bound is set even when the cast or resolve throws, so releaseService still unbinds.
			owner.bound = true;
		} } // synchronized (owner)
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName className) {
		LocLog.log("Service connection lost");
		synchronized (owner) {
			owner.deferred = null;
			owner.bound = false;
		} // synchronized (owner)
	}
}
