/*
 * Binder returned to bound clients so they can reach the MainService instance directly through
 * getMainService.
 */
package grandmaster.awesomeonoff;

import android.os.Binder;

public class ServiceBinder extends Binder {
	final MainService mainService;
	
	public ServiceBinder(MainService mainService) {
		this.mainService = mainService;
	}
	
	MainService getMainService() { return mainService; }
}
