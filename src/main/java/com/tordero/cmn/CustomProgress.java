/*
 * Shows one shared, non-cancelable spinner dialog. Start builds the dialog on first use and reuses
 * it while it exists. Stop dismisses it and drops the reference, so the next Start builds a fresh
 * dialog with the context passed then.
 */
package com.tordero.cmn;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.tordero.MoJavaEs.MoJavaEs;

public class CustomProgress 
{
	private static Dialog m_ProgressDlg = null;
	
	public static void Start(Context context)
	{
		if(m_ProgressDlg == null)
		{
	        m_ProgressDlg = new Dialog(context, MoJavaEs.GetInstance().GetRId("style", "trans_dialog"));
	        
	        ProgressBar pb = new ProgressBar(context);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			m_ProgressDlg.addContentView(pb, params);
			// Non-cancelable, so the back key cannot close the dialog and only Stop does.
			m_ProgressDlg.setCancelable(false);
		}
		m_ProgressDlg.show();
	}

	public static void Stop()
	{
		if(m_ProgressDlg != null)
		{
			m_ProgressDlg.dismiss();
			m_ProgressDlg = null;
		}
	}
}
