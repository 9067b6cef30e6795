package com.beldabex.library.utils;

public class LibUtils {
	
	/** 광고 데이터 키: 0 알림, 1 CPM, 2 라이브 CPM, 3 앱 **/
	public static final String[] Keys = {"alert", "cpm", "livecpm", "apps"};
}
