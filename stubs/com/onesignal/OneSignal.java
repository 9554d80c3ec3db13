// Stand-in for the OneSignal push SDK, which no registry here serves: it only logs the set-up.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {

	public static Builder startInit(Context context) {
		return new Builder(context);
	}

	public static class Builder {
		private final Context context;

		Builder(Context context) {
			this.context = context;
		}

		/**
		 * Only logs here; the real init registers the device for push.
		 */
		public void init() {
			Log.i("OneSignal", "initialized for " + context.getPackageName());
		}
	}
}
