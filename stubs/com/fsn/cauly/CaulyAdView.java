// Stand-in for the Cauly ad SDK: a banner that shows a plain orange block and reports an ad
// received once it is attached. No ad service is reached.
package com.fsn.cauly;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class CaulyAdView extends View {
	
	CaulyAdViewListener mListener;
	
	public CaulyAdView(Context context){
		super(context);
		setBackgroundColor(Color.rgb(255, 140, 0));
	}
	
	public void setAdInfo(CaulyAdInfo adInfo){
	}
	
	public void setAdViewListener(CaulyAdViewListener listener){
		mListener = listener;
	}
	
	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		if(mListener != null){
			mListener.onReceiveAd(this, false);
		}
	}
}
