// Stand-in for the AdMob SDK: a banner that shows a plain blue block and reports an ad loaded
// on loadAd. No ad service is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	
	AdListener mListener;
	
	public AdView(Context context){
		super(context);
		setBackgroundColor(Color.rgb(30, 100, 230));
	}
	
	public void setAdUnitId(String adUnitId){
	}
	
	public void setAdSize(AdSize adSize){
	}
	
	public void setAdListener(AdListener listener){
		mListener = listener;
	}
	
	public void loadAd(AdRequest request){
		if(mListener != null){
			mListener.onAdLoaded();
		}
	}
}
