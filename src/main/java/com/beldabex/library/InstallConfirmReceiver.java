/*
 * Reports an Install statistic, with the stored code and type, when the package named by a
 * package-added broadcast matches the stored install-ready package.
 */
package com.beldabex.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldabex.library.utils.LibPreferences;

/**
 * 설치 대기 중인 앱이 설치되면 Install 통계를 보내고 대기 정보를 지운다
 */
public class InstallConfirmReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getData().getSchemeSpecificPart();
		if(packageName.equals(LibPreferences.getInstallReadyPackage(context))){
			Statistics.doStatistics(context, LibPreferences.getInstallReadyCode(context), "Install",
					LibPreferences.getInstallReadyType(context));
			// Clearing all three values means a later install of the same package sends nothing.
			LibPreferences.setInstallReadyCode(context, "", "", "");
		}
	}
}
