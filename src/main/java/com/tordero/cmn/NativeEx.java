/*
 * Converts text between EUC-KR and UTF-8 byte arrays and declares the entry points of a native
 * library. In GetStrFromBytes and GetBytesFromStr, mode 0 means EUC-KR and mode 1 means UTF-8. The
 * private helpers chain those two methods to decode with one charset and re-encode with the other.
 * Any other mode yields null.
 */
package com.tordero.cmn;

import com.tordero.MoJavaEs.TUtil;

import java.io.UnsupportedEncodingException;

public class NativeEx
{
	private static final String TAG = "NativeEx";
	/**
	 * Decodes EUC-KR bytes (mode 0) into a String.
	 */
	private static String 		GetToUTFCall(byte[] abyBuf) { return GetStrFromBytes(abyBuf, 0); }
	/**
	 * Mode 0 reads the bytes as UTF-8 and returns them as EUC-KR, and mode 1 does the reverse. Any
	 * other mode leaves strIn null, so GetBytesFromStr returns null; a caught exception is printed
	 * and also yields null.
	 */
	private static byte[] 		GetEcodingCall(byte[] byBuf, int nMode)
	{
		try
		{			
			String strIn = null;
			
			switch(nMode)
			{
			case 0:
				strIn = new String(byBuf, "UTF-8");
				break;
			case 1:
				strIn = new String(byBuf, "EUC-KR");
				break;
			}
			return GetBytesFromStr(strIn, nMode);
		}
		catch(Exception e){ e.printStackTrace(); }
		return null;
	}
	/**
	 * Reads the bytes as UTF-8 (mode 1) and re-encodes them as EUC-KR (mode 0).
	 */
	private static byte[] 		GetToMultiByteCall(byte[] abyBuf) { return GetBytesFromStr(GetStrFromBytes(abyBuf, 1), 0); }	
	public static 		 String GetStrFromBytes(byte[] abyBuf, int nMode)
	{
		try
		{
			// An empty array returns an empty string without decoding. A null array throws,
			// because only UnsupportedEncodingException is caught.
			if(abyBuf.length == 0) return "";
			switch(nMode)
			{
			case 0: return new String(abyBuf, "EUC-KR");
			case 1: return new String(abyBuf, "UTF-8" );
			}
		}
		catch(UnsupportedEncodingException e){ TUtil.Trace(TAG, e.getMessage()); }
		return null;
	}
	public static byte[] GetBytesFromStr(String str, int nMode)
	{
		if(str != null)
		{
			try
			{
				switch(nMode)
				{
				case 0:
					return str.getBytes("EUC-KR");
				case 1:
					return str.getBytes("UTF-8" );
				}
			}
			catch(Exception e) { TUtil.Trace(TAG, e.getMessage()); }
		}
		return null;
	}
	
	/**
	 * These bodies live in native code bound through JNI, so the names, static modifiers and
	 * parameter types here must match the native symbols exactly.
	 */
	public static native int			ExNative();
	public static native void			TextNative(int nSerial, byte[] abyRet);
	public static native void			GameCenterNative(int nRet);	//게임센터
	public static native void			SkuFinishNative(byte[] szSkuInfo);
	public static native void			CashFinishNative(byte[] szOrderID, byte[] szML_DepositApp, byte[] szMsg);
	public static native void			CashCancelNative(int nCash);
	public static native void			ImagePickerNative(int nSerial, int nWidth, int nHeight, byte[] byUrl);
	public static native String			GetTID();
	public static native String			GetPublicKey();
	public static native String			GetIAPKey();
	public static native String			GetSku();			// SKU 정보
	public static native void			SetSku(byte[] sz);
	public static native int			GetSkuCnt();		// SKU 카운트
	public static native void			SkuCancel();	
	public static native void			AdFinishNative(int nState, int nCoin);
	public static native void			KakaoLoginSuccess();
	public static native void			KakaoLogoutSuccess();
	public static native void			KakaoUnregisterSuccess();
	public static native void			KakaoMsgError(int nType, int nSerial);
	public static native void			KakaoSendMsgSuccess();
	public static native void    		KakaoMyInfo(byte[] abyID, byte[] abyNick, byte[] abyUrl, int nGender, boolean bIsAlreadyRegistered);
	public static native void    		KakaoFriendInfo(byte[] abyID, byte[] abyNick, byte[] abyUrl, int nGender, boolean bIsAlreadyRegistered, int nstate, int nIsInstalled, int nOnFocus);
	public static native void			KakaoSaveImgResult(byte[] abyID, byte[] abyPath, boolean bSuccess);
	public static native void			KakaoMakeFace(byte[] abyID, byte[] abyNick, int nGender, int nCharacter, int bSuccess, byte[] abyPath);

}
