package com.evrovan.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class SyncAccountHelper {
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static void setupSyncAccount(Context context) {
		try {
			boolean newAccount = false;
			boolean setupComplete = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sync_setup_complete", false);
			// Create account, if it's missing. (Either first run, or user has deleted account.)
			Account account = createAccount("\u641c\u72d7\u641c\u7d22", "com.evrovan.search.sync.account");
			AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
			// addAccountExplicitly returns false when the account already exists, so these
			// settings are applied only when it is first created.
			if (accountManager.addAccountExplicitly(account, null, null)) {
				// 设置同步状态
				ContentResolver.setIsSyncable(account, "com.evrovan.sgsa.novel.sync", 1);
				// 设置可同步
				ContentResolver.setSyncAutomatically(account, "com.evrovan.sgsa.novel.sync", true);

				// The period passed to addPeriodicSync is read in seconds.
				ContentResolver.addPeriodicSync(account, "com.evrovan.sgsa.novel.sync", new Bundle(), 3600L);
				newAccount = true;
			}

			// Schedule an initial sync if we detect problems with either our account or our local
			// data has been deleted. (Note that it's possible to clear app data WITHOUT affecting
			// the account list, so wee need to check both.)
			if (newAccount || !setupComplete) {
				// The sync is requested before the flag is written; if requesting throws, the flag
				// stays false and setup is retried on the next call.
				requestSync();
				// commit() writes synchronously, so the flag is stored before this method returns.
				PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sync_setup_complete", true).commit();
			}
		} catch (Throwable igone) {
			igone.printStackTrace();
		}
	}

	/**
	 * Create an account for the sync adapter.
	 * Examples sync in the stub app, you
	 * typically create a dummy account. syncing is entirely internal to your application.
	 *
	 */
	public static Account createAccount(String accountName, String accountType) {
		return new Account(accountName, accountType);
	}

	/**
	 * MANUAL lets the sync run even when automatic sync is turned off, and EXPEDITED asks for it
	 * to run ahead of queued syncs. The account must match the one created in setupSyncAccount.
	 */
	public static void requestSync() {
		Bundle settingsBundle = new Bundle();
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		ContentResolver.requestSync(createAccount("\u641c\u72d7\u641c\u7d22", "com.evrovan.search.sync.account"), "com.evrovan.sgsa.novel.sync", settingsBundle);
	}
}
