// Stand-in for the licensing library's callback type, as ServiceStopCallback implements it:
// a(reason) allows, b(reason) refuses, c(errorCode) reports an error.
package com.google.a.a.a;

public interface m {
	void a(int reason);

	void b(int reason);

	void c(int errorCode);
}
