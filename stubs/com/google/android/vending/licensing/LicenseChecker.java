// Stand-in for the licensing library's checker. Its licence server always refuses: checkAccess
// answers later, on the main looper, with b(NOT_LICENSED). Nothing here can make it allow.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.a.a.a.m;

public class LicenseChecker {
	static final int NOT_LICENSED = 561;

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	public void checkAccess(final m callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.b(NOT_LICENSED);
			}
		});
	}
}
