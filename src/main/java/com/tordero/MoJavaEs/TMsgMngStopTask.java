/*
 * Timer-driven twin of the OK handler: it runs on the Timer's thread and makes the same close,
 * memoryHack and popup choices, but leaves TMsgMng.msgShow unchanged.
 */
package com.tordero.MoJavaEs;

import java.util.TimerTask;

final class TMsgMngStopTask extends TimerTask
{
	private TMsgMng msgMng = null;
	
	TMsgMngStopTask(TMsgMng m)
	{
		msgMng = m;
	}
	
	@Override
	public final void run()
	{
		TUtil.Debug("TMsgMng", "StopTask run");
		
		if(msgMng.msgFinish)
		{
			TMng.CloseNative();
		}
		else if(msgMng.mMemoryHackDialog)
		{
			msgMng.memoryHack();
			TMng.CloseNative();
		}
		
		if(msgMng.popupActive)
		{
			msgMng.dismissPopup();
		}
	}
}
