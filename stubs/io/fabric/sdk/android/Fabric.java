// Stand-in for the Fabric SDK: keeps the kits that it is given.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
	
	static Object[] sKits = {};
	
	public static void with(Context context, Object... kits){
		sKits = kits;
	}
	
	public static <T> T getKit(Class<T> type){
		for(Object kit : sKits){
			if(type.isInstance(kit)){
				return type.cast(kit);
			}
		}
		return null;
	}
}
