package com.beldabex.library;

import android.content.Context;

import com.beldabex.library.utils.LibPreferences;

import org.json.JSONObject;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * CPM 광고 라이브러리: 광고 서버에서 이 앱의 광고 데이터를 받아 저장한다
 */
public class LibraryMain {
	
	/** 0 저장 전, 1 저장 완료, -1 서버를 읽지 못함 **/
	public volatile int adInit = 0;
	
	public void initAd(final Context context, final String packageName, final String domainName){
		// The domain is kept for the statistics.
		LibPreferences.setDomainName(context, domainName);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try (Scanner answer = new Scanner(new URL("http://" + domainName + "/adinfo?package="
						+ URLEncoder.encode(packageName, "UTF-8")).openStream(), "UTF-8")) {
					LibPreferences.setAdData(context, new JSONObject(answer.useDelimiter("\\A").next()));
					adInit = 1;
				} catch (Exception e) {
					e.printStackTrace();
					adInit = -1;
				}
			}
		}).start();
	}
}
