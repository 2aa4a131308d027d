/*
 * Wraps AdColony rewarded video for one zone and reports outcomes to native code through
 * NativeEx.AdFinishNative. AdColony_Start configures the SDK and registers this object for reward
 * and availability events; pause and resume follow the activity lifecycle. AdColony_Show sends 0
 * when nothing can play, a successful reward sends 1, and a finished attempt sends 2, so one video
 * can produce both 1 and 2.
 */
package com.tordero.cmn;

import android.app.Activity;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.tordero.MoJavaEs.TUtil;

public class CustomColony implements AdColonyAdListener, AdColonyV4VCListener, AdColonyAdAvailabilityListener {

	private static final String APP_ID = "YOUR_ADCOLONY_APP_ID";
	private static final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
	private Activity m_Activity;
	private AdColonyV4VCAd v4vc_ad;
	
	public CustomColony(Activity activity)
	{
		m_Activity = activity;
	}
	
	public void pause()
	{
		TUtil.Info("CustomColony", "pause()");
		AdColony.pause();
	}
	
	public void resume()
	{
		AdColony.resume(m_Activity);
	}

	public void AdColony_Start(String strCustomID)
	{
		TUtil.Info("CustomColony", "<----- AdColony_Start! strCustomID:" + strCustomID);
		AdColony.setCustomID(strCustomID);
		AdColony.configure(m_Activity,
					"version:1.0,store:google",
					APP_ID,
					ZONE_ID);

		AdColony.addV4VCListener(this);
		AdColony.addAdAvailabilityListener(this);
	}

	public void AdColony_Show()
	{
		v4vc_ad = new AdColonyV4VCAd(ZONE_ID).withListener(this).withResultsDialog();
		int nV = v4vc_ad.getAvailableViews();
		TUtil.Info("CustomColony", "AdColony 광고건수:" + nV);

		// The ad is shown only if the SDK reports it ready and at least one view remains;
		// otherwise 0 is sent at once so the caller is not left waiting.
		if (v4vc_ad.isReady() && nV >= 1)
		{
			v4vc_ad.show();
		}
		else
		{
			NativeEx.AdFinishNative(0, 0);
		}
	}
	
	@Override
	public void onAdColonyV4VCReward(AdColonyV4VCReward reward) 
	{
		// A failed reward sends nothing; the amount is only logged, and 0 goes as the second
		// argument.
		if(reward.success())
		{ 
			NativeEx.AdFinishNative(1, 0);
			TUtil.Info("CustomColony", "NativeEx.AdFinishNative(1, reward.amount()) reward.amount():" + reward.amount());
		}
	}

	@Override
	public void onAdColonyAdStarted(AdColonyAd arg0) 
	{
		TUtil.Info("CustomColony", "onAdColonyAdStarted");
	}
	
	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd arg0) 
	{
		TUtil.Info("CustomColony", "onAdColonyAdAttemptFinished");
		NativeEx.AdFinishNative(2, 0);
	}

	@Override
	public void onAdColonyAdAvailabilityChange(boolean available, String zone)
	{
		TUtil.Info("CustomColony", "onAdColonyAdAvailabilityChange " + available + ", " + zone);
	}
}
