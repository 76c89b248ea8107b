package grandmaster.awesomeonoff;

import android.util.Log;

/**
 * Logging helpers. log and logError log only when enabled; info and error always log. "%0",
 * "%1"… in the message are replaced by the matching argument's toString().
 */
public class Logger {
	private static boolean enabled = false;
	private static Object lock = new Object();

	public static void setEnabled(boolean b) {
		synchronized (lock) {
			enabled = b;
		}
	}
	
	public static void logError(String message, Object... parameters) {
		// The enabled flag is read without the lock, so a change made on another thread may show
		// up late.
		if (enabled) {
			// calling method's class and method name
			String className = Thread.currentThread().getStackTrace()[3]
					.getClassName();
			String methodName = Thread.currentThread().getStackTrace()[3]
					.getMethodName();

			// The placeholder is replaced as plain text, so with ten or more arguments "%1" also
			// matches inside "%10". A null argument throws here.
			for (int i = 0; i < parameters.length; i++)
				message = message.replace("%" + i, parameters[i].toString());

			message = "[" + String.valueOf(Thread.currentThread().getId())
					+ "] " + message;
			Log.e(className + "::" + methodName, message);
		}
	}
	
	public static void error(String message, Object... parameters) {
		for (int i = 0; i < parameters.length; i++)
			message = message.replace("%" + i, parameters[i].toString());
		
		message = "[" + String.valueOf(Thread.currentThread().getId())
					+ "] " + message;
		Log.e("awesomeonoff", message);
	}
	
	public static void log(String message, Object... parameters) {
		if (enabled) {
			// calling method's class and method name
			String className = Thread.currentThread().getStackTrace()[3]
					.getClassName();
			String methodName = Thread.currentThread().getStackTrace()[3]
					.getMethodName();

			for (int i = 0; i < parameters.length; i++)
				message = message.replace("%" + i, parameters[i].toString());

			message = "[" + String.valueOf(Thread.currentThread().getId())
					+ "] " + message;
			Log.i(className + "::" + methodName, message);
		}
	}
	
	public static void info(String message, Object... parameters) {
		for (int i = 0; i < parameters.length; i++)
			message = message.replace("%" + i, parameters[i].toString());
		
		message = "[" + String.valueOf(Thread.currentThread().getId())
					+ "] " + message;
		Log.i("awesomeonoff", message);
	}
}
