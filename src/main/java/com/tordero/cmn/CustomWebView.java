/*
 * Shows a full-screen dialog holding a JavaScript-enabled WebView that loads the given URL, with a
 * progress bar visible only while a page loads. Links load inside the same WebView, except URLs
 * whose query string follows an mp4 name, which open in an external video viewer. Closing goes
 * through Main.onCloseWebView, looked up by reflection under the package name from MoJavaEs. That
 * path is reached from the close button, from Back when there is no history, and from the
 * page-callable ReStartGame. CloseWebView is the method that dismisses the dialog.
 */
package com.tordero.cmn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.tordero.MoJavaEs.MoJavaEs;
import com.tordero.MoJavaEs.TUtil;

import java.lang.reflect.Method;

public class CustomWebView extends Dialog { 

	private Context  m_context;
	private String	 mStrUrl; //받는 Url
	
	public WebView mWebView;  // 웹뷰 
    public ProgressBar mPb;   // 프로그레스바
    
	public CustomWebView(Context context, String strUrl) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		m_context = context;
		mStrUrl   = strUrl;
	} 
	
	/**
	 * Window features are requested before super.onCreate and before content is set. The views are
	 * looked up in the inflated layout, which becomes the content before the close button is
	 * wired.
	 */
	protected void onCreate(Bundle savedInstanceState){
		View contentView;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//editText 활성화를 위해서 설정한다.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		 
		super.onCreate(savedInstanceState);
		
        contentView = getLayoutInflater().inflate(MoJavaEs.GetInstance().GetRId("layout", "webview"), null);
        
        mWebView = (WebView) contentView.findViewById(MoJavaEs.GetInstance().GetRId("id", "webview"));
        mPb = (ProgressBar) contentView.findViewById(MoJavaEs.GetInstance().GetRId("id", "web_view_progress_bar"));
     
        //webview 소스설정.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(mStrUrl);
        mWebView.setWebViewClient(new WebViewClientClass()); 
        mWebView.setWebChromeClient(new WebChromeClient() { 	
			@Override
			public void onProgressChanged(WebView view, int newProgress) { 
				// Example: a load reporting 30 makes a hidden bar visible and sets it to 30. A
				// later 100 sets 100 and then hides it, so the next load below 100 shows it again.
				if (newProgress < 100 && mPb.getVisibility() == View.GONE) {
					mPb.setVisibility(View.VISIBLE);
				}
				mPb.setProgress(newProgress);
				if (newProgress == 100) {
					mPb.setVisibility(View.GONE);
				}
			}
		});

        //javascript에서 자바 함수 호출 하기 위해 적용한다.
        mWebView.addJavascriptInterface(new JavaScriptInterface(this), "jsInterface");
		
		setContentView(contentView);
        
		// The method is looked up again on every click and its result cast to Integer, with 0
		// meaning success. Any exception, including a missing class or method, is only traced.
		contentView.findViewById(MoJavaEs.GetInstance().GetRId("id", "btn_close")).setOnClickListener(new View.OnClickListener(){ 
			@Override
			public void onClick(View v) { 
				try {
					Method methodCloseWebView = Class.forName(MoJavaEs.GetInstance().GetMainPackage()+".Main").getMethod("onCloseWebView");
					int nResult = (Integer) methodCloseWebView.invoke(this);
					if( nResult != 0 ) { // 실패
						TUtil.Debug("CustomWebView", "<----- onCloseWebView Fail! nResult:"+nResult );
					}
				} catch ( Exception e ) {
					TUtil.Trace("CustomWebView", e.getMessage());
				}
			} 
		});
	}
					
	public void onBackPressed(){
		
		// Back walks the WebView history first and asks to close only once no earlier page
		// remains.
		if(mWebView.canGoBack()){
			mWebView.goBack();
		} else {
			try {
				Method methodCloseWebView = Class.forName(MoJavaEs.GetInstance().GetMainPackage()+".Main").getMethod("onCloseWebView");
				int nResult = (Integer) methodCloseWebView.invoke(this);
				if( nResult != 0 ) { // 실패
					TUtil.Debug("CustomWebView", "<----- onCloseWebView Fail! nResult:"+nResult );
				}
			} catch ( Exception e ) {
				TUtil.Trace("CustomWebView", e.getMessage());
			}
		}
		
	};
	
	/**
	 * The reflective close paths in this class do not call dismiss themselves; this method does.
	 */
	public void CloseWebView(){
		dismiss();
	}
	
    private class WebViewClientClass extends WebViewClient{
    	
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

        	int nTemp;
        	
        	nTemp=0;
        	// Looks for a '?' whose three preceding characters are "mp4". For example
        	// ".../clip.mp4?t=1" matches at the '?', while ".../clip.mp4" with no query does not
        	// and loads in the WebView.
        	for( ; nTemp < url.length(); nTemp++ ){
				// mp4 주소는 외부 동영상 플레이어로 연다.
				if( url.substring(nTemp, nTemp+1).equals("?") && url.substring(nTemp-3, nTemp).equals("mp4")){
		            Intent i = new Intent(android.content.Intent.ACTION_VIEW);
		            Uri u = Uri.parse(url);
		            // The explicit video/mp4 type lets apps that play video handle the view
		            // intent.
		            i.setDataAndType(u, "video/mp4");
		            m_context.startActivity(i);
		            return true;
				}
			}
            // Loading the URL here and returning true keeps every other link inside this WebView
            // rather than handing it to a browser.
            view.loadUrl(url);
            return true;
        }
	   
	    @Override
	    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
	        // false leaves every key event to the WebView's normal handling.
	        return false;
	    }
	    
        @Override
        public void onPageFinished(WebView view, String url) {

 
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            
        }
        
    }// class WebViewClientClass

    public class JavaScriptInterface {

        CustomWebView mContext;
        JavaScriptInterface(CustomWebView c) {
            this.mContext = c;
        }
        
        //자바스크립트 인터페이스등록된 함수를 실행.
        @JavascriptInterface
        public void ReStartGame() {

			// Same reflective close as the close button and Back. WebView runs this on its own
			// background thread, not the UI thread.
			try {
				Method methodCloseWebView = Class.forName(MoJavaEs.GetInstance().GetMainPackage()+".Main").getMethod("onCloseWebView");
				int nResult = (Integer) methodCloseWebView.invoke(this);
				if( nResult != 0 ) { // 실패
					TUtil.Debug("CustomWebView", "<----- onCloseWebView Fail! nResult:"+nResult );
				}
			} catch ( Exception e ) {
				TUtil.Trace("CustomWebView", e.getMessage());
			}
        	
        }      
    } // class JavaScriptInterface

}// class CustomWebView
