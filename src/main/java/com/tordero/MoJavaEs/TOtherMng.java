/*
 * A singleton with two device checks. IsRooting looks for a fixed set of su-related file paths.
 * The memory-hack check parses a slash-separated pattern list into a shared static list and scans
 * launcher apps against it. CheckPackageHack(0) seeds a built-in list through MemoryHackAppAdd,
 * which replaces the list and then calls CheckPackageHack(1) to scan. On the first match it sets
 * TMsgMng's memory-hack flag, which stops TRender from driving native frames, and shows a timed
 * type-1 box.
 */
package com.tordero.MoJavaEs;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.util.List;
import java.util.Vector;

public class TOtherMng {
    static private TOtherMng instance = null;
    
    static public synchronized TOtherMng GetInstance() {
	if( instance == null ) instance = new TOtherMng();
	return instance;
    }
    
    private final static String TAG = "TOtherMng";
    
    /**
     * Shared by all callers and cleared on every MemoryHackAppAdd, so each call replaces the
     * previous patterns.
     */
    private static List<String> mMemoryHackApps = new Vector<String>();
    
    /**
     * True if any listed path exists as a regular file; a path that exists only as a directory
     * does not count.
     */
    public boolean IsRooting() {
	final String[] knownRootAppsPackages = {
	    "/system/bin/su",
	    "/system/xbin/su",
	    "/system/app/SuperUser.apk",
	    "/data/data/com.noshufou.android.su"
	};
	
	final File[] apps = new File[knownRootAppsPackages.length];
	int loop = 0;
	for (String appsPackage : knownRootAppsPackages) apps[loop++] = new File(appsPackage);
	
	return anyFileExists(apps);
    }

    /**
     * Stops at the first hit, skips null entries, and returns false for an empty array.
     */
    private static boolean anyFileExists(File... f) {
	boolean result = false;
	for (File tmp : f) {
	    if (tmp != null && tmp.exists() && tmp.isFile()) {
		result = true;
		break;
	    }
	}
	return result;
    } // anyFileExists()

    public void MemoryHackAppAdd( String sAppName ) {
	mMemoryHackApps.clear();
	String tmp = sAppName;
	int nOffset = 0;
	int nPos = 0;
	while( true ) {
	    nOffset = tmp.indexOf ( "/" );
	    if( nOffset <= 0 ) break;
	    nPos = nOffset + 1;
	    String str = tmp.substring(0, nOffset);
	    mMemoryHackApps.add( str );
	    tmp = tmp.substring(nPos, tmp.length() );
	}
	if( tmp.length() > 0 ) {
	    String str = tmp.substring(0, tmp.length() );
	    mMemoryHackApps.add( str );
	}
	CheckPackageHack( 1 );
    } // MemoryHackAppAdd()
    
    
    /**
     * nCheck 0 only seeds the default list, which scans through the recursion; any other value
     * scans the current list.
     */
    public void CheckPackageHack( int nCheck ) {
	TUtil.Debug( TAG, "CheckPackageHack! : " + nCheck );
	
	if( nCheck == 0 ) {
	    MemoryHackAppAdd( "gamekiller*/com.cih.*/cn.maocai*/cn.luomao*/" );
	    return;
	}
	final PackageManager pmPackage = MoJavaEs.GetInstance().GetMainContext().getPackageManager();
	final Intent intent = new Intent(Intent.ACTION_MAIN, null);
	intent.addCategory(Intent.CATEGORY_LAUNCHER);
	// Only apps with a launcher activity are seen, and an app with several launcher activities is
	// checked once per activity.
	List<ResolveInfo> list = pmPackage.queryIntentActivities(intent, 0);
	
	final int nDefSize = mMemoryHackApps.size();
	final int nListSize = list.size();
	for (int i = 0; i < nListSize; i++) {
	    String sPackage = list.get(i).activityInfo.applicationInfo.packageName;
	    for (int j = 0; j < nDefSize; j++) {
		boolean bResult = false;
		String sDefPackage = mMemoryHackApps.get(j);
		
		// With a '*' after position 0, the text before it must appear anywhere in the package
		// name: "com.cih.*" matches "x.com.cih.y". With no star, or a star first, the pattern must
		// equal the name exactly.
		int nStarOffset = sDefPackage.indexOf ( "*" );
		if( nStarOffset > 0 ) {
		    String sTmpPackage = sDefPackage.substring(0, nStarOffset );
		    if( sPackage.contains( sTmpPackage ) == true ) {
			bResult = true;
		    }
		} else {
		    if (sPackage.equals(sDefPackage) == true) {
			bResult = true;
		    }
		}
		// The flag is set before the box is shown; the return ends the whole scan, so at most one
		// box appears per scan.
		if( bResult ) {
		    TMsgMng.GetInstance().SetMemoryHackDialog( true );
		    
		    if( "ko".equals( MoJavaEs.GetInstance().GetSystemLanguage() ) ) TMsgMng.GetInstance().MsgBox( "Memory Hack Application Detected", "메모리 핵으로 판단되는 어플리케이션이 검색되었습니다.해당 어플리케이션을 완전히 삭제한 후에 이용해 주시기 바랍니다.", 1, false);
		    else TMsgMng.GetInstance().MsgBox( "Memory Hack Application Detected", "Please use after erase perfectly relevant application.", 1, false);
		    return;
		}
	    }
	}

    } // CheckPackageHack()
}
