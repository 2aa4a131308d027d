/*
 * Bridges a native engine and Android. Loading the class loads three native libraries. The native
 * methods drive the engine, and the static *Call methods forward file, resource, device-property,
 * memory, sound, network and texture requests to TResource, MoJavaEs, TAudioMng and TRender.
 * Constructing a TMng sets up the shared static audio manager and starts a thread that calls
 * NetNative about every 10 ms until close() clears the thread field. The sound methods and
 * DestroyCall dereference audioMng, so a TMng must be constructed before they are used.
 */
package com.tordero.MoJavaEs;

import android.app.ActivityManager;
import android.os.Build;

public class TMng implements Runnable {
	private static final String TAG = "TMng";
	/**
	 * Static and shared by all instances; it stays null until the first constructor call assigns
	 * it.
	 */
	private static TAudioMng audioMng = null;
	/**
	 * Volatile so that the null written by close() on another thread is seen by the loop in run().
	 */
	private volatile Thread thread = null; 
	
	private static boolean loaded = false;
	
	static {
		// Runs once when the class initializes, before any native method here can be linked; a
		// library that cannot be found throws UnsatisfiedLinkError and class initialization fails.
		TUtil.Debug(TAG, "System.loadLibrary Call!");
		System.loadLibrary("jansson");
		System.loadLibrary("ft2");
		System.loadLibrary("SmartEs");
	}

	public static native boolean RunNative(boolean bSurface);
	public static native int StartNative(byte[] bHeaderInfo, int nWidth, int nHeight);
	public static native void SurfaceNative();
	public static native void PauseNative();
	public static native void ResumeNative();
	public static native void TouchNative(int nEvent, int nX, int nY, int nPointID);
	public static native void CloseNative();
	public static void CheckCloseNative() {
	}
	public static native void SndEndNative( boolean bAuto, int nResID, int nID );
	public static native void NetNative();
	
	/**
	 * Audio is initialized before the thread starts, so the NetNative loop never runs ahead of
	 * audio setup; each construction starts another polling thread.
	 */
	public TMng( int[] nSnd_ResID, int[] nEfx_ResID, boolean bLoadBySystem, boolean bLowMemory, boolean bUseSvl ) {
		audioMng = TAudioMng.GetInstance();
		audioMng.Init( nSnd_ResID, nEfx_ResID, bLoadBySystem, bLowMemory, bUseSvl );
		
		thread = new Thread(this);
		thread.start();
	}
	
	public static byte[] GetTexFromMemCall( byte[] byBuf ) {
		return TResource.GetMemTex( byBuf );
	}
	public static byte[] GetTexFromFileCall( String str ) {
		return TResource.GetFileTex( str );
	}
	public static byte[] GetTexCall( int nResID, int nIndex ) {
		return TResource.GetResTex( nResID, nIndex );
	}
	public static boolean IsFileCall( String str ) {
		return TResource.IsFile( str );
	}
	public static int SizeFileCall( String str ) {
		return TResource.SizeFile( str );
	}
	public static byte[] ReadFileCall( String str ) {
		return TResource.ReadFile( str );
	}
	public static boolean CreateDirCall( String str ) {
		return TResource.CreateDir( str );
	}
	public static void WriteFileCall( String str, byte[] byBuf ) {
		TResource.WriteFile( str, byBuf );
	}
	public static void WriteAddFileCall( String str, byte[] byBuf ) {
		// A null buffer is ignored; otherwise the whole buffer, from offset 0 to its length, is
		// appended.
		if( byBuf != null )	TResource.WriteAddFile( str, byBuf, 0, byBuf.length );
	}
	public static boolean DeleteFileCall( String str ) {
		return TResource.DeleteFile( str );
	}
	public static byte[] GetResourceCall( int nId, int nSizeOpt ) {
		return TResource.GetResource( nId, nSizeOpt );
	}
	/**
	 * Maps nType 0 to 9 to one device string; type 4 refreshes phone info before reading it; any
	 * other value leaves the empty string and returns a zero-length array; type 1 joins release
	 * and SDK level, e.g. "11,30".
	 */
	public static byte[] PropCall( int nType ) {
		String str = "";
		if( nType == 0 ) 			str = MoJavaEs.GetInstance().GetUDID();
		else if( nType == 1 ) 	str = Build.VERSION.RELEASE + "," + Build.VERSION.SDK_INT;
		else if( nType == 2 ) 	str = Build.MODEL;
		else if( nType == 3 ) 	str = MoJavaEs.GetInstance().GetProvider();
		else if( nType == 4 ) { MoJavaEs.GetInstance().UpdatePhoneInfo();str = MoJavaEs.GetInstance().GetPN(); }
		else if( nType == 5 ) 	str = Build.ID;
		else if( nType == 6 ) 	str = MoJavaEs.GetInstance().GetSystemLanguage();
		else if( nType == 7 ) 	str = MoJavaEs.GetInstance().GetMainPackage();
		else if( nType == 8 ) 		str = MoJavaEs.GetInstance().GetAndroidId();
		else if( nType == 9 ) 	str = MoJavaEs.GetInstance().GetSystemCountry();
		// Encoded with the platform default charset.
		return str.getBytes();
	}
	public static long CurTimeCall() {
		return System.currentTimeMillis();
	}
	public static int GetNetStateCall( int nType ) {
		return MoJavaEs.GetInstance().GetNetState( nType );
	}
	/**
	 * Returns the VM heap limit in bytes, not device RAM, unlike the free-memory call below, which
	 * reads system-wide available memory from ActivityManager.
	 */
	public static long GetTotalMemCall() {
        return Runtime.getRuntime().maxMemory();
    }
	public static long GetFreeMemCall() {
		ActivityManager.MemoryInfo mi = MoJavaEs.GetInstance().GetMemoryInfo();
        return mi.availMem;
    }
	public static boolean IsLowMemCall() {
		ActivityManager.MemoryInfo mi = MoJavaEs.GetInstance().GetMemoryInfo();
        return mi.lowMemory;
    }
	public static long GetTotalSpaceCall() { return MoJavaEs.GetInstance().GetTotalInternalSpaceSize(); }
	public static long GetFreeSpaceCall() { return MoJavaEs.GetInstance().GetAvailableInternalSpaceSize(); }
	public static void VibratorCall( int nTime ) { MoJavaEs.GetInstance().PlayVib( nTime ); }
	public static byte[] GetBackCall( int nLeft, int nRight ) {
		return TResource.GetResBack( nLeft, nRight );
	}
	public static void SetVolumeCall( int nVolume ) {
		audioMng.setVolume( nVolume );
	}
	/**
	 * Background music returns nothing, so the result stays -1; only an effect returns the id from
	 * playEfSnd.
	 */
	public static int SndPlayCall( boolean bAuto, int nSound, boolean bFlag ) {
		int nRet = -1;
		if( bAuto ) audioMng.playBgSnd( nSound, bFlag );	// bAuto:BGM, ELSE:EF
		else		nRet = audioMng.playEfSnd( nSound, bFlag );
		return nRet;
	}
	public static void SndStopCall( boolean bAuto, int nID ) {
		// A negative id stops all music; otherwise only that one sound, of the kind chosen by
		// bAuto, is stopped.
		if( nID < 0 ) audioMng.stopMusic();
		else audioMng.stopMusicOne( bAuto, nID );
	}
	public static boolean WriteUrlToFileCall( String str1, String str2 ) {
		return TResource.WriteUrlToFile( str1, str2 );
	}
	public static byte[] GetBinaryUrlOpenCall( String str1, String str2 ) {
		return TResource.GetBinaryFromUrlOpen( str1, str2 );

	}
	public static String GetStringUrlOpenCall( String str1, String str2 ) {
		return TResource.GetStringFromUrlOpen( str1, str2 );
	}
	public static int BindTexCall( byte[] byBuf ) {
		int nTex = 0;
		// Always uploads as PNG with zero size; it returns 0 for a null buffer and needs the
		// thread that holds the GL context.
		if( byBuf != null ) nTex = TRender.BindTex( byBuf, 0, 0, TRender.IMG_KIND_PNG );
		return nTex;
	}
	public static byte[] ReadFileRes( String str ) {
		return TResource.ReadFileRes( str );
	}
	public static void DestroyCall( int nFlag ) {
		// nFlag is not read. Audio is torn down first, then message 6 is posted to the app's Main;
		// reflection failures are only traced.
		audioMng.destroy();
		TUtil.Debug( TAG, "DestroyCall!" );
		
		try {
			Class<?> cls = Class.forName(MoJavaEs.GetInstance().GetMainPackage() + ".Main");
			// No Main instance is passed, so the call succeeds only if PutMsg is static.
			cls.getMethod("PutMsg", new Class[] {int.class}).invoke(null, new Object[] { 6 });
		} catch(Exception e) {
			TUtil.Trace( TAG, e.getMessage() );
		}
	}
	public static String GetLastCookieCall() {
		return TResource.GetLastCookie();
	}
	/**
	 * The loop in run() sees the null and exits after its current pass.
	 */
	public void close() { thread = null; }

	@Override
	public void run() {
		// An interrupt during sleep, or any exception from NetNative, leaves the loop silently;
		// finally always clears the field.
		try {
			while (thread != null) {
				Thread.sleep(10);
				NetNative();
				Thread.yield();
			}
		} catch (Exception e) {
		} finally {
			try {
				close();
			} catch (Exception e) {
			}
		}
	}
}
