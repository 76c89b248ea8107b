// Stand-in for the licensing library's policy. No licence server answers here, so it caches and
// allows nothing.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
