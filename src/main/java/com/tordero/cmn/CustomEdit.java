/*
 * EditText that, once a CustomTextView is attached, catches the back key before the input method
 * sees it. On release, while the input method is active, it hides the keyboard, dismisses that
 * view and consumes the event.
 */
package com.tordero.cmn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class CustomEdit extends EditText 
{
	private Context m_context = null;
	private CustomTextView m_CustomText = null;

	public CustomEdit(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		m_context = context;
	}
	
	public void SetCustomTextView(CustomTextView customTextView)
	{
		m_CustomText = customTextView;
	}
	
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) 
	{
	    if(m_CustomText != null)
	    {
			InputMethodManager imm = (InputMethodManager) m_context.getSystemService(Context.INPUT_METHOD_SERVICE);

			// Only ACTION_UP acts, so one press dismisses once; the down event still passes on to
			// super.
			if (imm.isActive() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) 
			{
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
				m_CustomText.dismiss();
				return true;
			}
	    }
	    return super.dispatchKeyEventPreIme(event);
	}
}
