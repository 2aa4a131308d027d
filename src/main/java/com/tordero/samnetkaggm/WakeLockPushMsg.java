/*
 * Shows the push dialog used when the device is locked: the window appears over the lock screen
 * and turns the screen on, with the same two buttons as UnLockPushMsg. After showing the dialog,
 * it schedules a one-shot Timer that releases the CPU wake lock GCMIntentService acquired. The
 * release happens after the system screen-off timeout.
 */
package com.tordero.samnetkaggm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

public class WakeLockPushMsg extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  // FLAG_SHOW_WHEN_LOCKED lets the dialog appear above the keyguard, and FLAG_TURN_SCREEN_ON
	  // wakes the display.
	  getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
			             | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
			             );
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
		            Intent intent = new Intent(WakeLockPushMsg.this,Main.class);				
					startActivity(intent); 
					finish();
	            }
	  }); 

	  builder.setNegativeButton("\ub2eb\uae30", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 finish();
			}       	
	  });   

	  builder.setCancelable(false); 
	  
	  AlertDialog dlg = builder.create();
	  dlg.show();  
	  
	  // Delay in milliseconds, falling back to 15000 if the setting is absent. With a 30000
	  // setting, the lock is released 30 seconds after the dialog shows.
	  int nTime = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000); 
	  
	  final Timer timer = new Timer();
	  TimerTask task = new TimerTask() {
	             @Override
	             public void run() {
	            	 PushWakeLock.releaseCpuLock();
	            	 // Cancelling stops the Timer's background thread once the single task has
	            	 // run.
	            	 timer.cancel();
	             }
	        };

	  timer.schedule(task,nTime); // timer start
	}
	
}
