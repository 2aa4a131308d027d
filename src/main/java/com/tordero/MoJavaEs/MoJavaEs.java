package com.tordero.MoJavaEs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 기본정보 조회와 게임 컨트롤을 위한 객체
 * 
 * MoJavaEs 모바일게임 엔진
 *
 */

public class MoJavaEs
{
	/* 초기화는 MoJavaEs.GetInstance().Init(this, bVerbose); 호출 이후 사용 가능 */
	
	private static final String		TAG				= "MoJavaEs";
	
	/** Singleton Object */
	private static MoJavaEs			instance		= null;
	/** Singleton Manager */
	private static TMng				tMng			= null;
	/**
	 * Created together with tMng in CheckNullInstance and never recreated, so a later call with
	 * another screen size keeps the first renderer.
	 */
	private static TRender			tRender			= null;
	private static String			systemLanguage	= null;
	private static String			systemCountry	= null;
	/** Activity 정보 */
	private static Activity			mainActivity;
	private static String			mainPackage;
	private static Context			mainContext;
	private static String			phoneNumber;
	private static String			provider;
	private static String			udid;
	private static String			androidId;
	private static Vibrator			vibrator;
	/** System 메모리 정보 */
	private static ActivityManager.MemoryInfo		memoryInfo;

	/**
	 * Lazily created singleton. All of the engine state is held in static fields, so every
	 * instance shares it anyway.
	 */
	public static synchronized MoJavaEs GetInstance()		{
		if ( instance == null )		instance = new MoJavaEs();
		return instance;
	}

	/**
	 * 엔진에 필요한 인스턴스를 만든다
	 * @param ScreenWidth 폰 해상도 너비
	 * @param ScreenHeight 폰 해상도 높이
	 * @param bUseSoundPool TRUE:Efect 사운드를 SoundPool로 처리함. (대기시간 적음)
	 * @param bThread Thread 사용 여부
	 */
	public void CheckNullInstance( int ScreenWidth, int ScreenHeight, boolean bUseSoundPool, boolean bThread )
	{
		// Guarded by tMng rather than tRender, so only the first call has any effect. Both
		// overloads share this guard.
		if ( null == tMng ) {
			tRender = new TRender( ScreenWidth, ScreenHeight );
			// The ids come from the R class fields named s0, s1, … and b0, b1, …. If raw has no
			// such class, GetRIdArray returns null.
			tMng = new TMng( GetRIdArray("raw", 's'), GetRIdArray("raw", 'b'), bUseSoundPool, bThread, false );
		}
	}

	/**
	 * 엔진 초기화
	 * @param ScreenWidth 폰 해상도 너비
	 * @param ScreenHeight 폰 해상도 높이
	 * @param bUseSoundPool TRUE:Efect 사운드를 SoundPool로 처리함. (대기시간 적음)
	 * @param bThread Thread 사용 여부
	 * @param effectCount 효과음 숫자
	 * @param bgmCount 배경음 숫자
	 */
	public void CheckNullInstance( int ScreenWidth, int ScreenHeight, boolean bUseSoundPool, boolean bThread, int effectCount, int bgmCount )
	{
		TUtil.Debug(TAG, "CheckNullInstance Start");
		if ( null == tMng )
		{
			TUtil.Debug(TAG, "CheckNullInstance m_Mng NULL");
			tRender = new TRender( ScreenWidth, ScreenHeight );
			// The ids here are just 0..count-1. With baseMode true, TAudio and TAudioMng turn an
			// id into the file path snd/s<id>.wav or snd/b<id>.wav rather than a resource id.
			int[]				sndIds	= new int[effectCount];
			int[]				bgmIds	= new int[bgmCount];
			for ( int i = 0; i < sndIds.length; i++ )		sndIds[i] = i;
			for ( int i = 0; i < bgmIds.length; i++ )		bgmIds[i] = i;

			tMng = new TMng( sndIds, bgmIds, bUseSoundPool, bThread, true );
		}
	}

	/**
	 * 엔진 종료
	 */
	public void Exit()
	{
		TMsgMng.GetInstance().Exit();
	}

	/**
	 *	외부 메모리 사용여부 확인
	 */
	public boolean ExternalSpaceAvailable() {
		String	state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * AndroidId 정보를 가져온다
	 */
	public String GetAndroidId()	{		return androidId;	}
	
	/**
	 * 外部メモリー 사용 가능 공간 사이즈
	 */
	@SuppressLint("NewApi")
	public long GetAvailableExternalMemorySize() {
		// Stays 0 when external storage is not mounted, so 0 means either no space or no storage.
		long availableSpace = 0l;
		if (ExternalSpaceAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			// Before LOLLIPOP only the int block getters exist. The product is taken in long, so
			// 2,000,000 blocks of 4096 bytes gives 8,192,000,000 bytes without overflow.
			if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				availableSpace = availableBlocks * blockSize;
			} else {
				availableSpace = stat.getAvailableBytes();
			}
		}
		return availableSpace;
	}

	/**
	 * 内部メモリー 사용 가능 공간 사이즈
	 */
	@SuppressLint("NewApi")
	public long GetAvailableInternalSpaceSize() {
		long availableSpace = 0l;
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			availableSpace = availableBlocks * blockSize;
		} else {
			availableSpace = stat.getAvailableBytes();
		}
		return availableSpace;
	}

	/**
	 * 执行Activity 정보를 조회
	 */
	public Activity GetMainActivity()		{	return mainActivity;	}
	
	/**
	 * 执行Context 정보를 조회
	 */
	public Context GetMainContext()			{	return mainContext;	}
	
	/**
	 * 执行패키지 정보를 조회
	 */
	public String GetMainPackage()			{	return mainPackage;	}
	
	/**
	 * System 메모리 정보 조회
	 */
	public ActivityManager.MemoryInfo GetMemoryInfo()
	{
		try
		{
			// memoryInfo is created in Init. Calling this before Init fails on mainContext, and
			// the catch turns that into a null return.
			ActivityManager		aM = (ActivityManager) mainContext.getSystemService( Context.ACTIVITY_SERVICE );
			// Fills the shared memoryInfo object in place, so every caller gets the same object,
			// which changes on the next call.
			aM.getMemoryInfo(memoryInfo);
			return memoryInfo;
		}
		catch ( Exception e )
		{
			TUtil.Trace(TAG, e.getMessage());
			return null;
		}
	}
	
	/**
	 * 게임 네크워크 상태 조회
	 * @param nType 0:WIFI 사용 가능 여부(availble)
	 *				1:WIFI 접속 상태(connect)
	 *				2:2G/3G/LTE 사용 가능 여부(availble)
	 *				3:2G/3G/LTE 접속 상태(connect)
	 *				4: 현재 접속 네크워크의 Type 정보 (ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE)
	 * @return 조회 결과, 알 수 없으면 -1
	 */
	public int GetNetState( int nType )
	{
		try
		{
			ConnectivityManager cMg = (ConnectivityManager) mainContext.getSystemService( Context.CONNECTIVITY_SERVICE );
			// Every failure path returns -1, including an unknown nType, a missing network and an
			// exception.
			if ( null == cMg )			return -1;

			switch ( nType )
			{
				case 0 :
					{
						NetworkInfo		nInfo = cMg.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
						if ( null != nInfo )		return nInfo.isAvailable() ? 1 : 0;
					}
					break;
				case 1 :
					{
						NetworkInfo		nInfo = cMg.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
						if ( null != nInfo )		return nInfo.isConnected() ? 1 : 0;
					}
					break;
				case 2 :
					{
						NetworkInfo		nInfo = cMg.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
						if ( null != nInfo )		return nInfo.isAvailable() ? 1 : 0;
					}
					break;
				case 3 :
					{
						NetworkInfo		nInfo = cMg.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
						if ( null != nInfo )		return nInfo.isConnected() ? 1 : 0;
					}
					break;
				case 4 :
					{
						NetworkInfo		nInfo = cMg.getActiveNetworkInfo();
						// Returns the ConnectivityManager type constant, so a caller must not read
						// this result as a 0/1 flag like the other cases.
						if ( null != nInfo )		return nInfo.getType();
					}
					break;
			}
		}
		catch ( Exception e )
		{
			TUtil.Trace(TAG, e.getMessage());
		}
		return -1;
	}

	/**
	 * 폰번호 정보를 조회
	 */
	public String GetPN()					{		return phoneNumber;		}
	
	/**
	 * 폰 정보를 조회
	 */
	public String GetProvider()			{	return provider;	}
	
	/**
	 * Resource Id를 조회
	 * @param str_r 리소스 구분(raw,string,arrays,asstets,....)
	 * @param str 리소스 이름
	 * @return 리소스 Id
	 */
	public int GetRId( String str_r, String str )
	{
		int nR = 0;
		try
		{
			// Inner classes of R are named like <package>.R$raw. split("\\$")[1] takes the part
			// after '$', which is then compared with str_r.
			Class<?>[]				c = Class.forName(mainPackage + ".R").getClasses();
			Class<?>				cls = null;
			for ( int i = 0; i < c.length; i++ )
			{
				String			name = c[i].getName();
				if ( name.split("\\$")[1].equals(str_r) )
				{
					cls = c[i];
					break;
				}
			}
			// Returns 0 when the class or the field is missing. 0 is never a valid resource id.
			if ( null != cls )				nR = cls.getField(str).getInt(cls);
			TUtil.Debug(TAG, "getRId nR:" + nR + ", cls:" + cls);
		}
		catch ( Exception e )
		{
			TUtil.Trace(TAG, e.getMessage());
		}
		return nR;
	}

	/**
	 * Resource Id 배열을 얻음
	 * @param str_r 리소스 구분(raw,string,arrays,asstets,....)
	 * @param str R화일에 있는 변수의 시작 글자 (s1, b1 에서 s, b 의미)
	 * @return Resource Id 배열 (조회 중 실패하면 그때까지 채운 배열)
	 */
	public int[] GetRIdArray( String str_r, char str )
	{
		int					anR[] = null;
		try
		{
			Class<?>[]				c = Class.forName(mainPackage + ".R").getClasses();
			Class<?>				cls = null;
			for ( int i = 0; i < c.length; i++ )
			{
				String			name = c[i].getName();
				if ( name.split("\\$")[1].equals(str_r) )
				{
					cls = c[i];
					break;
				}
			}
			// Returns null here, not an empty array, so a caller must check for null.
			if ( null == cls )		return null;
			
			Field[]					sp = cls.getFields();
			int						num = 0;
			for ( int i = 0; i < sp.length; i++ )
			{
				// The array length counts every field that starts with the given char, but the
				// loop below fetches the names str0, str1, … in order. A gap or a name like "sky"
				// makes getField throw.
				if ( sp[i].getName().charAt(0) == str )
				{
					num++;
				}
			}
			
			anR = new int[num];
	        for( int i = 0; i < anR.length; i++ )
	        {
	        	String		s = "" + str + i;
	        	anR[i] = cls.getField(s).getInt(cls);
	        	TUtil.Info(TAG, "anR[" + i + "]:" + s);
	        }
		}
		catch ( Exception e )
		{
			TUtil.Trace(TAG, e.getMessage());
			// On failure the array is still returned at its full length. Slots from the failing
			// index on stay 0.
			return anR;
		}
        return anR;
	}
	
	/**
	 * 폰 국가 코드를 조회
	 */
	public String GetSystemCountry() {	if(systemCountry == null) UpadateSystemCountry();	return systemCountry;	}
	
	/**
	 * 폰 언어 코드를 조회
	 */
	public String GetSystemLanguage() {	if(systemLanguage == null) UpadateSystemLanguage();	return systemLanguage;	}

	/**
	 * 게임 엔진 TMng 조회
	 */
	public TMng GetTMng() {	return tMng;	}

	/**
	 * 게임 엔진 RenderManager 조회
	 */
	public TRender GetTRender() {	return tRender;	}

	/**
	 * 外部メモリー 총 공간 사이즈
	 */
	@SuppressLint("NewApi")
	public long GetTotalExternalMemorySize() {
		long totalSpace = 0l;
		if (ExternalSpaceAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			// The product is computed in long, as in GetAvailableExternalMemorySize.
			if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
				long blockSize = stat.getBlockSize();
				long totalBlocks = stat.getBlockCount();
				totalSpace = totalBlocks * blockSize;
			} else {
				totalSpace = stat.getTotalBytes();
			}
		}
		return totalSpace;
	}

	/**
	 * 内部メモリー 총 공간 사이즈
	 */
	@SuppressLint("NewApi")
	public long GetTotalInternalSpaceSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long totalSpace = 0l;
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			totalSpace = totalBlocks * blockSize;
		} else {
			totalSpace = stat.getTotalBytes();
		}
		return totalSpace;
	}

	/**
	 * 폰 고유 번호를 조회
	 */
	public String GetUDID()				{		return udid;		}
	
	/**
	 * 엔진 초기화
	 * @param mainActivity Activity 정보
	 * @param bVerbose TUtil 초기화에 전달하는 값
	 */
	public void Init( Activity mainActivity, boolean bVerbose )
	{
		MoJavaEs.mainActivity = mainActivity;
		// The Activity also serves as the Context. It is held in a static field for the life of
		// the process.
		mainContext = mainActivity;
		mainPackage = MoJavaEs.mainActivity.getPackageName();
		memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager		aM = (ActivityManager) mainContext.getSystemService( Context.ACTIVITY_SERVICE );
		aM.getMemoryInfo(memoryInfo);
		vibrator = (Vibrator) mainContext.getSystemService( Context.VIBRATOR_SERVICE );
		
		// Must run after mainContext is set, because UpdatePhoneInfo reads it.
		UpdatePhoneInfo();
		
		// Runs after UpdatePhoneInfo. TAudio takes its file paths from TResource, so audio must
		// not load before this call.
		TResource.Init(mainActivity);
		TUtil.Init(bVerbose);
	}
	
	/**
	 * Vibrator 진동 실행
	 */
	public void	PlayVib(int nVibTime)						{	vibrator.vibrate(nVibTime);		}

	/**
	 * 폰 국가 코드를 갱신
	 */
	public void UpadateSystemCountry() {	systemCountry = mainContext.getResources().getConfiguration().locale.getCountry();		}
	
	/**
	 * 폰 언어 코드를 갱신
	 */
	public void UpadateSystemLanguage() {	systemLanguage = mainContext.getResources().getConfiguration().locale.getLanguage();		}
	
	/**
	 * 폰 정보를 갱신
	 */
	public void UpdatePhoneInfo()
	{
		phoneNumber = "";
		provider = "";
		udid = "";
		
		// Always true, because phoneNumber is reset to "" just above.
		if ( phoneNumber.length() == 0 )
		{
			TelephonyManager localTelephonyManager = (TelephonyManager) mainContext.getSystemService( Context.TELEPHONY_SERVICE );
			if ( localTelephonyManager != null )
			{
				String tmpstr = localTelephonyManager.getLine1Number();
				// Rewrites the +82 prefix as 0, so "+821012345678" becomes "01012345678".
				if ( tmpstr != null )			phoneNumber = tmpstr.replace("+82", "0");
				tmpstr = localTelephonyManager.getSimOperatorName();
				if ( tmpstr != null )			provider = tmpstr;
				tmpstr = localTelephonyManager.getDeviceId();
				if ( tmpstr != null )			udid = tmpstr;
			}

			androidId = Settings.Secure.getString( mainContext.getContentResolver(), Settings.Secure.ANDROID_ID );
			// Falls back to ANDROID_ID when no device id is available. androidId itself can still
			// be null.
			if ( "".equals(udid) )			udid = androidId;
		}
	}
}
