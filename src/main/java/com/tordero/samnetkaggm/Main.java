/*
 * Hosts a native game engine in one landscape Activity. onCreate initialises the engine and builds
 * a GLSurfaceView whose renderer the engine supplies. It also starts billing setup, push
 * registration and a one-byte rooting flag, and scans launcher apps for memory-hack tools. Native
 * code asks for UI work through the static ...Call methods, which store their arguments in static
 * fields and enqueue a message id with PutMsg. The single MyThread consumer forwards each id to
 * MessageHandler, which acts on the UI thread and reads those fields only then. Lifecycle
 * callbacks pause and resume the engine and GL view, waiting for unlock while the keyguard is up,
 * and touches become numeric TouchNative codes.
 */
package com.tordero.samnetkaggm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.google.android.gcm.GCMRegistrar;
import com.tordero.MoJavaEs.MoJavaEs;
import com.tordero.MoJavaEs.TMng;
import com.tordero.MoJavaEs.TResource;
import com.tordero.MoJavaEs.TUtil;
import com.tordero.cmn.CustomAd;
import com.tordero.cmn.CustomTextView;
import com.tordero.cmn.CustomWebView;
import com.tordero.cmn.KakaoManager;
import com.tordero.cmn.NativeEx;
import com.tordero.cmn.TNetUrlProc;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class Main extends Activity 
{
	private static final String TAG = "Main";
	/**
	 * Passed to the engine's Init and copied into the two TResource logging flags in onCreate, so
	 * it only takes effect if set before onCreate runs.
	 */
	public static boolean mDebugLog = false;
	/**
	 * Set true in onCreate and onStart and false in onStop and onDestroy.
	 */
	public static boolean m_bIsPlay = false;
	/**
	 * Passed to setPreserveEGLContextOnPause on API 11 and above, asking GLSurfaceView to keep its
	 * GL context across onPause instead of recreating it.
	 */
	private static final boolean m_bPreserveUse = true;
	/**
	 * Static, but replaced by every CreateInit, so it refers to the view of the most recent Main;
	 * onPause, onResume and UnlockReceiver all call into whichever view that is.
	 */
	private static GLSurfaceView m_GLView = null;

	/**
	 * Created in each onCreate and disposed and nulled in onDestroy; onActivityResult and the
	 * purchase methods dereference it without a null check.
	 */
	static IabHelper mIapHelper = null;
	
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    /**
     * Static, so only the first onCreate in the process starts the consumer thread; later
     * instances of Main reuse it.
     */
    public static MyThread myThread;
    public static UnlockReceiver m_unlockReceiver;
    /**
     * When true, the OK button of a type-0 MsgBoxOne closes the engine as well as the dialog.
     */
    public static boolean m_bMsgFinish = false;
    /**
     * Set when a hack app is found; it stops onResume from rescanning while the warning is up, and
     * StopTask clears it when it closes the engine.
     */
    public static boolean m_bMemoryHackDialog = false;
    
    //dlg
    public static AlertDialog dlg = null;
    
  //memory hack list
  	public static List<String> m_strMemHackName = new Vector<String>();  
  	
  	//release queue
  	public static Queue <Integer> mMsgQueue = new LinkedList <Integer>();
  	
  	public static boolean m_bResumeCheck = false;
  	
  	// static, so that myThread, which outlives a recreated Main, posts to the Main now showing
  	private static MessageHandler msgHandler;
  
  //rooting
  public String [] RootFilesPath = { 
       ROOTING_PATH_1,
       ROOTING_PATH_2,
       ROOTING_PATH_3,
       ROOTING_PATH_4
    };

  
  
  /**
   * Checked in the order listed in RootFilesPath; these are compile-time constants, so the
   * instance initialiser above may use them before their declaration.
   */
  public static final String	ROOTING_PATH_1	= "/system/bin/su";
  public static final String	ROOTING_PATH_2	= "/system/xbin/su";
  public static final String	ROOTING_PATH_3	= "/system/app/SuperUser.apk";
  public static final String	ROOTING_PATH_4	= "/data/data/com.noshufou.android.su";

  private long	m_lPos1Time;
  private int   m_nPos1X;
  private int   m_nPos1Y;
  private int   m_nPos2X;
  private int   m_nPos2Y;
  private int   m_nTapCount;
  /**
   * Last two-finger distance in pixels, with 0 meaning no baseline yet; onTouchEvent uses it to
   * turn pinch moves into deltas.
   */
  private int   m_nDist;
	
	/**
	 * Window flags and the fixed landscape orientation are set before super.onCreate, and the
	 * engine is initialised before anything else touches it. msgHandler is assigned before the
	 * consumer thread can start, so that thread never posts to a null handler on first launch.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    m_bIsPlay = true;
	    getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onCreate(savedInstanceState);
		MoJavaEs.GetInstance().Init(this, mDebugLog);  //엔진 Init 필수
		
	  	TUtil.Debug(TAG, "Main onCreate Start! GetTotalMemCall:"+TMng.GetTotalMemCall()/1024/1024+", GetFreeMemCall:"+TMng.GetFreeMemCall()/1024/1024);
		TUtil.Debug(TAG, "Main onCreate GetFreeSpaceCall:"+TMng.GetFreeSpaceCall()/1024/1024+", GetTotalSpaceCall:"+TMng.GetTotalSpaceCall()/1024/1024);
		
		TResource.m_bFileExcep = mDebugLog;
		TResource.m_bWebHeaderLog = mDebugLog;
		if (savedInstanceState == null) {
			TUtil.Debug(TAG, "savedInstanceState == null!");
		    // Activity is created for the first time
		}
		
		msgHandler = new MessageHandler();
		// Only the first creation in the process clears notifications here and starts the
		// consumer; onResume clears them again on every resume.
		if(myThread == null)
		{
			NotificationManager notifyMng = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    		notifyMng.cancelAll();
    		myThread = new MyThread();
			myThread.start();
		}

		// Must follow the engine Init above, because CreateInit asks the engine for its renderer
		// and screen setup.
		CreateInit();
				
        {
	        // The billing public key is supplied by native code rather than held in a Java
	        // literal.
	        String base64EncodedPublicKey = NativeEx.GetPublicKey();
	        mIapHelper = new IabHelper(Main.this, base64EncodedPublicKey);
	    // enable debug logging (for a production application, you should set this to false).
	        mIapHelper.enableDebugLogging(false);
	        // Start setup. This is asynchronous and the specified listener
	        // will be called once setup completes.
	        mIapHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	            // The inventory is queried only after successful setup, so a purchase still owned
	            // from an earlier session can be consumed through mGotInventoryListener; on
	            // failure nothing further happens here.
	            public void onIabSetupFinished(IabResult result) {
	                if (result.isSuccess()) {
		        		mIapHelper.queryInventoryAsync(mGotInventoryListener);
	                }
	            }
	        });
        }

        // Strictly greater than HONEYCOMB, so API 11 itself keeps the normal system bars.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB)
        {
	        //Full Screem
        	final View rootView = getWindow().getDecorView();
	        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	        rootView.setOnSystemUiVisibilityChangeListener
	                (new View.OnSystemUiVisibilityChangeListener() {
	                    @Override
	                    public void onSystemUiVisibilityChange(final int visibility) 
	                    {
	                        //If the system UI becomes visible
	                        if (visibility == 0) 
	                        {   
	                            // When the bars reappear, this runs 5000 ms later; setting VISIBLE
	                            // and then LOW_PROFILE toggles the flag so low-profile mode is
	                            // requested afresh.
	                            Runnable rehideRunnable = new Runnable() 
	                            {  public void run() {
	                            	rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	                            	rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	                            } };
	                            // The Handler is created inside the visibility callback, which
	                            // runs on the UI thread, so the runnable runs there too.
	                            new Handler().postDelayed(rehideRunnable, 5000);//Hide after seconds
	                        }
	                    }
	                });
        }

    	//GCM
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        String regId = GCMRegistrar.getRegistrationId(this);
        // An empty registration id means the device has not registered yet, so registration
        // starts; the id itself arrives asynchronously.
        if ("".equals(regId)) 
        {
            GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
        } 

        //Rooting
        File [] fileArray = createFiles(RootFilesPath);
        // One byte is written to "rooting.f": 1 if any listed path exists as a regular file, else
        // 0. The file is rewritten on every creation.
        byte byFlag = checkRootingFiles(fileArray);
        byte [] pFlag = new byte[1];
        pFlag[0] = byFlag;
        TResource.WriteFile("rooting.f", pFlag);
        
		CustomAd.Init(this, mDebugLog);
		
		TUtil.Debug(TAG, "Main onCreate End! regId:"+regId);
	}
    
	/**
	 * Scans for the fixed list of hack apps first, then builds the GL view: an OpenGL ES 2
	 * context, the renderer taken from the engine after CheckNullInstance receives the current
	 * pixel size, and finally the view as content. setRenderer has to run before setContentView
	 * and before the view's onPause or onResume, since GLSurfaceView starts its render thread in
	 * setRenderer.
	 */
	private void CreateInit()
	{
		CheckPackageHack(0);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
  		DisplayMetrics outMetrics = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int nW = outMetrics.widthPixels;
		int nH = outMetrics.heightPixels;

		// Create a GLSurfaceView instance and set it
		// as the ContentView for this Activity.
		m_GLView = new GLSurfaceView(this);
        
		m_GLView.setEGLContextClientVersion(2);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
        {
           	m_GLView.setPreserveEGLContextOnPause(m_bPreserveUse);
           	getWindow().setFlags(
   					    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
   					    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        
		TUtil.Debug(TAG, "CreateInit Start! nW:"+nW+", nH:"+nH);
		MoJavaEs.GetInstance().CheckNullInstance(nW,  nH, false, false);
		
		m_GLView.setRenderer(MoJavaEs.GetInstance().GetTRender());   //Render
		setContentView(m_GLView);
		
		TUtil.Debug(TAG, "CreateInit End!");

	}
	
	/**
	 * Runs NativeEx.ExNative and then the native player entry point, returning only the second
	 * result; the first is just logged.
	 */
	public static int StartMain()
	{
    	TUtil.Debug(TAG, "00 StartMain Start!");
		
		int nResult = NativeEx.ExNative();
		
    	TUtil.Debug(TAG, "11 StartMain Start! nResult:"+nResult);
      	
		nResult = MainNative();   //플레이어 start
    	
    	TUtil.Debug(TAG, "22 StartMain End! nResult:"+nResult);
		return nResult;
	}
	
	/**
	 * Implemented in the app's native library; StartMain is its only caller in this class.
	 */
	public static native int MainNative();
	
	/**
	 * Kind 0 compares each launcher package name against a fixed set of names. Any other kind
	 * matches against m_strMemHackName: an entry with '*' after its first character matches any
	 * package containing the text before the '*', and any other entry must equal the package
	 * exactly. So "com.abc*" matches "x.com.abcdef", while "*abc" has its '*' at index 0 and is
	 * compared whole. The first hit sets the flag, shows a button-less warning, starts the
	 * 3-second closing timer and stops scanning.
	 */
	private void CheckPackageHack(int nKind)
	{
		if(nKind == 0)
		{
		    PackageManager pm = getPackageManager();
		    
		    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		    
		    String packageName;
		    // Only apps with a launcher activity are seen, one ResolveInfo per launcher activity,
		    // so an app with two launcher entries is checked twice.
		    List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);
		    int nSize = list.size();
		    
		    //gamecih - 단독 PackageName
		    //gamecih2 - com.cih.gamecih에서 수정된 PackageName
		    for(int i = 0; i < nSize; i++)
		    {
		    	ResolveInfo firstInfo = list.get(i);
		    	
		    	packageName = firstInfo.activityInfo.applicationInfo.packageName;
		    	Log.d("pkg", "packname : "+packageName);
		    	if(packageName.equals("com.cih.game_cih") ||	//game_cih
		    	   packageName.equals("com.cih.game_cih2") ||	//game_cih2
		    	   packageName.equals("cn.maocai.gamekiller") ||	//게임킬러
		    	   packageName.equals("com.cih.gamecih2"))	//gamecih2
		    	{
		    		m_bMemoryHackDialog = true;
		            MsgBoxOne("Memory Hack Application Detected", "메모리 핵으로 판단되는 어플리케이션이 검색되었습니다.해당 어플리케이션을 완전히" +
      						" 삭제한 후에 이용해 주시기 바랍니다.", 1);
			        startDestroyPopupTimer();    				      
		    		
		            list.clear();
		    		return;
		    	}
		    } 
		}
		else
		{
		    PackageManager pm = getPackageManager();
		    
		    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		    
		    String packageName;
		    String strTemp;
		    boolean bFlag;
		    List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);
		    // With an empty name list no entry can match, and the method finishes without effect.
		    int nAppSize = m_strMemHackName.size();
		    int nSize = list.size();
		    
		    for(int i = 0; i < nSize; i++)
		    {
		    	ResolveInfo firstInfo = list.get(i);
		    	
		    	packageName = firstInfo.activityInfo.applicationInfo.packageName;
		    	
		    	for(int j = 0; j < nAppSize; j++)
		    	{
      
		    		int nStart;
		    		
		    		bFlag = false;
		    		 
		    		strTemp = m_strMemHackName.get(j);
		    		
		    		nStart = strTemp.indexOf("*");
		    		
		    		if(nStart > 0)
		    		{
		    			strTemp = strTemp.substring(0, nStart);
		    			
	    				if(packageName.contains(strTemp))
	    					bFlag = true;
		    		}
		    		else
		    		{
		    			if(packageName.equals(strTemp))
		    					bFlag = true;
		    		}
		    		
		    		if(bFlag)
		    		{
 
		    			m_bMemoryHackDialog = true;			    		
				        MsgBoxOne("Memory Hack Application Detected", "메모리 핵으로 판단되는 어플리케이션이 검색되었습니다.해당 어플리케이션을 완전히" +
	    						" 삭제한 후에 이용해 주시기 바랍니다.", 1);
				        startDestroyPopupTimer();
				        
	    				list.clear(); 
	    				return;
		    		}
		    	}
		    } 
		}
	}

	/**
	 * Stops the engine, moves the task back and finishes, then kills the process; nothing after
	 * killProcess runs, and static state such as myThread and the queue goes with the process.
	 */
	public void ExitProcess()
	{
    	TUtil.Debug(TAG, "ExitProcess Start!");
		MoJavaEs.GetInstance().Exit();
		
		moveTaskToBack(true);
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());		
	}
	
	/**
	 * Any open text input is closed first. Then the GL render thread is paused, and the unlock
	 * receiver, if onResume registered one, is removed so it cannot fire for a paused activity;
	 * the engine is paused last.
	 */
	@Override
	protected void onPause() 
	{
    	TUtil.Debug(TAG, "Main onPause Start!");

    	//editText 초기화
		CloseText();
		
        {
		    super.onPause();
			// The following call pauses the rendering thread.
			// If your OpenGL application is memory intensive,
			// you should consider de-allocating objects that
			// consume significant memory here.
			m_GLView.onPause();
			
			CustomAd.Pause();
        }
		if (m_unlockReceiver != null)
		{
			unregisterReceiver(m_unlockReceiver);
			m_unlockReceiver = null;
		}
		TMng.PauseNative();   
	}	
	/**
	 * Resumes the engine and GL view only when the screen is unlocked and the display is wider
	 * than tall. While locked it registers UnlockReceiver for ACTION_USER_PRESENT instead, and the
	 * null check keeps a repeated resume from registering twice. If the display reports portrait,
	 * neither path resumes the engine here.
	 */
	@Override
	protected void onResume() 
	{	
    	TUtil.Debug(TAG, "Main onResume Start!");
		super.onResume();
		
		// Skipped while a warning is already showing, so the same app cannot raise a second dialog
		// and timer.
		if(m_bMemoryHackDialog == false)
		{
	        CheckPackageHack(1);
		}
	
		NotificationManager notifyMng = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notifyMng.cancelAll();
		
	    // Now create a KeyguardManager instance     
		KeyguardManager manager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);   
		
		if(manager.inKeyguardRestrictedInputMode() == true)   // if your screen is locked currently   
		{   
			 IntentFilter unlockReceiverfilter =  new IntentFilter();
             unlockReceiverfilter.addAction(Intent.ACTION_USER_PRESENT);
  		 	if (m_unlockReceiver == null)
  		 	{
  		 		m_unlockReceiver = new UnlockReceiver();
  		 		registerReceiver(m_unlockReceiver,unlockReceiverfilter );
  		 	}
  		    TUtil.Debug(TAG, "Main onResume 잠금화면상태면");
		}  
		else   
		{   
			DisplayMetrics outMetrics = new DisplayMetrics();  
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			int nW = outMetrics.widthPixels;
			int nH = outMetrics.heightPixels;
			
		    TUtil.Debug(TAG, "Main onResume 잠금화면상태가 아니면");
		    
		    if(nW > nH)
		    {
			    TUtil.Debug(TAG, "TMng.ResumeNative() start nW:"+nW+", nH:"+nH);
			    // The system language is refreshed before the native resume, the same order
			    // UnlockReceiver uses.
			    MoJavaEs.GetInstance().UpadateSystemLanguage();
		     	TMng.ResumeNative(); 
		     	m_GLView.onResume();	    	
		    }
		}
			
		CustomAd.Resume();
	}
	
	@Override
	public void onStart() {
	     TUtil.Debug(TAG, "onStart");
	    
	     m_bIsPlay = true;
		super.onStart();
		{
			CustomAd.Start();
		}
	}
	
	 @Override
	 public void onStop() {
	       TUtil.Debug(TAG, "onStop");
		 m_bIsPlay = false;
		 CustomAd.Stop();
		 super.onStop();
	} 

	/**
	 * Cancels any pending hack-exit timer so StopTask cannot fire for a destroyed activity, then
	 * releases the billing helper.
	 */
	@Override
	public void onDestroy() {
		TUtil.Debug(TAG, "onDestroy");
		m_bIsPlay = false;
		super.onDestroy();
		initializePopup();
	   
	   	if(mIapHelper != null)
	   		mIapHelper.dispose();
	   
	   	mIapHelper = null;

	}			
	
	/**
	 * Replaces the default finish with a confirmation. Only OK closes the engine through
	 * TMng.CloseNative, and setCancelable(false) keeps the back key from dismissing the dialog
	 * itself.
	 */
	@Override
	public void onBackPressed()
	{   	
		AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
		
		builder.setIcon(R.drawable.icon);
		builder.setTitle("종료");
		builder.setMessage("어플리케이션을\n종료 하시겠습니까?");
		
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {   		        
	        public void onClick(DialogInterface dialog, int which) 
	        {		           
	           TMng.CloseNative();
	        }
	    });
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() 
		{   		        
	        public void onClick(DialogInterface dialog, int which) 
	        { }		        
	    });
		builder.setCancelable(false);
		
		AlertDialog dlg = builder.create();
		dlg.show();	
	}
	
	 /**
	  * Only type 0 gets a button. For other types the non-cancelable dialog offers no way for the
	  * user to dismiss it, so the type-1 hack warning stays up until StopTask closes the engine.
	  */
	 public void MsgBoxOne(String strTitle, String strInfo, int nType)
	 {
		    AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
			builder.setTitle(strTitle);
			builder.setMessage(strInfo);
			
			if(nType == 0)
				builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() 
	    		{	 public void onClick(DialogInterface dialog, int which) 
		    		{
	    				if(m_bMsgFinish)
	    				{
				           TMng.CloseNative();
	    				}
			        }
			     });
								
			builder.setCancelable(false);
			
			AlertDialog dlg = builder.create();
			dlg.show();
	 }
	 
    /**
     * Callable from any thread. The enqueue and notify happen under the queue's monitor, the same
     * lock MyThread waits on, so a message cannot slip in between the consumer's empty check and
     * its wait.
     */
    public static void PutMsg(int nMsg)
    {
    	//release queue
    	synchronized(mMsgQueue)
		{
    		mMsgQueue.offer(nMsg);
    		mMsgQueue.notify();
		}
    }
    
  	public static String		m_strCashPid;
  	public static String		m_strCashName;
  	public static String		m_strCashPrice;
  	public static String		m_strCashTid;
  	
	/**
	 * Keeps the purchase details in static fields and queues MSG_CASH. The price is kept as
	 * decimal text, so 1200 becomes "1200". In this class the later purchase steps read only
	 * m_strCashPid.
	 */
	private static void CashBuyCall(String strPid, byte [] abyName, int nPrice, String strTid)
	{
		m_strCashPid = strPid;
		m_strCashName = NativeEx.GetStrFromBytes(abyName, 0);
		m_strCashPrice = ""+nPrice;
		m_strCashTid = strTid;

		TUtil.Debug(TAG, "m_strCashPid : "+m_strCashPid+" Price : "+nPrice );
		PutMsg(MSG_CASH);
	}
  	private static final int MSG_SKU = 11;
  	/**
  	 * Starts the inventory path: MSG_SKU reaches GotInventoryCall on the UI thread, and
  	 * mGotInventoryListener decides what to consume.
  	 */
  	private static void SkuCall()
	{
		PutMsg(MSG_SKU);
	}
	
	/**
	 * Shared by the four BrowserCall kinds. MessageHandler reads it only when the message runs, so
	 * a second BrowserCall before then changes what the first message acts on.
	 */
	public static String m_strUrl;
	private static final int MSG_TEXT = 1;
	private static final int MSG_TEXT_CLOSE = 2;
  	public static String m_strAd;
  	
	/**
	 * Kind 0 opens a store activity, 1 a browser view intent, 2 adds memory-hack names taken from
	 * the string and 3 an in-app web view. Any other kind only updates m_strUrl and queues
	 * nothing.
	 */
	private static void BrowserCall(int nKind, String strUrl)
	{
		m_strUrl = strUrl;
		if (nKind == 0)
		{
			PutMsg(MSG_URL);
		}
    	else if(nKind == 1)
		{
			PutMsg(MSG_WEB);
		}
    	else if(nKind == 2)
		{
			PutMsg(MSG_MEMHACK);
		}
    	else if(nKind == 3)
		{
			PutMsg(MSG_WEBVIEW);
		}
	}
	
	/**
	 * The type argument is ignored; every call opens the album picker.
	 */
	private static void ImgPickerCall(int type)
	{
		PutMsg(MSG_IMGPICK);
	}
	
	private static void GameCenterCall(int type, int point)   //게임센터
	{
	};

	/**
	 * Maps kinds 0 to 4 onto the five ad messages in order. m_strAd is read by Connect (kind 0)
	 * and AnalyticLog (kind 4); the other kinds only store it.
	 */
	private static void AdCall(int nKind, String strUrl)
	{
		m_strAd = strUrl;
		if (nKind == 0)
		{
			PutMsg(MSG_AD_START);
		}
    	else if(nKind == 1)
		{
			PutMsg(MSG_AD_OFFERWALL);
		}
    	else if(nKind == 2)
		{
			PutMsg(MSG_AD_SHOW);
		}
    	else if(nKind == 3)
		{
			PutMsg(MSG_AD_VIEW);
		}
    	else if(nKind == 4)
		{
			PutMsg(MSG_AD_LOG);
		}
	}
	private static void PromoteCall(int nKind, String strUrl)
	{
	}
	
	// splits a "/"-separated list of package names into the memory hack list and re-checks installed apps
	private void MemoryHackAppAdd(String strName)
	{
		// Splitting stops when no '/' is left or one sits at index 0, and the remainder is added
		// as the last name. For example "a.b/c.d" adds "a.b" and "c.d", while "/a.b" adds "/a.b"
		// whole.
		String StrSubName = strName;
		String AppName;
		while(true)
		{
			int nStart = StrSubName.indexOf("/");
			if(nStart <= 0)
				break;
			AppName = StrSubName.substring(0, nStart);
			TUtil.Debug(TAG, "FindAppName:"+AppName);
			m_strMemHackName.add(AppName);
			StrSubName = StrSubName.substring(nStart + 1, StrSubName.length());
		}
		AppName = StrSubName.substring(0, StrSubName.length());
		TUtil.Debug(TAG, "FindAppName:"+AppName);
		m_strMemHackName.add(AppName);
		// Names accumulate across calls, duplicates included, and the scan runs at once rather
		// than waiting for the next onResume.
		CheckPackageHack(1);
	}
	
	static public int m_nTextType = 0;   //텍스트 가능 여부
	static public int m_nTextIdx = 0;
	static public int m_nTextLimit = 0;  //글자 개수 제한
	public static String m_strText;
	
	private static CustomTextView mCustomTextView;
	private static CustomWebView mCustomWebView;
	
	/**
	 * Stores one less than nLimit as the limit, so nLimit 20 gives 19 to CustomTextView; a null
	 * abyInfo leaves m_strText null. MyThread turns MSG_TEXT into an open when type is above 0 and
	 * into MSG_TEXT_CLOSE otherwise.
	 */
	private static void TextCall(int type, int nTextIdx, int nLimit, byte [] abyInfo)
	{
		TUtil.Debug(TAG, "TextCall type:"+type+", nTextIdx:"+nTextIdx+", nLimit:"+nLimit);
		m_nTextIdx = nTextIdx;
		m_nTextLimit = nLimit - 1;
		m_nTextType = type;
		m_strText = null;
		if(abyInfo != null)
			m_strText = NativeEx.GetStrFromBytes(abyInfo, 0);
		PutMsg(MSG_TEXT);
	}
	
	/**
	 * Does nothing before the first text view exists; after that it closes the most recently
	 * created one.
	 */
	private void CloseText()
	{
		if(mCustomTextView != null)
			mCustomTextView.CloseText();
	}
	
	/**
	 * Each call builds a new view and drops the reference to the previous one, so CloseText only
	 * reaches the latest.
	 */
	private void doEditText()
	{
		mCustomTextView = new CustomTextView(Main.this, m_strText, m_nTextIdx, m_nTextLimit);
		mCustomTextView.show();
	}
	
	/**
	 * Replaces mCustomWebView each time, so MSG_WEBVIEW_CLOSE closes whichever view was created
	 * last.
	 */
	private void onWebView()
	{
		mCustomWebView= new CustomWebView(Main.this, m_strUrl);
		mCustomWebView.show();
	}
	
	public static void onCloseWebView()
	{
		PutMsg(MSG_WEBVIEW_CLOSE);
	}

	public static void KakaoUserInfoCall()
	{
		PutMsg(MSG_KAKAO_USER_INFO);
	}		

	public static void KakaoFriendListCall() 				
	{
		PutMsg(MSG_KAKAO_FRIEND_LIST);
	}		

	public static void KakaoLoginCall() 						//카카오톡 로그인
	{
		PutMsg(MSG_KAKAO_LOGIN);
	}		

	public static void KakaoLogoutCall() 					//카카오톡 로그아웃
	{
		PutMsg(MSG_KAKAO_LOGOUT);
	}

	public static void KakaoUnregisterCall() 				//카카오톡 가입해제
	{
		PutMsg(MSG_KAKAO_UNREGISTER);
	}

	/**
	 * Copies the strings into KakaoManager's static fields before queuing, and MSG_KAKAO_SEND_MSG
	 * reads them from there.
	 */
	public static void KakaoSendMsgCall(String strUserID, String strMsg)
	{			
		KakaoManager.strSendMsgFUserID = new String(strUserID);
		KakaoManager.strSendMsg = new String(strMsg);
		
		PutMsg(MSG_KAKAO_SEND_MSG);
	}		
	
	/**
	 * Unlike the other Kakao calls, this skips the message queue and hands the id and URL straight
	 * to TNetUrlProc.
	 */
	public static void KakaoSaveImg(String strID, String strUrl)
	{			
		TNetUrlProc.GetInstance().Push(strID, strUrl);
	}		

	/**
	 * Sets the static Kakao object and its response handler for this activity before logging in;
	 * onActivityResult repeats the same setup before forwarding results.
	 */
	public void kakaologin() 
	{			
		KakaoManager.bkakaologin = true;
		KakaoManager.kakao = KakaoManager.getKakao(this);
		KakaoManager.SetloginResponseHandler(this);
		KakaoManager.kakao.login(this, KakaoManager.loginResponseHandler);
	}	
	
	/**
	 * Synchronous and runs on the caller's thread, unlike the queued Kakao calls.
	 */
	public static byte [] KakaoLoadImg(String strFileName)
	{
		return KakaoManager.KakaoLoadImg(strFileName);
	}	
	
   /**
    * Set from the album result and used as the crop source; after cropping it is deleted as a file
    * only when it did not come from the album.
    */
   private Uri mImageCaptureUri;
   /** mImageCaptureUri is the album's picture, the user's own and not a temporary file */
   private boolean mPickedFromAlbum;
   private static final int PICK_FROM_CAMERA = 0;
   private static final int PICK_FROM_ALBUM = 1;
   private static final int CROP_FROM_CAMERA = 2;
	
	/**
	 * First of two steps: the album result returns as PICK_FROM_ALBUM and is then sent to the crop
	 * activity.
	 */
	private void doTakeAlbumAction() 
	{
		TUtil.Debug(TAG, "doTakeAlbumAction");
		// 앨범 호출
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
		
		startActivityForResult(intent, PICK_FROM_ALBUM);
	}
	
	/**
	 * The billing helper gets the result first; then request code 17797 goes to the Kakao object,
	 * and anything else is ignored unless RESULT_OK. An album pick falls through into the crop
	 * request. The crop result is scaled to 64x64, encoded by TResource and passed to native code
	 * with its size.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        // Pass on the activity result to the helper for handling
        if (mIapHelper.handleActivityResult(requestCode, resultCode, data)) 
        {
        	TUtil.Debug(TAG, "onActivityResult handled by IABUtil.");
        	return;
	    }
       
        super.onActivityResult(requestCode, resultCode, data);
				
		KakaoManager.kakao = KakaoManager.getKakao(this);
		KakaoManager.SetloginResponseHandler(this);
		if (requestCode == 17797) 
		{
			KakaoManager.kakao.onActivityResult(requestCode, resultCode, data, this,KakaoManager.loginResponseHandler);
			return;
		}
		
		if (resultCode != RESULT_OK)
			return;
		
		switch(requestCode)
		{
	        // No break, so the album URI is cropped by the same code as the camera case.
	        case PICK_FROM_ALBUM:
	        {
	        	// 이후의 처리가 카메라와 같으므로 일단  break없이 진행합니다.
	        	mImageCaptureUri = data.getData();
	        	mPickedFromAlbum = true;
	        }
			
	        case PICK_FROM_CAMERA:
	        {
	        	Intent intent = new Intent("com.android.camera.action.CROP");
	        	intent.setDataAndType(mImageCaptureUri, "image/*");

	        	// Asks the crop activity for a square 100x100 image returned inline in the "data"
	        	// extra rather than as a file.
	        	intent.putExtra("outputX", 100);
	        	intent.putExtra("outputY", 100);
	        	intent.putExtra("aspectX", 1);
	        	intent.putExtra("aspectY", 1);
	        	intent.putExtra("scale", true);
	        	intent.putExtra("return-data", true);
	        	startActivityForResult(intent, CROP_FROM_CAMERA);
	        	break;
	        }
			
	        case CROP_FROM_CAMERA:
	        {
	        	// 크롭이 된 이후의 이미지를 넘겨 받습니다.
	        	// 이미지뷰에 이미지를 보여준다거나 부가적인 작업 이후에
	        	// 임시 파일을 삭제합니다.
	        	Bundle extras = data.getExtras();
	        	
				if (extras != null) 
				{
					Bitmap photo;
					photo = extras.getParcelable("data");
					if(photo != null)
					{
		  				TUtil.Debug(TAG, "11 photo w:"+photo.getWidth()+", h:"+photo.getHeight());
		  				// Rescaled to a fixed 64x64 whatever size the crop returned, so native
		  				// code always receives that size.
		  				Bitmap outImg = Bitmap.createScaledBitmap(photo, 64, 64, true);
		  				if(outImg != null)
		  				{
		  					TUtil.Debug(TAG, "22 outImg w:"+outImg.getWidth()+", h:"+outImg.getHeight());

							byte [] pOut = TResource.GetFileBufFromBitmap(outImg);
							if(pOut != null)
							{
				                NativeEx.ImagePickerNative(outImg.getWidth(), outImg.getHeight(), pOut.length, pOut);
							}
							outImg.recycle();  
		  				}
	                }
				}
				
				// 임시 파일 삭제
				if(mImageCaptureUri != null && !mPickedFromAlbum)
				{
					File f = new File(mImageCaptureUri.getPath());
					if(f.exists())
					{
						f.delete();
					}
				}
				
				break;
	        }
			}
		return;
	}
	 
	/**
	 * Starts a store app by explicit component, with the URL in the "payload" extra. If that
	 * throws, for example because the component is not installed, a second component is tried, and
	 * a failure there is only printed.
	 */
	public void requestBrowser(Context context, String strUrl)
	{
        try 
        {
            Intent intent = new Intent();
            intent.setClassName("com.lguplus.appstore", "android.lguplus.appstore.Store");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("payload", strUrl);
            this.startActivity(intent);
        } 
        catch (Exception e) 
        {
            try 
            {
                Intent intent = new Intent();
                intent.setClassName("android.lgt.appstore", "android.lgt.appstore.Store");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("payload", strUrl);
                this.startActivity(intent);
            } 
            catch (Exception ee) 
            {
                ee.printStackTrace();
            }
        }
    }
	
	/**
	 * Euclidean distance in pixels; (0,0) to (3,4) gives 5.
	 */
	private float distanceTwoPoint(int x1, int y1, int x2, int y2)
	{
		float x = x1 - x2;
		float y = y1 - y2;
		 
   	    return FloatMath.sqrt((x * x) + (y * y));
	}
	 
	 /**
	  * Opens the URL with whatever activity handles ACTION_VIEW; startActivity throws
	  * ActivityNotFoundException if no activity does.
	  */
	 public void requestWeb(Context context, String strUrl)
	 {
	     Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
	     startActivity(i);	     
	 }  	 

	 /**
	  * Ids shared by PutMsg, MyThread and MessageHandler; MyThread's switch must list an id for it
	  * to be forwarded.
	  */
	 private static final int MSG_IMGPICK = 5;
	 private static final int MSG_APPCLOSE = 6;
	 private static final int MSG_WEB = 7;
	 private static final int MSG_MEMHACK = 8;
	 private static final int MSG_CASH = 3;
	 private static final int MSG_URL = 4;
	 private static final int MSG_WEBVIEW = 12;
	 private static final int MSG_WEBVIEW_CLOSE = 13;
	 
	 private static final int MSG_KAKAO_LOGIN = 100;		
	 private static final int MSG_KAKAO_LOGOUT = 101;							
	 private static final int MSG_KAKAO_UNREGISTER = 102;
	 private static final int MSG_KAKAO_USER_INFO = 103;					
	 private static final int MSG_KAKAO_FRIEND_LIST = 104;					
	 private static final int MSG_KAKAO_SEND_MSG = 105;					
	 private static final int MSG_KAKAO_SAVE_IMG = 109;						
	 
	 private static final int MSG_AD_START = 200;    
	 private static final int MSG_AD_OFFERWALL = 201;
	 private static final int MSG_AD_SHOW = 202;
	 private static final int MSG_AD_VIEW = 203;
	 private static final int MSG_AD_LOG = 204;
	 
	/**
	 * Uses NativeEx.GetTID() as the developer payload rather than m_strCashTid. The result comes
	 * back through onActivityResult into mIapHelper and then mPurchaseFinishedListener.
	 */
	public void requestCash()
	{
		mIapHelper.launchPurchaseFlow(this, m_strCashPid, RC_REQUEST, mPurchaseFinishedListener, NativeEx.GetTID());
	}	
	
	public void GotInventoryCall()
	{
		mIapHelper.queryInventoryAsync(mGotInventoryListener);
	}
	
    /**
     * Checks a single SKU from native code. When native reports at least one SKU and the inventory
     * holds a purchase of it, that purchase is consumed and mSkuFinishedListener reports the
     * result. If the query fails or nothing matches, native code gets no callback from here.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
    {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
        {
        	int nCnt = 0;
            // Is it a failure?
            if(!result.isFailure())
            {
            	nCnt = NativeEx.GetSkuCnt();
            	if(nCnt > 0)
            	{
            		String sku = NativeEx.GetSku();
            		Purchase gasPurchase = inventory.getPurchase(sku);
            		if(gasPurchase != null && verifyDeveloperPayload(gasPurchase))
            		{
						mIapHelper.consumeAsync(inventory.getPurchase(sku), mSkuFinishedListener);
            		}
            	}
            }
        }
    };
	
    /**
     * Last step of a new purchase: success sends the purchase token and SKU as bytes to native
     * code, failure cancels with code 2, the same code used for purchase failures.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
    {
        public void onConsumeFinished(Purchase purchase, IabResult result) 
        {
            if (result.isSuccess()) 
            {
            	NativeEx.CashFinishNative(purchase.getToken().getBytes(), purchase.getSku().getBytes(), null);
            }
            else 
            {
            	NativeEx.CashCancelNative(2);
            }
        }
    };
    
    /**
     * Reports a consumed leftover purchase to native code by SKU only; unlike the cash path, no
     * token is passed.
     */
    IabHelper.OnConsumeFinishedListener mSkuFinishedListener = new IabHelper.OnConsumeFinishedListener() 
    {
        public void onConsumeFinished(Purchase purchase, IabResult result) 
        {
            if (result.isSuccess()) 
            {
            	NativeEx.SkuFinishNative(purchase.getSku().getBytes());            	
            }
            else 
            {
            	NativeEx.SkuCancel();
            }
        }
    };
    
   /**
    * Failure and payload rejection both cancel with code 2. A successful purchase is consumed only
    * when its SKU equals m_strCashPid; otherwise the method returns without telling native code.
    */
   IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
   {
	   public void onIabPurchaseFinished(IabResult result, final Purchase purchase) 
	   {
		   if(result.isFailure())
		   {
			   NativeEx.CashCancelNative(2);
			   return;
		   }
		   else if(!verifyDeveloperPayload(purchase))
		   {
			   NativeEx.CashCancelNative(2);
			   return;
		   }
	   
		   if (purchase.getSku().equals(m_strCashPid)) 
		   {
			   // bought the cash! ask to consume it immediately
			   mIapHelper.consumeAsync(purchase, mConsumeFinishedListener);
			   return;
		   }
	   }
   };

    
    public void ConnectResult(boolean bConnect, String strCode, int nMsg)
    {
    }    
    
    /** Accepts the developer payload of every purchase. */
    boolean verifyDeveloperPayload(Purchase p) 
    {
		return true;
    }	
    
	/**
	 * Bound to the thread that created it, the UI thread in onCreate, so every case may touch
	 * views and start activities. Most cases read the static fields the matching ...Call method
	 * set, and an id without a case, such as MSG_KAKAO_SAVE_IMG, falls to default and is dropped.
	 */
	private class MessageHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case MSG_TEXT:
					doEditText();
					break;
				case MSG_TEXT_CLOSE:
					CloseText();
					break;
				case MSG_CASH:
					requestCash();
					break;
				case MSG_URL:
					requestBrowser(MoJavaEs.GetInstance().GetMainContext(), m_strUrl);
					break;
				case MSG_IMGPICK:
					doTakeAlbumAction();
					break;
				case MSG_APPCLOSE:
					ExitProcess();
					break;
				case MSG_WEB:
					requestWeb(MoJavaEs.GetInstance().GetMainContext(), m_strUrl);
					break;
				case MSG_MEMHACK:
					MemoryHackAppAdd(m_strUrl);
					break;
				case MSG_SKU:
					GotInventoryCall();
					break;
				case MSG_WEBVIEW:
					onWebView();
					break;
				case MSG_WEBVIEW_CLOSE:
					// Requires an earlier MSG_WEBVIEW, since mCustomWebView is null until the
					// first web view is created.
					mCustomWebView.CloseWebView();
					break;
				case MSG_KAKAO_LOGIN:
					kakaologin();
					break;
				case MSG_KAKAO_LOGOUT:
					KakaoManager.kakaologout(getApplicationContext());
					break;
				case MSG_KAKAO_UNREGISTER:
					KakaoManager.kakaoUnregister(getApplicationContext());
					break;
				case MSG_KAKAO_USER_INFO:
					KakaoManager.KakaoUserInfo(getApplicationContext());
					break;
				case MSG_KAKAO_FRIEND_LIST:
					KakaoManager.KakaoFriendList(getApplicationContext());
					break;
				case MSG_KAKAO_SEND_MSG:
					KakaoManager.KakaoSendMsg(getApplicationContext());
					break;
				case MSG_AD_START:
					CustomAd.Connect(m_strAd);
					break;
				case MSG_AD_OFFERWALL:
					CustomAd.Offers();
					break;
				case MSG_AD_SHOW:
					CustomAd.Show();
					break;
				case MSG_AD_VIEW:
					CustomAd.View();
					break;
				case MSG_AD_LOG:
					CustomAd.AnalyticLog(m_strAd);
					break;
				default:
					break;
			}
		}
	}
	
	// takes messages from the queue and forwards them to the UI thread handler
	private class MyThread extends Thread
	{
		/**
		 * Blocks under the queue lock until a message exists; the inner while re-checks after
		 * every wakeup, and an interrupt is swallowed so waiting continues. The loop never ends,
		 * and it posts through the static msgHandler, so messages go to whichever Main set it
		 * last.
		 */
		@Override
		public void run()
		{
			while(true)
			{
				int nMsg;
				synchronized(mMsgQueue)
				{
					while(mMsgQueue.isEmpty())
					{
						try
						{
							mMsgQueue.wait();
						}
						catch (InterruptedException e)
						{
						}
					}
					// Polling under the same lock that guarded the empty check guarantees an
					// element, so poll cannot return null here.
					nMsg = mMsgQueue.poll().intValue();
				}
				
				// Negative ids are dropped, as is any id not named in the switch below.
				if(nMsg > -1)
				{
					switch(nMsg)
					{
						case MSG_TEXT:
						{
							// The text type is read here, when the message is taken, not when
							// TextCall queued it.
							if(m_nTextType > 0)
							{
								Message msg = msgHandler.obtainMessage(MSG_TEXT);
								msgHandler.sendMessage(msg);
							}
							else
							{
								Message msg = msgHandler.obtainMessage(MSG_TEXT_CLOSE);
								msgHandler.sendMessage(msg);
							}
						} break;
						
						case MSG_CASH:
						case MSG_URL:
						case MSG_IMGPICK:
						case MSG_APPCLOSE:
						case MSG_WEB:
						case MSG_MEMHACK:
						case MSG_SKU:
						case MSG_WEBVIEW:
						case MSG_WEBVIEW_CLOSE:
						case MSG_KAKAO_LOGIN:
						case MSG_KAKAO_LOGOUT:
						case MSG_KAKAO_UNREGISTER:
						case MSG_KAKAO_USER_INFO:
						case MSG_KAKAO_FRIEND_LIST:
						case MSG_KAKAO_SEND_MSG:
						case MSG_KAKAO_SAVE_IMG:
						case MSG_AD_START:
						case MSG_AD_OFFERWALL:
						case MSG_AD_SHOW:
						case MSG_AD_VIEW:
						case MSG_AD_LOG:
						{
							Message msg = msgHandler.obtainMessage(nMsg);
							msgHandler.sendMessage(msg);
						} break;
						
						default:
							break;
					}
				}
			}
		}
	}
    
	/**
	 * Registered only by onResume while the keyguard is up; it unregisters itself on the first
	 * unlock, so the resume runs once per registration.
	 */
	private class UnlockReceiver extends BroadcastReceiver  
	{
		 @Override
		 public void onReceive(Context context, Intent intent) 
		 {
			 if(intent.getAction().equals(Intent.ACTION_USER_PRESENT))   
			 {   
				 TUtil.Debug(TAG, "UnlockReceiver onReceive!");
				 if (m_unlockReceiver != null)
				 {
					 unregisterReceiver(m_unlockReceiver);
					 m_unlockReceiver = null;
				 }
				 // onResume waited for the unlock: resume as it does when unlocked
				 MoJavaEs.GetInstance().UpadateSystemLanguage();
				 TMng.ResumeNative();
				 m_GLView.onResume();
			 }			     
		 }
	}	
	     
	/**
	 * Runs on the Timer's own thread 3000 ms after a hack warning. The flag check makes it act
	 * only while a warning is pending, and clearing the flag lets a later onResume scan again.
	 */
	class StopTask extends TimerTask 
	{					
		  @Override
	      public void run() 
	      {
			if(m_bMemoryHackDialog == true)
			{			
				m_bMemoryHackDialog = false;
				TMng.CloseNative();  
				stopDestroyPopupTimer();
			}
		  }
	}
	
	/**
	 * With two pointers, each move measures the distance between them and, once a baseline exists,
	 * sends the change as code 4 at the second pointer. Growing from 100 to 130 pixels sends 30,
	 * and the first move after a reset only sets the baseline. With one pointer, down, up and move
	 * send codes 0, 1 and 2 with the position.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		m_bResumeCheck = false;

		int nCount = event.getPointerCount();
		
		// Three or more pointers send nothing to the engine.
		if(nCount == 2)
		{
			int nAct = event.getAction();
			int nActEvent = (nAct&MotionEvent.ACTION_MASK);
			int nPointerIdx = (nAct&MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			
			int nPointerId0 = event.getPointerId(nPointerIdx);
			
			nPointerId0 = event.getPointerId(0);
			int nPointerId1 = event.getPointerId(1);
			
			if(nPointerId0 > -1 && nPointerId1 > -1)
			{
				int nPos1X = (int)event.getX(event.findPointerIndex(nPointerId0));
				int nPos1Y = (int)event.getY(event.findPointerIndex(nPointerId0));
				int nPos2X = (int)event.getX(event.findPointerIndex(nPointerId1));
				int nPos2Y = (int)event.getY(event.findPointerIndex(nPointerId1));
				
				switch(nActEvent)
				{
					case MotionEvent.ACTION_MOVE: 
					{
	    				int nNewDist = (int)distanceTwoPoint(nPos1X, nPos1Y, nPos2X, nPos2Y);
	    				if(m_nDist != 0)
	    				{
	    					int nDist = nNewDist-m_nDist;
		    				TMng.TouchNative(4, nPos2X, nPos2Y, nDist);
	    				}

	    				m_nDist = nNewDist;
					} break;
					
					// Resetting here stops the next two-finger move from reporting a jump measured
					// against a stale distance.
					case MotionEvent.ACTION_POINTER_UP:
					{
						m_nDist = 0;
					} break;
				}				
			}
		}
		else if(nCount == 1)
		{
			// With a single pointer getAction carries no pointer index bits, so the plain action
			// constants match it directly.
			switch (event.getAction()) 
			{
			    case MotionEvent.ACTION_DOWN:
			    {
			    	m_nPos1X = (int)event.getX(0);
			    	m_nPos1Y = (int)event.getY(0);
			    	TMng.TouchNative(0, m_nPos1X, m_nPos1Y, 0);
			    } break;
			    
			    case MotionEvent.ACTION_UP:
			    {
			    	m_nPos1X = (int)event.getX(0);
			    	m_nPos1Y = (int)event.getY(0);
					TMng.TouchNative(1, m_nPos1X, m_nPos1Y, 0);
			    } break;
			    
			    case MotionEvent.ACTION_MOVE:
			    {
			    	m_nPos1X = (int)event.getX(0);
			    	m_nPos1Y = (int)event.getY(0);
					TMng.TouchNative(2, m_nPos1X, m_nPos1Y, 0);
			    } break;			    
	 		 }
		}
		
		return super.onTouchEvent(event);
	}	
	
	 public void onGameCenterCall(int nKind)
	 {
	 }; 
	 
    private Timer mTimer = null;
	/**
	 * Schedules one StopTask 3000 ms later on a new Timer, whose thread runs the task.
	 */
	private void startDestroyPopupTimer()
	{
		mTimer = new Timer();
		StopTask st = new StopTask();
		mTimer.schedule(st, 3000);
	}
	
	/**
	 * Called from StopTask on the timer thread and from onDestroy; cancelling from inside the
	 * timer's own task is allowed and lets the timer thread end.
	 */
	private void stopDestroyPopupTimer()
	{
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	private void initializePopup()
	{
		stopDestroyPopupTimer();
	}
	
	//Rooting
	private File[] createFiles(String[] sfiles)
	{
        // One File per path, in the same order; nothing touches the filesystem until
        // checkRootingFiles.
        File[] rootingFiles = new File[sfiles.length];
        for (int i = 0; i<sfiles.length; i++)
        {
            rootingFiles[i] = new File(sfiles[i]);
       }
		
        return rootingFiles;
	}
	//Rooting
	private byte checkRootingFiles(File... file) 
	{
		// Returns 1 at the first path that exists as a regular file. A null entry or a directory
		// counts as absent, and no match leaves 0.
		boolean bResult = false;
		byte byResult = 0;
		for (File f : file)
		{
			bResult = f != null && f.exists() && f.isFile();
			if (bResult)
			{
				byResult = 1;
				break;
			}
		}
		return byResult;
	}
}
