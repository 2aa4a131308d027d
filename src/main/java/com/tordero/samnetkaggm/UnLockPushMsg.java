/*
 * Shows a push message, built from the title and msg extras, as a dialog that back presses and
 * outside taps cannot cancel. The positive button clears the keyguard and opens Main. Either
 * button finishes the activity.
 */
package com.tordero.samnetkaggm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class UnLockPushMsg extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before any content is set, so window setup precedes
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    super.onCreate(savedInstanceState);
	    
	    //알람 Key Value Get
	    Bundle bun = getIntent().getExtras();
	    String strTitle = bun.getString("title");
	    String strMessage = bun.getString("msg");
	    
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setIcon(R.drawable.icon);
	    builder.setTitle(strTitle);
	    builder.setMessage(strMessage);
	    builder.setPositiveButton("\uc2e4\ud589\ud558\uae30", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            	Intent intent = new Intent(UnLockPushMsg.this,Main.class);				
				startActivity(intent); 
				finish();
            }
	    }); 
	    builder.setNegativeButton("\ub2eb\uae30", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) { finish(); }       	
	    });
	    builder.setCancelable(false); 
	    AlertDialog dlg = builder.create();
	    dlg.show();
	}
}
