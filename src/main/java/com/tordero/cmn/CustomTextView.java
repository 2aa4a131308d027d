/*
 * Shows a full-screen translucent dialog with one text field, and hands the typed text to native
 * code. A numeric text index picks the field's layout, hint, input type and IME language. onCreate
 * builds the field, limits it by KSC5601 byte length through ByteLengthFilter, and raises the soft
 * keyboard after a delay. The send button and the IME Done action both hide the keyboard, dismiss
 * the dialog and pass the index with the text bytes to NativeEx.TextNative. Back and CloseText
 * only close the dialog.
 */
package com.tordero.cmn;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.tordero.MoJavaEs.MoJavaEs;

import java.io.UnsupportedEncodingException;

public class CustomTextView extends Dialog{

	/**
	 * Created in onCreate from whichever layout the index selects; the click, editor, back and
	 * close handlers all read it, so they assume onCreate has run.
	 */
	private CustomEdit editInput;
	
	private Context  m_context;
	/**
	 * Starts as the text prefilled into the field (null leaves the field empty) and is overwritten
	 * with the text at submit time.
	 */
	private String	 m_strInfo;
	/**
	 * Chooses the layout in onCreate and is sent back unchanged with the text, so native code can
	 * tell which field produced it.
	 */
	private int		 m_nTextIdx;
	/**
	 * Byte budget handed to ByteLengthFilter, counted in KSC5601 bytes rather than characters.
	 */
	private int		 m_nTextLimit;
    
	//text input 호출시 키보드를 활성화 하기 위해 쓰레드 핸들러를 이용하여 딜레이를 준다.
	private Handler m_TextHandler = new Handler();
	 
	/**
	 * Leaves the index and the limit at 0, so onCreate shows the e-mail layout under a 0-byte
	 * limit.
	 */
	public CustomTextView(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		m_context = context;
	}

	public CustomTextView(Context context, String strInfo, int nTextIdx, int nTextLimit) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		m_context = context;
		m_strInfo = null; 
		if( strInfo != null )
			m_strInfo = strInfo;

		m_nTextIdx   = nTextIdx;
		m_nTextLimit = nTextLimit;
	}
	
	
	/**
	 * Window features are requested before super.onCreate, since requestWindowFeature must come
	 * before any content is added. setContentView runs last, after every listener, filter and
	 * focus request is attached.
	 */
	protected void onCreate(Bundle savedInstanceState){
		View contentView;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		//editText 활성화를 위해서 설정한다.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		 
		super.onCreate(savedInstanceState);
		
		LayoutInflater li = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
		// Indices 1, 2 and 4 get the masked password field with English input. 0 gets the e-mail
		// field. 17 gets a multi-line Korean field of up to 5 lines. Any other index gets a
		// single-line Korean field.
		if (m_nTextIdx == 1 || m_nTextIdx == 2 || m_nTextIdx == 4) {
			contentView = li.inflate(MoJavaEs.GetInstance().GetRId("layout", "text_pw"), null);
			editInput   = (CustomEdit)contentView.findViewById(MoJavaEs.GetInstance().GetRId("id", "motext_pw"));
			editInput.setHint("password");
			editInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			editInput.setPrivateImeOptions("defaultInputmode=english;");
    
            // Placing the cursor after the prefilled text makes typing append to it instead of
            // inserting at the start.
            if( m_strInfo != null ) {
                 editInput.setText(m_strInfo);
                 editInput.setSelection(m_strInfo.length()); // cursor
            }
            editInput.setMaxLines(1);
		} else if (m_nTextIdx == 0) {
            contentView = li.inflate(MoJavaEs.GetInstance().GetRId("layout", "text_id"), null);
            editInput   = (CustomEdit)contentView.findViewById(MoJavaEs.GetInstance().GetRId("id", "motext"));
            
            editInput.setHint("e-mail");
            editInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            editInput.setPrivateImeOptions("defaultInputmode=english;");

            if( m_strInfo != null ) {
                 editInput.setText(m_strInfo);
                 editInput.setSelection(m_strInfo.length()); // cursor
            } 
            
            editInput.setMaxLines(1);
            
		} else if (m_nTextIdx == 17) {
			contentView = li.inflate(MoJavaEs.GetInstance().GetRId("layout", "text_mult"), null);
			editInput   = (CustomEdit)contentView.findViewById(MoJavaEs.GetInstance().GetRId("id", "multiEdit"));
			editInput.setPrivateImeOptions("defaultInputmode=korean;");

			if( m_strInfo != null ) {
				editInput.setText(m_strInfo);
				editInput.setSelection(m_strInfo.length()); // cursor
			}
			editInput.setMaxLines(5);
		}
		else {
			contentView = li.inflate(MoJavaEs.GetInstance().GetRId("layout", "text_id"), null);
			editInput   = (CustomEdit)contentView.findViewById(MoJavaEs.GetInstance().GetRId("id", "motext"));

			editInput.setHint("");
			editInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME); 
            editInput.setPrivateImeOptions("defaultInputmode=korean;");  
            
            // Only index 16 is prefilled in this branch; every other index that falls here opens
            // empty even if m_strInfo was given.
            if( m_nTextIdx == 16 ) {
                 if( m_strInfo != null ) {
                 	editInput.setText(m_strInfo);
                 	editInput.setSelection(m_strInfo.length()); // cursor
                 }
 			}
            editInput.setMaxLines(1);
		}
	            
		//입력시 이벤트 처리
		contentView.findViewById(MoJavaEs.GetInstance().GetRId("id", "btMessageSend")).setOnClickListener(new View.OnClickListener(){ 
			@Override
			public void onClick(View v) { 
    
				// Same sequence as the Done action below: hide the keyboard using the field's
				// window token, dismiss, read the text into m_strInfo, then send index and bytes
				// to native code.
				InputMethodManager imm = (InputMethodManager)m_context.getSystemService(Context.INPUT_METHOD_SERVICE); 
                imm.hideSoftInputFromWindow(editInput.getWindowToken(), 0);

				dismiss();
				m_strInfo = (editInput.getText()).toString();
                NativeEx.TextNative(
						m_nTextIdx,
						NativeEx.GetBytesFromStr(m_strInfo, 0)
					);
			} 
		});
        editInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            @Override  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                  // Only the Done action submits; other IME actions do nothing here. Returning
                  // false in every case lets the IME's default handling of the action continue.
                  if(actionId == EditorInfo.IME_ACTION_DONE){  
                	  InputMethodManager imm = (InputMethodManager)m_context.getSystemService(Context.INPUT_METHOD_SERVICE); 
                      imm.hideSoftInputFromWindow(editInput.getWindowToken(), 0);

        		      dismiss();
        		      m_strInfo = (editInput.getText()).toString();
                      NativeEx.TextNative(
        					m_nTextIdx,
        					NativeEx.GetBytesFromStr(m_strInfo, 0)
        				);
                }
                return false;  
            }  
	    });
         
        //글자수 제한 설정    
		ByteLengthFilter filter = new ByteLengthFilter(m_nTextLimit, "KSC5601");
		// setFilters replaces any filters the layout declared, leaving this byte filter as the
		// only one.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = filter;
		
		editInput.SetCustomTextView(this);
		editInput.setFilters(FilterArray);
		// Focus is taken before the delayed showSoftInput so that the keyboard opens for this
		// field.
		editInput.requestFocus();
		
		//편집창 팝업시 딜레이를 주고 키보드가 사용가능 하도록 한다.
		m_TextHandler.postDelayed(new Runnable() {
        	// SHOW_FORCED keeps the keyboard up even though the user did not tap the field; every
        	// close path hides it again explicitly.
        	public void run() {

        		InputMethodManager mgr = (InputMethodManager)m_context.getSystemService(Context.INPUT_METHOD_SERVICE);
        		mgr.showSoftInput(editInput, InputMethodManager.SHOW_FORCED);

        	}
        }, 500);
		
		setContentView(contentView);
	}
	 
	/**
	 * Back closes without sending anything to native code, unlike the send button and the Done
	 * action.
	 */
	public void onBackPressed(){
	
		InputMethodManager imm = (InputMethodManager)m_context.getSystemService(Context.INPUT_METHOD_SERVICE); 
        imm.hideSoftInputFromWindow(editInput.getWindowToken(), 0);
        
		dismiss();
	};
	
	/**
	 * Closes the dialog the same way as Back, with no text sent.
	 */
	public void CloseText(){
		
		InputMethodManager imm = (InputMethodManager)m_context.getSystemService(Context.INPUT_METHOD_SERVICE); 
        imm.hideSoftInputFromWindow(editInput.getWindowToken(), 0);
        
		dismiss();
	}
	
    // EditText 바이트수 제한용
    public class ByteLengthFilter implements InputFilter {
        /**
         * Byte budget for the whole field content after an edit, not for the inserted part alone.
         */
        protected int mMaxByte;
        private String mCharset;
        
        public ByteLengthFilter(int maxbyte, String charset) {
            mMaxByte = maxbyte;
            mCharset = charset;
        }

        /**
         * Builds the text as it would be after the edit and turns the byte budget into a character
         * budget for it. It subtracts the characters kept from dest and lets that many new
         * characters through. Returning null accepts the source unchanged, an empty string rejects
         * it, and a prefix truncates it.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {        	
        	// source = 붙여넣기 시, 키보드 입력시 새로 입력 된 문자열.
        	// dest = 기본으로 있던 텍스트.
        	
            int keep;
     
            // 붙여 넣기를 가진 문자열 길이를 정하기 위해 새로운 문자열을 만듬
            String expected = new String();
            expected += dest.subSequence(0, dstart);
            expected += source.subSequence(start, end);
            expected += dest.subSequence(dend, dest.length());
            
            // Example with limit 10: dest "ab" plus two Korean characters of 2 bytes each gives 4
            // chars and 6 bytes, so calculateMaxLength is 10-(6-4)=8 and keep is 8-2=6, accepting
            // both. With limit 4 it is 4-2=2, keep is 0, and the input is rejected.
            keep = calculateMaxLength(expected) - (dest.length() - (dend - dstart)); 

            return (keep <= 0) ? "" : ( keep >= (end - start)) ? null : source.subSequence(start, start + keep);
        }

        /**
         * Each byte beyond one per character lowers the character budget by one, so a text of
         * one-byte characters only gets exactly mMaxByte characters.
         */
        protected int calculateMaxLength(String str) {
            return mMaxByte - (getByteLength(str) - str.length());
        }

        private int getByteLength(String str) {
            int len = 0;
            try {
                // If the charset is unsupported the exception is swallowed and 0 is returned,
                // which makes calculateMaxLength return mMaxByte plus the string length.
                len = str.getBytes(mCharset).length;
            } catch (UnsupportedEncodingException e) {
            }
            return len;
        }
    }
}
