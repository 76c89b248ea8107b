// Stand-in for the licensing library's obfuscator, which the policy would use to store its cached
// answers. The stand-in policy keeps no cache, so this holds nothing.
package com.google.android.vending.licensing;

public class AESObfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
