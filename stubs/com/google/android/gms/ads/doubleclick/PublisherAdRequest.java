package com.google.android.gms.ads.doubleclick;

/**
 * Plain stand-in for the interstitial service's ad request.
 */
public class PublisherAdRequest {
	public static class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
