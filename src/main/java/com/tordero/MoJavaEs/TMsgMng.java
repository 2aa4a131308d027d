/*
 * A singleton that shows Android alert boxes and holds flags other classes read: the memory-hack
 * flag, which TOtherMng sets and which makes TRender skip native frames, and a message-finished
 * flag. MsgBox builds the dialog on MoJavaEs's main context. Types 1 and 3 also arm a one-shot
 * Timer that runs TMsgMngStopTask after m_WaitTime ms, and dismissPopup cancels that timer and
 * dismisses the current dialog.
 */
package com.tordero.MoJavaEs;

import android.app.AlertDialog;

import java.util.Timer;

public class TMsgMng {
    static private TMsgMng instance = null;
    
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    static public synchronized TMsgMng GetInstance() {
	if( instance == null ) instance = new TMsgMng();
	return instance;
    }
    
    private final static String TAG = "TMsgMng";
    
    private Timer timer = null;
    /**
     * Holds the most recently shown dialog; dismissPopup closes and forgets it.
     */
    static AlertDialog dialog = null;
    
    boolean msgFinish = false;
    boolean mMemoryHackDialog = false;
    /** Set while a box shows; its buttons clear it. */
    static boolean msgShow = false;
    /** Ends a memory-hack detection, as Main's StopTask does: the flag that stops frames is cleared. */
    void memoryHack() { mMemoryHackDialog = false; }
    public boolean IsMemoryHackDialog() { return mMemoryHackDialog; }
    public void SetMemoryHackDialog( boolean bFlag ) { mMemoryHackDialog = bFlag; }
    
    public boolean IsMsgFinish() { return msgFinish; }
    public void SetMsgFinish( boolean bFinish ) { msgFinish = bFinish; }
    
    /**
     * Delay in milliseconds before the stop task runs for timed boxes; 3000 by default.
     */
    private long m_WaitTime = 3000;
    
    public long GetEventTime() { return m_WaitTime; }
    public void SetEventTime( long interval ) { m_WaitTime = interval; }
    boolean popupActive = false;
    
    /**
     * Nulling both fields makes a second call do nothing.
     */
    final void dismissPopup() {
	popupActive = false;
	if( timer != null ) {
	    timer.cancel();
	    timer = null;
	}
	if( dialog != null ) {
	    dialog.dismiss();
	    dialog = null;
	}
    }
    
    public void Exit() {
	dismissPopup();
    }
    
    private void startDestroyPopupTimer() {
	TUtil.Debug( TAG, "StartDestroyPopupTimer" );
	popupActive = true;
	// Cancelling the old Timer discards its pending task, so only one stop task is ever pending;
	// each call starts a new timer thread.
	if( timer != null ) timer.cancel();
	timer = new Timer();
	TMsgMngStopTask task = new TMsgMngStopTask(this);
	timer.schedule( task, m_WaitTime );
    } // startDestroyPopupTimer()
    
    public void MsgBox( String title, String msg, int nType, boolean bIcon ) {
	AlertDialog.Builder builder = new AlertDialog.Builder( MoJavaEs.GetInstance().GetMainContext() );
	if( bIcon ) builder.setIcon( MoJavaEs.GetInstance().GetRId( "drawable", "icon" ) );
	builder.setTitle( title );
	builder.setMessage( msg );
	
	// Types 0 and 3 get a single OK button, type 2 gets OK and Cancel, and type 1 and any other
	// value get no buttons.
	if( nType == 0 || nType == 3 ) builder.setNeutralButton(android.R.string.ok, new TMsgMngOkListener(this) );
	else if( nType == 2 ) {
	    builder.setPositiveButton(android.R.string.ok, new TMsgMngCloseListener() );
	    builder.setNegativeButton(android.R.string.cancel, new TMsgMngDismissListener() );
	}
	
	// With no buttons, the back key is the only user way to close a type 1 box before its timer
	// ends.
	builder.setCancelable(true);
	dialog = builder.create();
	dialog.show();
	msgShow = true;
	
	// The timer is armed after show(), so the dismissal counts from the moment the box appears.
	if( nType == 1 || nType == 3 ) startDestroyPopupTimer();
    } // MsgBox()

}
