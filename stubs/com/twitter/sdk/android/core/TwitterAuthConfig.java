// Stand-in for the Twitter SDK: the app's keys; the secret is not used.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
	
	public final String consumerKey;
	
	public TwitterAuthConfig(String consumerKey, String consumerSecret){
		this.consumerKey = consumerKey;
	}
}
