/*
 * Static front for three ad helpers held in static fields. Init builds each helper once per
 * process; Pause and Resume go to the AdColony helper, and Start and Stop go to the Tapjoy helper.
 * Connect, Offers, Show, View and AnalyticLog skip null checks, so Init must have run first.
 */
package com.tordero.cmn;

import android.app.Activity;

public class CustomAd 
{
	private static CustomColony m_Colony = null;
	private static CustomTapjoy m_Tapjoy = null;
	private static CustomAdmob m_Admob = null;
	
	public static void Init(Activity activity, boolean bDebug)
	{
		if(m_Colony == null)
		{
			m_Colony = new CustomColony(activity);
		}
		if(m_Tapjoy == null)
		{
			m_Tapjoy = new CustomTapjoy(activity, bDebug);
		}
		if(m_Admob == null)
		{
			m_Admob = new CustomAdmob(activity);
		}
	}
	
	public static void Pause()
	{
		if(m_Colony != null)
		{
			m_Colony.pause();
		}
	}
	
	public static void Resume()
	{
		if(m_Colony != null)
		{
			m_Colony.resume();
		}
	}

	public static void Start()
	{
		if(m_Tapjoy != null)
		{
			m_Tapjoy.start();
		}
	}

	public static void Stop()
	{
		if(m_Tapjoy != null)
		{
			m_Tapjoy.stop();
		}
	}

	public static void Connect(String strV)
	{
		// The same ID goes to both SDK wrappers as their custom or user ID.
		m_Colony.AdColony_Start(strV);
		m_Tapjoy.Tapjoy_Start(strV);
	}
	
	public static void Offers()
	{
		m_Tapjoy.Tapjoy_Offers();
	}

	public static void Show()
	{
		m_Colony.AdColony_Show();
	}
	
	public static void View()
	{
		m_Admob.Admob_Show();
	}
	
	public static void AnalyticLog(String strLog)
	{
		m_Tapjoy.Tapjoy_Track(strLog);
	}
}
