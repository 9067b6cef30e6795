/*
 * Robolectric tests of MainActivity against an HTTP server on a free loopback port, which serves a
 * copy of example/adinfo.json and records each statistics query. They check the banner layout and
 * package receiver set up at start, the storing of the server's answer or a failure state, the
 * choice and visibility of banners by banner mode, and install statistics only for the ready
 * package while the activity lives. They also check the toast, Twitter and KakaoStory sharing
 * flows.
 */
package com.beldabex.library.activity;

import static com.beldabex.library.activity.UnityExample.addApp;
import static com.beldabex.library.activity.UnityExample.answer;
import static com.beldabex.library.activity.UnityExample.install;
import static com.beldabex.library.activity.UnityExample.open;
import static com.beldabex.library.activity.UnityExample.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	
	/**
	 * A copy under target is served, so tests can overwrite it without changing the example file.
	 */
	Path mAdData = Paths.get("target/adinfo.json");
	AdServer mServer;
	ActivityController<MainActivity> mController;
	MainActivity mActivity;
	
	@Before
	public void setUp() throws Exception {
		Files.copy(Paths.get("example/adinfo.json"), mAdData, StandardCopyOption.REPLACE_EXISTING);
		// Port 0 lets the server pick a free port, and getDomain gives the host and port for
		// initLibrary.
		mServer = new AdServer(0, mAdData);
		mController = open();
		mActivity = mController.get();
	}
	
	@After
	public void tearDown(){
		mServer.stop();
	}
	
	static void initLibrary(MainActivity activity, String domain) throws Exception {
		activity.initLibrary(domain);
		// The library loads on its own thread, so this polls until getInitLibrary leaves 0, for up
		// to five seconds.
		waitUntil(() -> activity.getInitLibrary() != 0);
	}
	
	/**
	 * Joins every stored ad value with |, so an empty store reads |||||||0|0: seven empty strings
	 * and two zero timers.
	 */
	static String adData(MainActivity a){
		return String.join("|", a.getAlertData(), a.getCPMData(), a.getLiveCPMData(), a.getAppsData(), a.getOfferwall(),
				a.getOfferwallVersion(), a.getAppCode(), "" + a.getCPMTimer(), "" + a.getLiveCPMTimer());
	}
	
	@Test
	public void startLaysBannerLayoutOverGameAndRegistersReceiver(){
		ViewGroup content = mActivity.findViewById(android.R.id.content);
		// Index 1 means the banner layout was added after the game view, so it draws on top.
		assertEquals(mActivity.mMainLayout, content.getChildAt(1));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(wrapper -> wrapper.broadcastReceiver == mActivity.mPackageReceiver));
	}
	
	@Test
	public void libraryStoresWhatTheServerAnswers() throws Exception {
		assertEquals(0, mActivity.getInitLibrary());
		// The test expects nothing to answer on localhost port 1, so loading fails, the state
		// becomes -1 and nothing is stored.
		initLibrary(mActivity, "localhost:1");
		assertEquals(-1, mActivity.getInitLibrary());
		assertEquals("|||||||0|0", adData(mActivity));
		initLibrary(mActivity, mServer.getDomain());
		assertEquals(1, mActivity.getInitLibrary());
		assertEquals("Welcome|cpm-1|live-1|app-1|http://localhost/offerwall|2|A1|60000|30000", adData(mActivity));
	}
	
	@Test
	public void bannerModeDecidesBannersAndTheirVisibility() throws Exception {
		mActivity.initBannerView("cauly", "admob");	// banner mode None before any ad data
		// ads that arrive while hidden stay invisible
		assertEquals("invisible invisible", banners(mActivity));
		mActivity.showBannerInGame();
		assertEquals("visible visible", banners(mActivity));
		mActivity.showBannerMain();
		assertEquals("gone visible", banners(mActivity));
		mActivity.hideBanner();
		assertEquals("gone gone", banners(mActivity));
		
		// Each row rewrites the served file with one bannerMode and opens a fresh activity. For
		// example, Cauly creates only the Cauly view, shown as visible, while the AdMob view stays
		// null and reads as none.
		String[][] modes = {{"Cauly", "visible none"}, {"Admob", "none visible"}, {"Other", "none none"}};
		for(String[] mode : modes){
			Files.write(mAdData, ("{\"bannerMode\":\"" + mode[0] + "\"}").getBytes());
			MainActivity activity = open().get();
			initLibrary(activity, mServer.getDomain());
			activity.initBannerView("cauly", "admob");
			activity.showBannerInGame();
			assertEquals(mode[1], banners(activity));
		}
	}
	
	static String banners(MainActivity activity){
		return UnityExample.visibility(activity.mCaulyAdView) + " " + UnityExample.visibility(activity.mAdmobAdView);
	}
	
	@Test
	public void installOfTheReadyAppSendsClickThenInstall() throws Exception {
		initLibrary(mActivity, mServer.getDomain());
		mActivity.appInstallReady("C7", "com.example.game", "cpi");
		// appInstallReady sends the Click statistic at once, so the first wait is for one entry.
		waitUntil(() -> mServer.statistics.size() == 1);
		// Another package's install must not count, and the sleep before the check gives any stray
		// third statistic time to arrive.
		install("com.example.other");
		install("com.example.game");
		waitUntil(() -> mServer.statistics.size() == 2);
		Thread.sleep(300);
		assertEquals("[package=com.beldabex.library&code=C7&kind=Click&type=cpi, "
				+ "package=com.beldabex.library&code=C7&kind=Install&type=cpi]", mServer.statistics.toString());
		
		mActivity.appInstallReady("C8", "com.example.game", "cpi");
		waitUntil(() -> mServer.statistics.size() == 3);
		// The count must stay at 3 after destroy, so the destroyed activity's receiver must no
		// longer report installs.
		mController.destroy();
		install("com.example.game");
		Thread.sleep(300);
		assertEquals(3, mServer.statistics.size());
	}
	
	@Test
	public void showToastShowsItsText(){
		mActivity.showToast("Hello");
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
	}
	
	void assertPictureShared(Intent share, int insert){
		// Checks that the insert at the given index recorded the file's camera path, and that the
		// shared stream is a media-store image URI.
		assertEquals("sdcard/DCIM/Camera/shot.png", shadowOf(mActivity.getContentResolver()).getInsertStatements()
				.get(insert).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
		assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
	}
	
	@Test
	public void twitterSignsInThenComposesAndOnlyOkSucceeds() throws Exception {
		ShadowActivity screens = shadowOf(mActivity);
		mActivity.sendTwitter("Hi");
		// Without the Twitter app, a toast is shown and no screen is started.
		assertEquals("트위터가 설치되어 있지 않습니다", ShadowToast.getTextOfLatestToast());
		assertNull(screens.getNextStartedActivity());
		
		addApp("com.twitter.android");
		mActivity.sendTwitter("Hi", "http://example.com/game");
		// The first result answers the sign-in screen, whose intent carries the consumer key. The
		// second cancels the composer, so no success message reaches Unity.
		assertEquals("YOUR_TWITTER_KEY", answer(screens, Activity.RESULT_OK).getStringExtra("consumer_key"));
		Intent composer = answer(screens, Activity.RESULT_CANCELED);
		assertEquals("Hi http://example.com/game", composer.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(!composer.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/0"));	// graphic_image
		assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
		
		mActivity.sendTwitter("Hi");
		answer(screens, Activity.RESULT_OK);
		composer = answer(screens, Activity.RESULT_OK);
		assertEquals("Hi https://play.google.com/store/apps/details?id=com.beldabex.library", composer.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("BecomeAdPlugin.twitterSendSucceed()", ShadowLog.getLogsForTag("Unity").get(0).msg);
		
		// A text that is not a link stops after sign-in, and no composer is started for a result.
		mActivity.sendTwitter("Hi", "not a link");
		answer(screens, Activity.RESULT_OK);
		assertNull(screens.getNextStartedActivityForResult());
		
		mActivity.sendTwitterImage("Score", "shot.png");
		answer(screens, Activity.RESULT_OK);
		// Index 0 is checked because this is the first media insert this test records.
		assertPictureShared(answer(screens, Activity.RESULT_CANCELED), 0);
	}
	
	@Test
	public void kakaoStorySharesTheRegisteredPicture() throws Exception {
		mActivity.sendKakaoStoryImage("shot.png");
		assertEquals("카카오스토리가 설치되어 있지 않습니다.", ShadowToast.getTextOfLatestToast());
		
		addApp("com.kakao.story");
		mActivity.sendKakaoStoryImage("shot.png");
		Intent share = shadowOf(mActivity).getNextStartedActivity();
		assertEquals("com.kakao.story", share.getPackage());
		assertPictureShared(share, 1);
		assertEquals("BecomeAdPlugin.kakaoStoryImageSendSucceed()", ShadowLog.getLogsForTag("Unity").get(0).msg);
	}
}
