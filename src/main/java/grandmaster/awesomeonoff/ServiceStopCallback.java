/*
 * Implements m through three int callbacks: a logs the code as info; b and c log it as an error.
 * For code 561 in b, or 1, 2, 3 or 5 in c, they flag a stop, store the code in AppState and stop
 * MainService.
 */
package grandmaster.awesomeonoff;

import com.google.a.a.a.m;

class ServiceStopCallback implements m {
	final MainService service;

	ServiceStopCallback(MainService service) {
		this.service = service;
	}

	@Override
	public void a(int errorCode) {
		Logger.info("%0", errorCode);
	}

	@Override
	public void b(int errorCode) {
		Logger.error("%0", errorCode);

		if (errorCode == 561) {
			AppState.setStopRequested(true);
			AppState.setStopReason(errorCode);
			service.stopSelf();
		}
	}

	@Override
	public void c(int errorCode) {
		Logger.error("%0", errorCode);

		switch (errorCode) {
		case 1:
		case 2:
		case 3:
		case 5:
			AppState.setStopRequested(true);
			AppState.setStopReason(errorCode);
			service.stopSelf();
			break;
		}
	}
}
