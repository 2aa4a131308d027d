/*
 * On a dialog button click, only clears the shared TMsgMng.msgShow flag and closes nothing native.
 */
package com.tordero.MoJavaEs;

import android.content.DialogInterface;

final class TMsgMngDismissListener implements DialogInterface.OnClickListener 
{
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		TMsgMng.msgShow = false;
	}
}
