/*
 * Handles Google Cloud Messaging callbacks for the app. Registration stores the token in the
 * resource file token.f, and each incoming message carries URL-encoded type and message extras.
 * Type 0 messages are dropped while the game is playing and are otherwise posted as a stacking
 * big-text notification. Any other type opens a dialog activity, choosing WakeLockPushMsg with a
 * CPU wake lock when the keyguard is active. StartBigStyleNotify and NotifyCancel share the static
 * counters and accumulated text, and NotifyCancel resets them.
 */
package com.tordero.samnetkaggm;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.tordero.MoJavaEs.MoJavaEs;
import com.tordero.MoJavaEs.TResource;
import com.tordero.MoJavaEs.TUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {

	public static final String 	SENDER_ID 		 = "YOUR_GCM_SENDER_ID"	;//구글 프로젝트 넘버
	public static final int		NOTIFYID		 = 16773121			;//Notify ID
	public static final int		NOTIFYID_WAR	 = 16773122			;//Notify ID
	/**
	 * Set on each onMessage call. StartBigStyleNotify builds its intent and managers from it, so
	 * it must run after onMessage has set it.
	 */
	public static Context 		GCMcontext		 = null				;//GCM 전용 Context
	public static int 			MsgCnt			 = 0				;
	public static int 			MsgCnt_War		 = 0				;
	public static String 		strBigStyleMsg 	 = null				;
	public static String 		strBigStyleMsg_War = null				;
	
	public GCMIntentService(){ super(SENDER_ID); }
	@Override
	protected void onDeletedMessages(Context context, int total) { }

	@Override  //단말이 핸드폰 등록된 경우, TOKEN 발행
	protected void onRegistered(Context context, String registrationId) {
		TResource.WriteFile("token.f", registrationId.getBytes());
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {/*등록해지*/ }

	@Override
	protected boolean onRecoverableError(Context context, String errorId) { return super.onRecoverableError(context, errorId); }
	
	@Override
	public void onError(Context context, String errorId) { 	TUtil.Trace("GCMIntentService", "errorId:" + errorId); }
	
	@Override
	protected void onMessage(Context context, Intent intent) 
	{
		GCMcontext = context;
		try 
		{
			//경고 OR 일반 Message
			String strNotiTitle = GCMcontext.getString(R.string.app_name);
			// The type extra must be a URL-encoded decimal integer. A missing extra or a
			// non-numeric value throws an exception that is not caught here, since only
			// UnsupportedEncodingException is handled.
			String sz  = URLDecoder.decode(intent.getExtras().getString("type"),"UTF-8");
			int	   nType = Integer.valueOf(sz);
			if(nType== 0 && isPlay())
				return;
			String strNotiText = URLDecoder.decode(intent.getExtras().getString("message"),"UTF-8");
			KeyguardManager mKeyguardManager = ( KeyguardManager )getSystemService( Context.KEYGUARD_SERVICE );
			//일반메세지
			if(	nType== 0 )
			{
				// Type 0 posts the same notification whether or not the keyguard is active.
				if(mKeyguardManager.inKeyguardRestrictedInputMode())
				{
					StartBigStyleNotify(strNotiTitle,strNotiText);
				}
				else
				{
					StartBigStyleNotify(strNotiTitle,strNotiText);
				}
			}
			else
			{
				Intent intent2 = null;
				if(mKeyguardManager.inKeyguardRestrictedInputMode())
				{
					// The wake lock is taken before the lock-screen dialog starts; WakeLockPushMsg
					// releases it after the screen-off timeout.
					PushWakeLock.acquireCpuWakeLock(context);
					intent2 = new Intent(context,WakeLockPushMsg.class);
				}
				else
				{
					intent2 = new Intent(context,UnLockPushMsg.class);
				}
				
				Bundle msgbundle = new Bundle();
				msgbundle.putString("title", strNotiTitle);
				msgbundle.putString("msg", strNotiText);
				intent2.putExtras(msgbundle);
				// A service has no activity task, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent2);
			}
		} 
		catch (UnsupportedEncodingException e) { TUtil.Trace("GCMIntentService", e.getMessage());}
	}
	
	/**
	 * Returns Main.m_bIsPlay only if a launcher activity belongs to the main package reported by
	 * MoJavaEs; otherwise returns false.
	 */
	public boolean isPlay()
	{
		boolean bRet = false;
		PackageManager pm = getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);
        for (int i=0, nSize=list.size(); i<nSize; ++i) 
        {
            ResolveInfo info = list.get(i);
            String strPkgName = info.activityInfo.applicationInfo.packageName;
            if(strPkgName.equals(MoJavaEs.GetInstance().GetMainPackage()))
			{
				bRet = Main.m_bIsPlay;
				break;
			}
        }
		return bRet;
	}
	public static void NotifyCancel(Context context)
	{
		NotificationManager notifyMng = (NotificationManager)MoJavaEs.GetInstance().GetMainContext().getSystemService(Context.NOTIFICATION_SERVICE);
		notifyMng.cancel(NOTIFYID);
		notifyMng.cancel(NOTIFYID_WAR);
		// Resetting the counters and text means the next notification starts again at count 1 with
		// a single line.
		MsgCnt = 0;
		strBigStyleMsg = null;
		MsgCnt_War = 0;
		strBigStyleMsg_War = null;
	}
	//구글 알람
	public void StartBigStyleNotify(String strTitle, String strMsg)
	{
		//pending intent로 실행되는 activity를 설정한다. 걍 메인으로 설정했음.
		Intent intent = new Intent(GCMcontext,Main.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent to Main for every
		// notification.
		PendingIntent contentIntent = PendingIntent.getActivity(GCMcontext,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this);
		notifyBuilder.setSmallIcon(R.drawable.icon);
		notifyBuilder.setContentIntent(contentIntent);
		notifyBuilder.setAutoCancel(true);
		notifyBuilder.setDefaults(Notification.DEFAULT_ALL);//진동, 소리 다된다.
					
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MM/dd HH:mm");
		String s = sDateFormat.format(new Date());
		// Messages containing this fixed phrase go to the NOTIFYID_WAR notification with their own
		// count and text; all others use NOTIFYID.
		if(strMsg.indexOf("\uad70\uc8fc\ub2d8\uc758 \ub3c4\uc2dc\ub97c") > -1)
		{
			notifyBuilder.setNumber(++MsgCnt_War);
			notifyBuilder.setContentTitle(strTitle);
			s += " " + strMsg;
			notifyBuilder.setContentText(s);
			if(strBigStyleMsg_War == null || strBigStyleMsg_War == "")
				strBigStyleMsg_War = "";
			// New lines are prepended, so the newest comes first. After two messages A and B, the
			// big text is "2. <time> B\n1. <time> A\n", where time is MM/dd HH:mm.
			strBigStyleMsg_War = String.valueOf(MsgCnt_War) + ". " + s + "\n" + strBigStyleMsg_War;
			NotificationCompat.BigTextStyle BigStyle = new NotificationCompat.BigTextStyle();
			BigStyle.bigText(strBigStyleMsg_War);
			notifyBuilder.setStyle(BigStyle);
			Notification noti = notifyBuilder.build();
			NotificationManager notificationManager = (NotificationManager)GCMcontext.getSystemService(Context.NOTIFICATION_SERVICE);
			// Reusing the same ID replaces the earlier notification, which is why the history is
			// kept in the static string.
			notificationManager.notify(NOTIFYID_WAR , noti);
		}
		else
		{
			notifyBuilder.setNumber(++MsgCnt);
			notifyBuilder.setContentTitle(strTitle);
			s += " " + strMsg;
			notifyBuilder.setContentText(s);
			if(strBigStyleMsg == null || strBigStyleMsg == "")
				strBigStyleMsg = "";
			// Same newest-first stacking without numbers, for example "<time> B\n<time> A\n".
			strBigStyleMsg = s + "\n" + strBigStyleMsg;
			NotificationCompat.BigTextStyle BigStyle = new NotificationCompat.BigTextStyle();
			BigStyle.bigText(strBigStyleMsg);
			notifyBuilder.setStyle(BigStyle);
			Notification noti = notifyBuilder.build();
			NotificationManager notificationManager = (NotificationManager)GCMcontext.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(NOTIFYID , noti);
		}
	}
}
