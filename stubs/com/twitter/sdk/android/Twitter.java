// Stand-in for the Twitter SDK: the Twitter kit, holding the app's keys.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

public class Twitter {
	
	public final TwitterAuthConfig authConfig;
	
	public Twitter(TwitterAuthConfig authConfig){
		this.authConfig = authConfig;
	}
}
