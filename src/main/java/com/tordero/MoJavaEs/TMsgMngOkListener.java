/*
 * On OK, calls TMng.CloseNative when msgFinish is set, or runs memoryHack first when
 * mMemoryHackDialog is set. It then dismisses any active popup and clears msgShow.
 */
package com.tordero.MoJavaEs;

import android.content.DialogInterface;

final class TMsgMngOkListener implements DialogInterface.OnClickListener 
{
	private TMsgMng msgMng = null;
	
	TMsgMngOkListener(TMsgMng m)
	{
		msgMng = m;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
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
		
		TMsgMng.msgShow = false;
	}
}
