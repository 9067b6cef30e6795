/*
 * Sends one statistic on a new background thread by opening and closing a GET request to
 * /statistics, whose query carries this app's package, the code, the kind and the type.
 */
package com.beldabex.library;

import android.content.Context;

import com.beldabex.library.utils.LibPreferences;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 광고 서버에 통계 전송 (Click, Install)
 */
public class Statistics {
	
	public static void doStatistics(final Context context, final String code, final String kind, final String stType){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					new URL("http://" + LibPreferences.getDomainName(context) + "/statistics?package="
							+ URLEncoder.encode(context.getPackageName(), "UTF-8") + "&code=" + URLEncoder.encode(code, "UTF-8")
							+ "&kind=" + kind + "&type=" + URLEncoder.encode(stType, "UTF-8")).openStream().close();
				} catch (IOException e) {
					// A failed request is only printed, and the caller is never told.
					e.printStackTrace();
				}
			}
		}).start();
	}
}
