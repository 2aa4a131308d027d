/*
 * Keeps one shared Kakao SDK instance in static fields and wraps its user info, friend list,
 * messaging, login, logout and unregister calls, forwarding each result to NativeEx. getKakao
 * creates the instance lazily, restores saved tokens from SharedPreferences and installs a
 * listener that keeps them saved. KakaoSendMsg, kakaologout and kakaoUnregister use the field
 * directly, so getKakao or Init must run first. Errors reach NativeEx.KakaoMsgError with an
 * operation code: 0 login, 1 logout, 2 unregister, 3 user info, 4 friends, 5 send message. Profile
 * images are cached to files and loaded back as thumbnails.
 */
package com.tordero.cmn;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;
import com.tordero.MoJavaEs.TRender;
import com.tordero.MoJavaEs.TResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KakaoManager {

    /**
     * 해당 액션 정보는 test.kakao.auth.pref.key 라는 preference에 각각의 값으로 저장된다.
     */
    public static final String PREF_KEY = "test.kakao.auth.pref.key";
    /**
     * 이 수치들은 application clientID 그리고 secretKey와 redirectURI 입니다.
     * 개발자분들은 자신이 등록한 값으로 바꿔 주시기 바랍니다.
     */
    public static String CLIENT_ID           = "YOUR_CLIENT_ID";
    public static String CLIENT_SECRET       = "YOUR_CLIENT_SECRET";
    /**
     * Built once from CLIENT_ID when the class is initialized; assigning CLIENT_ID later does not
     * change it.
     */
    public static String CLIENT_REDIRECT_URI = "kakao" + KakaoManager.CLIENT_ID + "://exec";
	
	/**
     * 해당 샘플 단위 프로젝트 내에서 공용 사용하기 위한 kakao 변수.
     */
    public static Kakao kakao;
    /**
     * Holds the tokens read from preferences in getKakao. The token listener updates the
     * preferences but not these two fields.
     */
    public static String strAccessToken;
    public static String strRefreshToken;
    /**
     * Reset to false only in the login handler's callbacks. While it is true, KakaoUserInfo
     * reports nothing when no tokens exist.
     */
    public static boolean bkakaologin = false;
    /**
     * Message text, with the recipient in strSendMsgFUserID, must be set before KakaoSendMsg. Both
     * are cleared after the send completes or fails.
     */
    public static String strSendMsg;
    public static KakaoResponseHandler loginResponseHandler;
    
    private static final String TAG = "KakaoManager";
    
    public static String strImgID;
    public static String strImgUrl;
    public static String strSendMsgFUserID;
    
    public static String m_strFont = "EUC-KR";
    public static int m_nFontCode = 0;
    
    public static String strPlatform = "google";
    public static String strCurrency = "KRW";
    
	/**
	 * Drops the cached instance so getKakao builds a new one and reloads the saved tokens.
	 */
	public static Kakao Init(Context context){
	
		kakao = null;
		
		return getKakao(context);
	}
    
    /**
     * init kakao
     * SharedPreference를 사용하여서, Token 값이 각각 저장해야 한다.
     * Preference에 해당 값이 저장되어 있다면, 불러와서 kakao에 set 자동으로 해준다.
     * @param context
     * @return kakao instance
     */
    public static Kakao getKakao(Context context) {
        // Returning the cached instance means preferences are read and the listener installed only
        // on first creation or after Init.
        if (kakao != null)
            return kakao;
        
        try {
			kakao = new Kakao(context, CLIENT_ID, CLIENT_SECRET, CLIENT_REDIRECT_URI);
		} catch (Exception e) {
			Log.e(TAG, "getKakao "+e);

		}
		
        kakao.setLogLevel(Kakao.LogLevel.Release);
        final SharedPreferences pref = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);

        /**
         * TokenListener는 토큰이 refresh 됨에 따라 계속 저장을 해주어야 한다.
         * 어딘가에 두더라도 kakao ready 상태에서는 계속 리스너를 보고 있으니 반응을 해주게 된다.
         * 해당 샘플코드에서는 SharedPreference를 사용하여서, Token 값이 각각 저장됨을 가정한다.
         * preference에 해당 값이 저장되어 있다면, 불러와서 kakao에 set 자동으로 해준다.
         */
        Kakao.KakaoTokenListener tokenListener = new Kakao.KakaoTokenListener() {
            @Override
            public void onSetTokens(String accessToken, String refreshToken) {
                // Tokens are saved only as a pair of non-empty values. If either is missing both
                // are removed, so the preferences never hold one without the other.
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)) {
                    pref.edit().putString("access_token", accessToken).putString("refresh_token", refreshToken).commit();
                } else {
                    pref.edit().remove("access_token").remove("refresh_token").commit();
                }
            }
        };
        kakao.setTokenListener(tokenListener);
        // Both are null when nothing was saved, and are passed to setTokens as they are.
        strAccessToken =  pref.getString("access_token", null);
        strRefreshToken =  pref.getString("refresh_token", null);
        kakao.setTokens(strAccessToken, strRefreshToken);
		
	    return kakao;
	}

    /**
     *
     * Kakao API request 시, response의 onError()에 딸려오는 에러 메시지(들)을 토스트로 뿌려주는 작업에 편의를 위해 만들어둔 함수.
     * @param context
     * @param httpStatus
     * @param kakaoStatus
     * @param result
     */
    public static void toastForError(Context context, int httpStatus, int kakaoStatus, JSONObject result) {
        Toast.makeText(context, "onError() - httpStatus: " + httpStatus + ", kakaoStatus: " + kakaoStatus + ", result: " + result, Toast.LENGTH_SHORT).show();
    }

	public void PayMentInfo(float fMmoney, Context context)
	{
	}
	
    /**
     * 사용자 정보 요청.
     */
    public static void KakaoUserInfo(final Context context) { 
    	// The user is requested only when tokens exist. Otherwise code 3 with -1000 is reported,
    	// unless bkakaologin is true.
    	kakao = getKakao(context);
        if (kakao.hasTokens()) {
            kakao.localUser(new KakaoResponseHandler(context) {
            	
                @Override 
                public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
                    // status defaults to 0 when absent. A missing or empty hashed_talk_user_id
                    // overrides it with -11, since optString without a default returns an empty
                    // string.
                    int nState   = result.optInt("status", 0);
                    String strId = result.optString("user_id", null);
                    String strNicName =  result.optString("nickname", null);
                    String strUrl = result.optString("profile_image_url", null);
                    String strtalkUserid = result.optString("hashed_talk_user_id");
                    boolean bBlock = result.optBoolean("message_blocked", false);
                    if(strtalkUserid.length() == 0){
                    	nState = -11;
                    }
                    
                

					NativeEx.KakaoMyInfo(
							NativeEx.GetBytesFromStr(strNicName, 0), 		
							NativeEx.GetBytesFromStr(strUrl, 0),
							NativeEx.GetBytesFromStr(strId, 0),
							nState, 		
							bBlock
						);
                }
                
                @Override
                public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
					NativeEx.KakaoMsgError(3, kakaoStatus);
                   
                    
                }
            });
        }else{
        	if(!bkakaologin)
        		NativeEx.KakaoMsgError(3, -1000);
        }
    }
   
    public static void KakaoFriendList(Context context) { 
        
        kakao = getKakao(context);
        kakao.friends(new KakaoResponseHandler(context) {
            
            @Override
            public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
            	
                if (result.has("app_friends_info") || result.has("friends_info")) {
                	
                	JSONArray appFriendArray = result.optJSONArray("app_friends_info"); 
                	JSONArray friendArray    = result.optJSONArray("friends_info"); 
                	String strId     = null;
                	String strNicName = null;
                	String strUrl    = null;
                	boolean bBlock   = false;
                	int nAppFriendMax = appFriendArray.length();
                	int nFriendMax = friendArray.length();
                	
        			// An empty app-friend list is still reported with one call whose count is 0,
        			// so native code learns the list is empty; the strings are still null at this
        			// point.
        			if( nAppFriendMax==0 )
        				NativeEx.KakaoFriendInfo(
        					NativeEx.GetBytesFromStr(strNicName, 0), 		
        					NativeEx.GetBytesFromStr(strUrl, 0),
        					NativeEx.GetBytesFromStr(strId, 0),
        					0, 		
        					bBlock,
        					1,
        					0,
        					nAppFriendMax
        				);
        			
                	// Each app friend is sent with state 1, list flag 1, its index and the total
                	// count. A friend missing any field raises JSONException and is skipped, yet
                	// it still counts in the total.
                	for( int i=0; i<nAppFriendMax; i++ ){
                		JSONObject friend = appFriendArray.optJSONObject(i);
                        if (friend != null) {
                        	try { 
								strId      = friend.getString("user_id");
								strNicName = friend.getString("nickname");
								strUrl     = friend.getString("profile_image_url");
								bBlock     = friend.getBoolean("message_blocked");
                        	
								NativeEx.KakaoFriendInfo(
		        					NativeEx.GetBytesFromStr(strNicName, 0), 		
		        					NativeEx.GetBytesFromStr(strUrl, 0),
		        					NativeEx.GetBytesFromStr(strId, 0),
		        					1, 		
		        					bBlock,
		        					1,
		        					i,
		        					nAppFriendMax
								);
							} catch (JSONException e) { 
								e.printStackTrace();
							}
                        }
                	}
                	
        			// The same empty-list signal for the other friend list, with list flag 0.
        			if( nFriendMax==0 )
        				NativeEx.KakaoFriendInfo(
        					NativeEx.GetBytesFromStr(strNicName, 0), 		
        					NativeEx.GetBytesFromStr(strUrl, 0),
        					NativeEx.GetBytesFromStr(strId, 0),
        					0, 		
        					false,
        					0,
        					0,
        					nFriendMax
        				);
                	// Other friends get state 1 only when supported_device is true, otherwise 0,
                	// plus list flag 0 to tell them apart from app friends.
                	for( int i=0; i<nFriendMax; i++ ){
                        JSONObject friend = friendArray.optJSONObject(i);

                        if (friend != null) {
                        	try { 
								strId        = friend.getString("user_id");
								strNicName   = friend.getString("nickname");
								strUrl       = friend.getString("profile_image_url");
								bBlock       = friend.getBoolean("message_blocked");
								
								int nState   = 0;
                                if(friend.getBoolean("supported_device"))
                                	 nState = 1;
                                	
								NativeEx.KakaoFriendInfo(
		        					NativeEx.GetBytesFromStr(strNicName, 0), 		
		        					NativeEx.GetBytesFromStr(strUrl, 0),
		        					NativeEx.GetBytesFromStr(strId, 0),
		        					nState, 		
		        					bBlock,
		        					0,
		        					i,
		        					nFriendMax
								);
							} catch (JSONException e) { 
								e.printStackTrace();
							}
                        }
                	}
                }
            }
            
            @Override
            public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
				NativeEx.KakaoMsgError(4, kakaoStatus);
                 
            }
        });
    }
    
    /**
     * Built on the first KakaoSendMsg and reused afterwards; it holds one android and one ios
     * entry, each with an empty executeurl.
     */
    private static ArrayList<Map<String, String>> metaInfo = null;
	public static void KakaoSendMsg(final Context context) {
	
		// ExecuteParams에 넘길 값을 적는 부분입니다.
		if( metaInfo == null ){
	        metaInfo = new ArrayList<Map<String, String>>();
	        Map<String, String> cmd1 = new HashMap<String, String>();
	        cmd1.put("os", "android");
	        cmd1.put("executeurl", "");
	        metaInfo.add(cmd1);
	        Map<String, String> cmd2 = new HashMap<String, String>();
	        cmd2.put("os", "ios");
	        cmd2.put("executeurl", "");
	        metaInfo.add(cmd2);
		}
        
		// Uses the cached instance directly, so getKakao must already have run. The recipient and
		// text are read from the static fields at call time.
		kakao.sendMessage(context, new KakaoResponseHandler(context) {
        	
            @Override
            public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
				// Clearing on success and failure alike means each send needs its recipient and
				// message set again.
				NativeEx.KakaoSendMsgSuccess();
				strSendMsgFUserID = null;
				strSendMsg = null ;
            }
            
            @Override
            public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
				NativeEx.KakaoMsgError(5, kakaoStatus);
                strSendMsgFUserID = null;
                strSendMsg = null ;
            }
        }, strSendMsgFUserID, false, strSendMsg, metaInfo);
	}

    public static void SetloginResponseHandler(final Context context){
    	
        // Stored for a later login request. Success calls KakaoLoginSuccess and failure reports
        // code 0; both clear bkakaologin.
        loginResponseHandler = new KakaoResponseHandler(context) {
           
            @Override
            public void onStart() {
                super.onStart();
                
            }
            
            @Override
            public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
				NativeEx.KakaoLoginSuccess();
				bkakaologin = false;
           }
            
            @Override
            public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
				NativeEx.KakaoMsgError(0, kakaoStatus);
				bkakaologin = false;
			   
            }
        };
    }
    
    /**
     * Uses the cached instance directly. Success calls KakaoLogoutSuccess and failure reports code
     * 1.
     */
    public static void kakaologout(final Context context){
         
        kakao.logout(new KakaoResponseHandler(context){ 
			@Override
			public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
				NativeEx.KakaoLogoutSuccess();
				
			}
			@Override
			public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
						NativeEx.KakaoMsgError(1, kakaoStatus);
			}
		});
    }
    
    /**
     * Uses the cached instance directly. Success calls KakaoUnregisterSuccess and failure reports
     * code 2.
     */
    public static void kakaoUnregister(final Context context){
        kakao.unregister(new KakaoResponseHandler(context){
			@Override
			public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
				NativeEx.KakaoUnregisterSuccess();				
			}
			@Override
			public void onError(int httpStatus, int kakaoStatus, JSONObject result) { 
				NativeEx.KakaoMsgError(2, kakaoStatus);
			}
		});
    }
    
    public static void KakaoSaveImg(String inKakaoID, String strImgSrc){  
    	
    	boolean bSucces;
		// Downloads to a file named "k" plus the id plus ".f"; for example id 123 gives "k123.f".
		// Native code is told only when the write succeeds.
		bSucces = TResource.WriteUrlToFile(strImgSrc, "k"+inKakaoID + ".f");  // write downlod file 

		if( bSucces )
			NativeEx.KakaoMakeFace(NativeEx.GetBytesFromStr(inKakaoID, 0), NativeEx.GetBytesFromStr(strImgSrc , 0), 0, 0, 1, null);
		
    }
  
    public static byte[] KakaoLoadImg( String strName ) {
    	
        byte[] buf;

        buf = TResource.ReadFile(strName);
        // A missing or unreadable file returns null without building a thumbnail; otherwise the
        // bytes are passed to MakeUrlThumbnailImage with 64 and 0.
        if( buf==null ) 
			return buf;
        
		return TRender.MakeUrlThumbnailImage(buf, 64, 0);
    }
    
}
