/*
 * Lets a Unity game drive ad and sharing features on the Android side: it sets up an ad library,
 * places bottom banners from two ad networks and switches them on or off, reads cached ad data
 * from preferences, records install-ready clicks, and shares images or text to other apps.
 * onCreate must run first, because it builds the overlay layout that initBannerView adds banners
 * to, and banners exist only after initBannerView. mBannerState is shared between the show and
 * hide methods and the ad-loaded callbacks, so an ad that arrives while banners are hidden stays
 * invisible. The Twitter flow keeps its auth client in a static field so that onActivityResult can
 * pass results back to it, and results of interest are reported to Unity through UnitySendMessage.
 */
package com.beldabex.library.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.beldabex.library.InstallConfirmReceiver;
import com.beldabex.library.LibraryMain;
import com.beldabex.library.Statistics;
import com.beldabex.library.utils.LibPreferences;
import com.beldabex.library.utils.LibUtils;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import io.fabric.sdk.android.Fabric;

import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("NewApi")
public class MainActivity extends UnityPlayerActivity implements CaulyAdViewListener{
	
	/** 트위터 전송요청 코드 **/
	private static final int TWEET_COMPOSER_REQUEST_CODE = 100;
	/**
	 * Each sendTwitter or sendTwitterImage call replaces this with a new client, and
	 * onActivityResult forwards every result to whichever client was set last.
	 */
	private static TwitterAuthClient client;	
	
	Context mContext;
	LibraryMain mBecomeLibrary;
	/**
	 * Created at field initialisation so that onCreate registers, and onDestroy unregisters, the
	 * very same instance.
	 */
	InstallConfirmReceiver mPackageReceiver = new InstallConfirmReceiver();
	
	RelativeLayout mMainLayout; 
	CaulyAdView mCaulyAdView = null;
	AdView mAdmobAdView = null;
	
	enum BANNER{
		Main,
		InGame,
		Hide
	};
	/**
	 * Starts as Hide, so an ad that loads before any show call is made invisible by the load
	 * callbacks.
	 */
	BANNER mBannerState = BANNER.Hide;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this; 
		super.onCreate(savedInstanceState);
	
		IntentFilter packageFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
		packageFilter.addDataScheme("package");	// PACKAGE_ADDED carries package: data
		// The registration lasts for the activity's lifetime and is undone in onDestroy.
		registerReceiver(mPackageReceiver, packageFilter);
		mMainLayout = new RelativeLayout(mContext);		// 배너를 붙이기 위해 메인 레이아웃에 애드뷰 삽입
		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		// addContentView stacks this full-screen layout above the content the Unity activity has
		// already set, so bottom-aligned banners float over the game.
		addContentView(mMainLayout, mainParams);
	}
	
	@Override
	public void onDestroy(){
		unregisterReceiver(mPackageReceiver);
		// Clears any stored install-ready code, package and type, so a pending click does not
		// outlive the activity.
		LibPreferences.setInstallReadyCode(mContext,"","", "");
		super.onDestroy();
	}
	
	/**
	* CPM광고 초기화
	**/
	public void initLibrary(final String domainName){
		// A new LibraryMain is built on every call, and it only exists once this runnable has run
		// on the UI thread.
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				mBecomeLibrary = new LibraryMain();
				mBecomeLibrary.initAd(MainActivity.this, getPackageName(),domainName);
			}
		});
	}
	
	/**
	* CPM광고 초기화 체크
	**/
	public int getInitLibrary(){
		// Returns 0 until the UI-thread runnable in initLibrary has created the library; after
		// that it returns whatever adInit holds.
		return mBecomeLibrary == null? 0:mBecomeLibrary.adInit; 
	}
	
	/**
	* 배너 광고 초기화
	**/
	public void initBannerView(final String caulyKey, final String admobKey){
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				int dp = 50;
				// Converts 50dp to pixels, truncated. At density 2.0 the banner slot is 100 px
				// tall; its width wraps the content, and it sits at the bottom centre.
				int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						dp, mContext.getResources().getDisplayMetrics());

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, pixel);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);

				// Mode "None" creates both views, "Cauly" or "Admob" creates only that one, and
				// any other string creates neither. Both views use the same params, so they
				// overlap in one slot.
				String bannerMode = LibPreferences.getBannerMode(mContext);
				if(bannerMode.equals("None") || bannerMode.equals("Cauly")){		// 카울리 배너 초기화
					CaulyAdInfo adInfo = new CaulyAdInfoBuilder(caulyKey)
					.effect("None").reloadInterval(30).bannerHeight("Fixed")
					.build();
					
					mCaulyAdView= new CaulyAdView(mContext);
					mCaulyAdView.setAdInfo(adInfo);
					// This activity receives the Cauly callbacks; onReceiveAd below applies the
					// hide state.
					mCaulyAdView.setAdViewListener(MainActivity.this);
					mMainLayout.addView(mCaulyAdView, params);
				}
				
				if(bannerMode.equals("None") || bannerMode.equals("Admob")){		// 어드몹 배너 초기화	
					mAdmobAdView = new AdView(mContext);
					mAdmobAdView.setAdUnitId(admobKey);
					mAdmobAdView.setAdSize(AdSize.SMART_BANNER);
					mAdmobAdView.setAdListener(new AdListener() {
						
						@Override
						public void onAdOpened() {
						}
						
						@Override
						public void onAdLoaded() {
							// Uses INVISIBLE rather than GONE, so the view keeps its space in the
							// layout until a show method sets it again.
							if(mBannerState == BANNER.Hide){
								mAdmobAdView.setVisibility(View.INVISIBLE);
							}
						}
						
						@Override
						public void onAdLeftApplication() {		
						}
						
						@Override
						public void onAdFailedToLoad(int errorCode) {
						}
						
						@Override
						public void onAdClosed() {
						}
					});
					
					mMainLayout.addView(mAdmobAdView, params);
					// Loading begins at once; whether the ad is seen is decided later by
					// mBannerState in onAdLoaded.
					mAdmobAdView.loadAd( new AdRequest.Builder().build());
				}
			}
		});
	}
	
	public String getAlertData(){
		// Each getter here returns element 0 of the preference entry stored under LibUtils.Keys at
		// index 0, 1, 2 or 3, so Keys needs at least four entries.
		return LibPreferences.getAdInfo(mContext, LibUtils.Keys[0])[0];
	}
	
	public String getCPMData(){
		return LibPreferences.getAdInfo(mContext, LibUtils.Keys[1])[0];
	}
	
	public String getLiveCPMData(){
		return LibPreferences.getAdInfo(mContext, LibUtils.Keys[2])[0];
	}
	
	public String getAppsData(){
		return LibPreferences.getAdInfo(mContext, LibUtils.Keys[3])[0];
	}
	
	public String getOfferwall(){
		return LibPreferences.getOfferWallAd(mContext);
	}
	
	public String getOfferwallVersion(){
		return LibPreferences.getOfferWallVersion(mContext);
	}
	
	public String getAppCode() {
		return LibPreferences.getAppCode(mContext);
	} 
	
	public long getCPMTimer(){
		return LibPreferences.getCPMTimer(mContext);
	}
	
	public long getLiveCPMTimer(){
		return LibPreferences.getLiveCPMTimer(mContext);
	}
	
	/**
	 * Stores the code, package and type until onDestroy clears them, and logs a "Click" statistic
	 * with the same code and type.
	 */
	public void appInstallReady(final String code, final String packageName, final String stType){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				LibPreferences.setInstallReadyCode(mContext, code, packageName, stType);
				Statistics.doStatistics(mContext,code,"Click",stType);
			}
		});
	}

	/**
	 * Mode "None" shows only the AdMob banner and raises it, "Cauly" hides both, and "Admob" shows
	 * only AdMob. Any other mode changes the state and nothing else.
	 */
	public void showBannerMain(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {			
				mBannerState = BANNER.Main;
				String bannerMode = LibPreferences.getBannerMode(mContext);
				
				if(bannerMode.equals("None")){
					if(mCaulyAdView!=null){
						mCaulyAdView.setVisibility(View.GONE);
					}
					
					if(mAdmobAdView!=null){
						mAdmobAdView.setVisibility(View.VISIBLE);
						mAdmobAdView.bringToFront();
					}
				}
				else if(bannerMode.equals("Cauly")){
					if(mCaulyAdView!=null){
						mCaulyAdView.setVisibility(View.GONE);
					}
					
					if(mAdmobAdView!=null){
						mAdmobAdView.setVisibility(View.GONE);
					}
				}
				else if(bannerMode.equals("Admob")){
					if(mCaulyAdView!=null){
						mCaulyAdView.setVisibility(View.GONE);
					}
					
					if(mAdmobAdView!=null){
						mAdmobAdView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	
	/**
	 * Mode "None" shows both banners and brings Cauly to the front, so it covers AdMob in the
	 * shared slot. "Cauly" or "Admob" shows only that network's banner.
	 */
	public void showBannerInGame(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mBannerState = BANNER.InGame;
				String bannerMode = LibPreferences.getBannerMode(mContext);
				
				if(bannerMode.equals("None")){
					if(mCaulyAdView!=null){
						mCaulyAdView.setVisibility(View.VISIBLE);
						mCaulyAdView.bringToFront();
					}
					
					if(mAdmobAdView!=null){
						mAdmobAdView.setVisibility(View.VISIBLE);
					}
				}
				else if(bannerMode.equals("Cauly")){
					if(mCaulyAdView!=null){
						mCaulyAdView.setVisibility(View.VISIBLE);
					}
					
					if(mAdmobAdView!=null){
						mAdmobAdView.setVisibility(View.GONE);
					}
				}
				else if(bannerMode.equals("Admob")){
					if(mCaulyAdView!=null){
						mCaulyAdView.setVisibility(View.GONE);
					}
					
					if(mAdmobAdView!=null){
						mAdmobAdView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	
	/**
	 * 배너 광고 숨김
	 */
	public void hideBanner(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// With the state set to Hide, ads that finish loading after this call are also
				// kept invisible by the load callbacks.
				mBannerState = BANNER.Hide;
				if(mCaulyAdView!=null){
					mCaulyAdView.setVisibility(View.GONE);
				}
				
				if(mAdmobAdView!=null){
					mAdmobAdView.setVisibility(View.GONE);
				}
			}
		});
	}
	
	public int dpToPixel(int dp){
		// Truncates toward zero; for example, 50dp at density 1.5 gives 75 px.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, mContext.getResources().getDisplayMetrics());
	}
	
	/**
	 * 카카오 스토리에 이미지 보내기
	 * @param filePath sdcard/DCIM/Camera/ 뒤에 붙은 경로
	 */
	public void sendKakaoStoryImage(final String filePath){
		runOnUiThread(new Runnable() {
			
			public void run() {
				try {
					// The title is the current millisecond timestamp plus ".png", so each call
					// gets a new title.
					String title = System.currentTimeMillis() + ".png";
					
					String dcimPath = "sdcard/DCIM/Camera/";
					// 갤러리에 등록  
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.TITLE, title);
					values.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");
					// The path is relative, built from the DCIM camera prefix plus the caller's
					// filePath. The insert creates a media row for that file and returns the
					// content Uri that is shared below.
					values.put(MediaStore.MediaColumns.DATA, dcimPath +filePath);
					
					ContentResolver resolver = getContentResolver(); 
					Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("image/*");
				    i.putExtra(Intent.EXTRA_STREAM, imageUri);
				    // Limiting the intent to one package makes startActivity throw if that app is
				    // missing; the catch then shows the not-installed toast.
				    i.setPackage("com.kakao.story");
				    startActivity(i);
				    
				    // Sent only if startActivity returned without throwing, so it reports that the
				    // target app was launched.
				    UnityPlayer.UnitySendMessage("BecomeAdPlugin","kakaoStoryImageSendSucceed","");				    
				}
				catch(Exception e){
					e.printStackTrace();
					Toast.makeText(mContext, "카카오스토리가 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});	

	}
	
	/**
	 * 트위터에 텍스트 보내기
	 * @param tweetMent
	 */
	public void sendTwitter(final String tweetMent){
		// An empty link makes the two-argument method fall back to this app's store page.
		sendTwitter(tweetMent,"");
	}
	
	/**
	 * 트위터에 텍스트, 게임 링크 보내기
	 * @param tweetMent
	 * @param marketLink
	 */
	public void sendTwitter(final String tweetMent, final String marketLink){
		String packName = "com.twitter.android";
		// A null launch intent means the Twitter app is not installed. Only the toast is posted to
		// the UI thread; the rest runs on the caller's thread.
		Intent startLink = getPackageManager().getLaunchIntentForPackage(packName);	
		if(startLink == null){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(mContext, "트위터가 설치되어 있지 않습니다", Toast.LENGTH_SHORT).show();	
				}
			});
		}
		else{

			ApplicationInfo app = null;	// 트위터 키값을 얻기 위한 메타데이터 정보
			try {
				app = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			// Returns without any message when this app's manifest meta-data cannot be read.
			if(app == null || app.metaData == null) return;
			
			// The key and secret come from this app's manifest meta-data, and Fabric is
			// initialised again on every call.
			String twitter_key = app.metaData.getString("twitter_key");
			String twitter_secret = app.metaData.getString("twitter_secret");
			TwitterAuthConfig authConfig =  new TwitterAuthConfig(twitter_key, twitter_secret);
			Fabric.with(mContext,new Twitter(authConfig));

			client = new TwitterAuthClient();			
			// The authorize result comes back through onActivityResult, which forwards it to
			// client; success then opens the tweet composer.
			client.authorize(MainActivity.this, new Callback<TwitterSession>() {

				@Override
				public void success(Result<TwitterSession> result) {
					Intent i = null;
					
					// Looks up the "graphic_image" drawable by name and turns it into an
					// android.resource Uri for the composer image.
					int iconResourceId = getResources().getIdentifier("graphic_image", "drawable", getPackageName());				
					Uri imageUri = Uri.parse("android.resource://"+getPackageName()+"/"+iconResourceId);
					try{
						// 주소가 없는 경우 플레이스토어에 등록된 해당 게임으로 이동시킨다.
						if(marketLink.length() > 0)		
							i = new TweetComposer.Builder(mContext).text(tweetMent).image(imageUri)
									.url(new URL(marketLink)).createIntent();
						else	
							i = new TweetComposer.Builder(mContext).text(tweetMent).image(imageUri)
									.url(new URL("https://play.google.com/store/apps/details?id=" + getPackageName())).createIntent();
					}catch(MalformedURLException e){
						e.printStackTrace();
						return;
					}
					// The request code lets onActivityResult recognise when the composer returns.
					startActivityForResult(i, TWEET_COMPOSER_REQUEST_CODE);
				}

				@Override
				public void failure(TwitterException exception) {
				}
			});
		}
	}

	public void sendTwitterImage(final String tweetMent, final String filePath){
		// 트위터가 설치되었는지 확인
		String packName = "com.twitter.android";
		Intent startLink = getPackageManager().getLaunchIntentForPackage(packName);

		if(startLink == null){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(mContext, "트위터가 설치되어 있지 않습니다", Toast.LENGTH_SHORT).show();	
				}
			});
		}
		else{
			ApplicationInfo app = null;	// 트위터 키값을 얻기 위한 메타데이터 정보
			try {
				app = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);			
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				Log.i("Unity", "error = "+e.toString());
			}
			if(app == null || app.metaData == null) return;
			
			String twitter_key = app.metaData.getString("twitter_key");
			String twitter_secret = app.metaData.getString("twitter_secret");
			TwitterAuthConfig authConfig =  new TwitterAuthConfig(twitter_key, twitter_secret);
			Fabric.with(mContext,new Twitter(authConfig));
			
			client = new TwitterAuthClient();
			
			client.authorize(MainActivity.this, new Callback<TwitterSession>() {

				@Override
				public void success(Result<TwitterSession> result) {
					
					// Uses the same relative camera-folder prefix as sendKakaoStoryImage, and
					// registers the file under the fixed title "ScreenShot".
					String path = "sdcard/DCIM/Camera/" + filePath;
					
					// 갤러리에 등록  
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.TITLE, "ScreenShot");
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
					values.put(MediaStore.MediaColumns.DATA, path);
					
					ContentResolver resolver = mContext.getContentResolver(); 
					Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					
					Intent i = null;
					try{
						i = new TweetComposer.Builder(mContext).text(tweetMent).image(imageUri)
								.url(new URL("https://play.google.com/store/apps/details?id=" + getPackageName())).createIntent();
					}catch(MalformedURLException e){
						e.printStackTrace();
					}
					// The composer gets the shared image and this app's store page link, not a
					// caller-supplied link.
					startActivityForResult(i, TWEET_COMPOSER_REQUEST_CODE);
				}
				@Override
				public void failure(TwitterException exception) {
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(client != null){
			// Every result goes to the auth client first so its authorize callback can complete,
			// then the composer request code is checked.
			client.onActivityResult(requestCode, resultCode, data);
		}
		
		// Only a RESULT_OK return from the composer request (code 100) is reported to Unity.
		if(requestCode == TWEET_COMPOSER_REQUEST_CODE && resultCode == RESULT_OK){
			UnityPlayer.UnitySendMessage("BecomeAdPlugin","twitterSendSucceed","");
		}
	}

	public void showToast(final String toastMent){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(mContext, toastMent, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	//카울리 OnCloseLandingScreen
	@Override
	public void onCloseLandingScreen(CaulyAdView adView) {
	}

	//카울리 OnFailedToReceiveAd
	@Override
	public void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMessage) {
	}

	//카울리 OnReceiveAd
	@Override
	public void onReceiveAd(CaulyAdView adView, boolean isChargeableAd) {
		// Works like the AdMob onAdLoaded check: a Cauly ad received while the state is Hide is
		// made invisible. It acts on the field, not the adView parameter.
		if(mBannerState == BANNER.Hide){
			mCaulyAdView.setVisibility(View.INVISIBLE);
		}
	}
	//카울리 OnShowLandingScreen
	@Override
	public void onShowLandingScreen(CaulyAdView adView) {
	}
}
