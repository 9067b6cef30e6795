/*
 * Reads and writes the library's values in one private SharedPreferences file: the pending install
 * (code, package and type), the ad server domain, and the ad data the server returns. Each setter
 * writes with commit, so the values are on disk before it returns. Each getter falls back to a
 * default when its key was never written.
 */
package com.beldabex.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 라이브러리 저장 정보: 설치 대기 앱, 광고 서버 주소와 광고 데이터
 */
public class LibPreferences {
	
	private static final String PREF_NAME = "BecomeLibrary";
	
	private static SharedPreferences getPref(Context context){
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Writes all three install values in one edit, and passing empty strings is how
	 * InstallConfirmReceiver clears them.
	 */
	public static void setInstallReadyCode(Context context, String code, String packageName, String stType){
		getPref(context).edit().putString("installCode", code).putString("installPackage", packageName)
		.putString("installType", stType).commit();
	}
	
	public static String getInstallReadyCode(Context context){
		return getPref(context).getString("installCode", "");
	}
	
	public static String getInstallReadyPackage(Context context){
		return getPref(context).getString("installPackage", "");
	}
	
	public static String getInstallReadyType(Context context){
		return getPref(context).getString("installType", "");
	}
	
	public static void setDomainName(Context context, String domainName){
		getPref(context).edit().putString("domainName", domainName).commit();
	}
	
	public static String getDomainName(Context context){
		return getPref(context).getString("domainName", "");
	}
	
	/**
	 * 광고 서버가 준 데이터를 모두 저장한다
	 */
	public static void setAdData(Context context, JSONObject data){
		// Missing fields take their defaults: bannerMode becomes None, the other strings become
		// empty, and the timers become 0.
		SharedPreferences.Editor editor = getPref(context).edit()
		.putString("bannerMode", data.optString("bannerMode", "None"))
		.putString("appCode", data.optString("appCode"))
		.putString("offerwall", data.optString("offerwall"))
		.putString("offerwallVersion", data.optString("offerwallVersion"))
		.putLong("cpmTimer", data.optLong("cpmTimer"))
		.putLong("liveCpmTimer", data.optLong("liveCpmTimer"));
		// Each key in LibUtils.Keys is stored as JSON array text, and a missing or non-array value
		// becomes [], so getAdInfo can parse it.
		for(String key : LibUtils.Keys){
			JSONArray info = data.optJSONArray(key);
			editor.putString(key, info == null ? "[]" : info.toString());
		}
		editor.commit();
	}
	
	public static String getBannerMode(Context context){
		return getPref(context).getString("bannerMode", "None");
	}
	
	/**
	 * 키에 저장된 광고 데이터, 없으면 빈 문자열 하나
	 */
	public static String[] getAdInfo(Context context, String key){
		// Starts as one empty string, so callers get one element for a missing key, an empty array
		// or unparsable text. For example, stored ["a","b"] gives {"a","b"}, while stored [] gives
		// {""}.
		String[] adInfo = {""};
		try {
			JSONArray info = new JSONArray(getPref(context).getString(key, "[]"));
			if(info.length() > 0){
				adInfo = new String[info.length()];
				for(int i = 0; i < info.length(); i++){
					adInfo[i] = info.getString(i);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return adInfo;
	}
	
	public static String getOfferWallAd(Context context){
		return getPref(context).getString("offerwall", "");
	}
	
	public static String getOfferWallVersion(Context context){
		return getPref(context).getString("offerwallVersion", "");
	}
	
	public static String getAppCode(Context context){
		return getPref(context).getString("appCode", "");
	}
	
	public static long getCPMTimer(Context context){
		return getPref(context).getLong("cpmTimer", 0);
	}
	
	public static long getLiveCPMTimer(Context context){
		return getPref(context).getLong("liveCpmTimer", 0);
	}
}
