// Stand-in for the Twitter SDK's sign-in: starts the Twitter app's sign-in screen for a result,
// carrying the Twitter kit's consumer key, and answers the callback from that result. No sign-in
// service is reached.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import io.fabric.sdk.android.Fabric;

public class TwitterAuthClient {
	
	static final int REQUEST_CODE = 140;
	Callback<TwitterSession> mCallback;
	
	public void authorize(Activity activity, Callback<TwitterSession> callback){
		mCallback = callback;
		Intent intent = new Intent("com.twitter.android.SIGN_IN").setPackage("com.twitter.android")
				.putExtra("consumer_key", Fabric.getKit(Twitter.class).authConfig.consumerKey);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(requestCode != REQUEST_CODE || mCallback == null){
			return;
		}
		if(resultCode == Activity.RESULT_OK){
			mCallback.success(new Result<TwitterSession>(new TwitterSession()));
		}
		else{
			mCallback.failure(new TwitterException("sign-in cancelled"));
		}
	}
}
