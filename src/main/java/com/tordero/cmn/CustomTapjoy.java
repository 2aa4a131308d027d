/*
 * Connects to Tapjoy, shows the "Offers" placement, sends analytic events and reports offer
 * outcomes to native code through NativeEx.AdFinishNative. Tapjoy_Offers shows a spinner and
 * requests content; no content or a failed request reports 0 and removes the spinner. Ready
 * content is shown at once, the spinner goes when the content appears, and closing the content
 * reports 2. start and stop pass the activity lifecycle to the SDK.
 */
package com.tordero.cmn;

import android.app.Activity;

import com.tordero.MoJavaEs.TUtil;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.Hashtable;

public class CustomTapjoy implements TJPlacementListener
{
    private static final String SDK_KEY = "YOUR_TAPJOY_SDK_KEY";
    private static final boolean m_bPreLoading = false;
    private boolean m_bDebug = false;
    private Activity m_Activity;
    private TJPlacement m_OffersPlace;
    private String m_strCustomID;

    public CustomTapjoy(Activity act, boolean bDebug)
    {
    	m_Activity = act;
    	m_bDebug = bDebug;
        m_OffersPlace = new TJPlacement(m_Activity, "Offers", this);
    }
    
	public void start()
	{
		TUtil.Info("CustomTapjoy", "start()");
		Tapjoy.onActivityStart(m_Activity);
	}

	public void stop()
	{
		Tapjoy.onActivityStop(m_Activity);
	}
	
	public void Tapjoy_Start(String strCustomID)
	{
		TUtil.Info("CustomTapjoy", "<----- Tapjoy_Start! strCustomID:" + strCustomID);
		// The ID is kept in a field because the connect listener reads it later, on success, to
		// set the Tapjoy user ID.
		m_strCustomID = strCustomID;

		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		// The SDK's logging follows the constructor's debug flag, through both this connect option
		// and setDebugEnabled.
		if(m_bDebug)
			connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
		else
			connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");

		// Tapjoy Connect 호출
		Tapjoy.connect(m_Activity, SDK_KEY, connectFlags, new TJConnectListener()
		{
			@Override
			public void onConnectSuccess() 
			{
				TUtil.Info("CustomTapjoy", "onConnectSuccess()");
				Tapjoy.setUserID(m_strCustomID);
			}

			@Override
			public void onConnectFailure() 
			{
				TUtil.Info("CustomTapjoy", "onConnectFailure()");
			}
		});

		Tapjoy.setDebugEnabled(m_bDebug);
    }

	public void Tapjoy_Offers()
	{
        // The spinner stays up until a callback below removes it: no content, a failed request, or
        // the content being shown.
        CustomProgress.Start(m_Activity);
		m_OffersPlace.requestContent();
	}

	public void Tapjoy_Show()
	{
	}

	// Splits a "|"-separated log line into up to four event fields
	public void Tapjoy_Track(String strLog)
	{
		ArrayList<String> pRewardList = new ArrayList<String>();

		try
		{
			int nStart = 0;
			while(true)
			{
				// The search always starts at the beginning of the remaining text, which is cut
				// past each bar, so "a|b|c" gives a, b and c and sends trackEvent(a, b, c, "").
				int nFindIdx = strLog.indexOf("|");

				// A bar at index 0 also ends the loop, so "a||b" yields a and "|b".
				if(nFindIdx <= 0) 
					break;

				String strValue = strLog.substring(nStart, nFindIdx);
				pRewardList.add(strValue);
				strLog = strLog.substring(nFindIdx+1, strLog.length());
			}
	
			// A trailing bar leaves an empty tail, which is not added; any field past the fourth
			// is ignored.
			if(!strLog.equals(""))
				pRewardList.add(strLog);
	
			int nSize = pRewardList.size();
			if(nSize > 0)
			{
				if(nSize == 1)
					Tapjoy.trackEvent(pRewardList.get(0));
				else if(nSize == 2)
					Tapjoy.trackEvent(pRewardList.get(0), pRewardList.get(1), "","");
				else if(nSize == 3)
					Tapjoy.trackEvent(pRewardList.get(0), pRewardList.get(1), pRewardList.get(2),"");
				else
					Tapjoy.trackEvent(pRewardList.get(0), pRewardList.get(1), pRewardList.get(2), pRewardList.get(3));
			}
		}
		catch(Exception e)
		{
			TUtil.Trace("CustomTapjoy", e.getMessage());
		}
	}

	@Override
	public void onRequestSuccess(TJPlacement placement)
	{
		// Tapjoy에 이용할 수 있는 콘텐츠가 없다면 실패 함수를 호출
		if(!placement.isContentAvailable())
		{
			TUtil.Trace("CustomTapjoy", "No content available for placement " + placement.getName());
	        NativeEx.AdFinishNative(0, 0);
	        CustomProgress.Stop();
		}
	}

	@Override
	public void onRequestFailure(TJPlacement placement, TJError error)
	{
		NativeEx.AdFinishNative(0, 0);
        CustomProgress.Stop();
	}

	@Override
	public void onContentReady(TJPlacement placement) 
	{
		placement.showContent();
	}

	@Override
	public void onContentShow(TJPlacement placement)
	{
		CustomProgress.Stop();
	}

	@Override
	public void onContentDismiss(TJPlacement placement) 
	{
		NativeEx.AdFinishNative(2, 0);
	}

	@Override
	public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) 
	{
	}

	@Override
	public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity)
	{
	}
}
