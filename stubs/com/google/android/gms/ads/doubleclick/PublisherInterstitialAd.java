// Stand-in for Google Mobile Ads' publisher interstitial: only the type is used.
package com.google.android.gms.ads.doubleclick;

/**
 * Has no members, unlike the real class.
 */
public class PublisherInterstitialAd {
}
