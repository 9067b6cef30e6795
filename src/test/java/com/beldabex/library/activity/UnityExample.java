/*
 * Drives MainActivity under Robolectric through shared helpers and a script runner. The helpers
 * open the activity, register apps, send package-added broadcasts, answer screens started for a
 * result, and pump the main looper while background work finishes. run performs each line of the
 * file named by the calls property as a directive or a reflective method call, idles the main
 * looper, then prints new toasts, started intents, Unity log messages and both banners'
 * visibility.
 */
package com.beldabex.library.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays Unity's part: opens MainActivity and runs the calls file named by -Dcalls, a line at a time.
 * mvn -q test -Dtest=UnityExample -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	
	/** Opens the game's activity; starting a screen that no app has fails, as on a device. */
	static ActivityController<MainActivity> open(){
		// With activity checking on, starting an intent that no registered activity resolves
		// throws, which is why tests call addApp first.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}
	
	/** Puts an app with launcher, share and sign-in screens on the device. */
	static void addApp(String packageName) throws Exception {
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
		share.addCategory(Intent.CATEGORY_DEFAULT);
		share.addDataType("image/*");
		share.addDataType("text/plain");
		IntentFilter signIn = new IntentFilter("com.twitter.android.SIGN_IN");
		signIn.addCategory(Intent.CATEGORY_DEFAULT);
		IntentFilter[] screens = {launcher, share, signIn};
		// Screen i gets filter i: Screen0 is the launcher, Screen1 shares images and text, and
		// Screen2 handles Twitter sign-in.
		for(int i = 0; i < screens.length; i++){
			ComponentName screen = new ComponentName(packageName, packageName + ".Screen" + i);
			packageManager.addActivityIfNotPresent(screen);
			packageManager.addIntentFilterForActivity(screen, screens[i]);
		}
	}
	
	static void install(String packageName){
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
		// The broadcast is queued on the main looper, and idling it runs the registered receivers
		// before this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/** Answers the screen last started for a result, and returns its intent. */
	static Intent answer(ShadowActivity screens, int resultCode){
		// Needs a screen that was started for a result, and receiveResult delivers the answer to
		// the activity's onActivityResult under that screen's request code.
		Intent intent = screens.getNextStartedActivityForResult().intent;
		screens.receiveResult(intent, resultCode, new Intent());
		return intent;
	}
	
	/** Runs the main looper until done, for five seconds at most. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// The check runs before each sleep, so a condition that is already true costs nothing. On
		// timeout it returns quietly and leaves the failure to the caller's assertion.
		for(long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ){
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
	
	/** Calls the public method of that name and argument count, ints parsed where it takes an int. */
	static String call(MainActivity activity, String[] words) throws Exception {
		for(Method method : MainActivity.class.getMethods()){
			Class<?>[] types = method.getParameterTypes();
			// Uses the first public method, inherited ones included, whose name and parameter
			// count match, so overloads with equal counts are not told apart.
			if(method.getName().equals(words[0]) && types.length == words.length - 1){
				Object[] args = new Object[types.length];
				for(int i = 0; i < args.length; i++){
					// Only int parameters are converted, and every other parameter gets the raw
					// word, so initBannerView|cauly|admob passes two strings.
					args[i] = types[i] == int.class ? (Object) Integer.parseInt(words[i + 1]) : words[i + 1];
				}
				Object result = method.invoke(activity, args);
				return method.getReturnType() == void.class ? "done" : "returned " + result;
			}
		}
		throw new NoSuchMethodException(words[0]);
	}
	
	static String visibility(View view){
		// VISIBLE, INVISIBLE and GONE are 0, 4 and 8, so dividing by INVISIBLE gives indexes 0, 1
		// and 2. A null view prints none.
		return view == null ? "none" : new String[]{"visible", "invisible", "gone"}[view.getVisibility() / View.INVISIBLE];
	}
	
	@Test
	public void run() throws Exception {
		MainActivity activity = open().get();
		ShadowActivity screens = shadowOf(activity);
		int toasts = 0, logs = 0;
		for(String line : Files.readAllLines(Paths.get(System.getProperty("calls")))){
			if(line.isBlank() || line.startsWith("#")){
				continue;
			}
			System.out.println("> " + line);
			String[] words = line.split(" ", 2);
			if(words[0].equals("@app")){
				addApp(words[1]);
			}
			else if(words[0].equals("@install")){
				install(words[1]);
			}
			else if(words[0].equals("@result")){
				answer(screens, Integer.parseInt(words[1]));
			}
			else if(words[0].equals("@wait")){
				long end = System.currentTimeMillis() + Long.parseLong(words[1]);
				waitUntil(() -> System.currentTimeMillis() >= end);
			}
			else{
				// A limit of -1 keeps trailing empty arguments, so showToast| passes one empty
				// string.
				System.out.println("  " + call(activity, line.split("\\|", -1)));
			}
			shadowOf(Looper.getMainLooper()).idle();
			
			if(ShadowToast.shownToastCount() > toasts){
				toasts = ShadowToast.shownToastCount();
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			}
			String started = "";	// the last started comes out first
			for(Intent i; (i = screens.getNextStartedActivity()) != null; ){
				// Prepending each intent prints them in start order.
				started = "  started: " + i.getAction() + " " + i.getPackage() + " " + i.getType() + " " + i.getExtras() + "\n" + started;
			}
			System.out.print(started);
			// logs counts the Unity messages already printed, so each step prints only new ones,
			// as toasts does for toasts.
			for(List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity"); logs < unity.size(); logs++){
				System.out.println("  unity: " + unity.get(logs).msg);
			}
			System.out.println("  banners: cauly " + visibility(activity.mCaulyAdView) + ", admob " + visibility(activity.mAdmobAdView));
		}
	}
}
