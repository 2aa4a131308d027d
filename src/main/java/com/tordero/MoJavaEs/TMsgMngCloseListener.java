/*
 * On a dialog button click, calls TMng.CloseNative and then clears the shared TMsgMng.msgShow
 * flag.
 */
package com.tordero.MoJavaEs;

import android.content.DialogInterface;

final class TMsgMngCloseListener implements DialogInterface.OnClickListener 
{
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		TMng.CloseNative();

		TMsgMng.msgShow = false;
	}
}
