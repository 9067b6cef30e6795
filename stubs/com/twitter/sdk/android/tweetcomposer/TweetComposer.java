// Stand-in for the Twitter SDK's composer: builds a share intent for the Twitter app with the
// text, the link and the image.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {
	
	public static class Builder {
		
		String mText = "";
		URL mUrl;
		Uri mImage;
		
		public Builder(Context context){
		}
		
		public Builder text(String text){
			mText = text;
			return this;
		}
		
		public Builder url(URL url){
			mUrl = url;
			return this;
		}
		
		public Builder image(Uri image){
			mImage = image;
			return this;
		}
		
		public Intent createIntent(){
			Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.twitter.android")
					.putExtra(Intent.EXTRA_TEXT, mUrl == null ? mText : mText + " " + mUrl);
			if(mImage != null){
				return intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, mImage);
			}
			return intent.setType("text/plain");
		}
	}
}
