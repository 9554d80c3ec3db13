// Stand-in for Google Mobile Ads, which no registry here serves: an ad request.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		/**
		 * The device is ignored here, while the real builder records it as a test device.
		 */
		public Builder addTestDevice(String device) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
