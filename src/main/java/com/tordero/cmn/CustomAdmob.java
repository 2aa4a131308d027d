package com.tordero.cmn;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tordero.MoJavaEs.TUtil;

public class CustomAdmob 
{
	private static final String UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
	private InterstitialAd mInterstitialAd = null;
	private Activity m_Activity = null;
	
	public CustomAdmob(Activity activity)
	{
		m_Activity = activity;
		
		mInterstitialAd = new InterstitialAd(m_Activity);
		
		mInterstitialAd.setAdUnitId(UNIT_ID);
		
		// Loading a new ad whenever one closes keeps an interstitial ready for the next
		// Admob_Show.
		mInterstitialAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdClosed()
			{
				requestNewInterstitial();
			}
		});

		requestNewInterstitial();
	}
	
	// 전면 광고를 가져옴
	private void requestNewInterstitial() 
	{
		// 광고를 가져옴
		AdRequest adRequest = new AdRequest.Builder().build();

		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Shows nothing when no ad has finished loading, and asks for one again, since a load that
	 * failed is not retried otherwise. In that case no completion callback reaches the caller.
	 */
	public void Admob_Show()
	{
		if(mInterstitialAd != null && mInterstitialAd.isLoaded())
		{
			mInterstitialAd.show();
		}
		else
		{
			TUtil.Info("CustomAdmob", "Admob_Show not loaded!");
			requestNewInterstitial();
		}
	}
}
