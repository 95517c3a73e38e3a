/*
 * Binds SGLocService on demand and returns a pdefer$Deferred that LocServiceConnection later
 * resolves with the service. While one deferred is still pending, acquireService returns that same
 * one, so overlapping callers share a single bind. releaseService unbinds only after a connection
 * has set bound.
 */
package com.evrovan.map.loc;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

final class LocServiceConnector {
	private Context context;
	private ServiceConnection connection;
	/**
	 * Written by LocServiceConnection while it holds this object's lock.
	 */
	boolean bound = false;
	pdefer$Deferred deferred = null;
	
	private LocServiceConnector(Context context) {
		this.connection = new LocServiceConnection(this);
		this.context = context;
	}
	
	public final synchronized pdefer$Deferred acquireService() {
		if (deferred == null || deferred.isDone()) {
			deferred = new pdefer$Deferred();
			// When bindService returns false, no connection callback follows, so the deferred is
			// completed with null here and callers are not left waiting.
			if (!context.bindService(new Intent(
					context, SGLocService.class), connection,
					Context.BIND_AUTO_CREATE)) {
				LocLog.log(
						android.util.Log.ERROR,
						"locate",
						"Failed to bindService(" +
							SGLocService.class.getCanonicalName() + "),"
									+	" check configs in AndroidManifest.xml");
				deferred.complete(null);
			}
		}
		return deferred;
	}
	
	public final synchronized void releaseService() {
		if (bound) {
			context.unbindService(connection);
			bound = false;
		}
	}
}
