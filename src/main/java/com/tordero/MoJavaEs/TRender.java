/*
 * A GLSurfaceView renderer that drives the native engine each frame and builds GL textures from
 * Java images and text. On the first surface creation it starts the engine with the resource
 * header and screen size, then calls the app's Main.StartMain by reflection. Later surface
 * creations only call SurfaceNative. Each frame runs RunNative unless TMsgMng's memory-hack flag
 * is set. The static helpers create GLES20 textures and return a texture id or a 20-byte header
 * ending in the id, so they must run on the thread that holds the GL context.
 */
package com.tordero.MoJavaEs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.ETC1Util;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TRender implements GLSurfaceView.Renderer {
	private static final String TAG = "TRender";
	/**
	 * True until the first onSurfaceCreated; setting it back to true makes the next surface
	 * creation take the full start path again.
	 */
	private boolean firstInit = true;
	public boolean IsFirstInit() { return firstInit; }
	public void SetFirstInit( boolean bSet ) { firstInit = bSet; }
	public static final int IMG_KIND_PNG = 0;
	public static final int IMG_KIND_RGB_BACK = 3;
	public static final int IMG_KIND_RGBA_BACK = 4;
	public static final int IMG_KIND_PVR = 10;
	public static final int IMG_KIND_PVRA = 11;
	public static final int IMG_KIND_ETC1 = 12;
	public static final int IMG_KIND_ETC1A = 13;
	private static Typeface defaultTypeface = null;
	
	public TRender( int nWidth, int nHeight ) {
		screenWidth = nWidth;
		screenHeight = nHeight;
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		// While the memory-hack box is flagged, the engine is not stepped, but frames keep
		// arriving.
		if( !TMsgMng.GetInstance().IsMemoryHackDialog() ) TMng.RunNative( false );
		TMng.CheckCloseNative();
	}
	
	private int screenWidth;
	private int screenHeight;
	
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		TUtil.Debug( TAG, "<----- 11 onSurfaceChanged w:" + w + ", h:" + h + ", m_bFirstInit:" + firstInit );
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		TUtil.Debug( TAG, "<----- 00 onSurfaceCreated m_bFirstInit:" + firstInit );
		if( firstInit ) {
			if( !ETC1Util.isETC1Supported() ) TUtil.Debug( TAG, "ETC1Util.isETC1Supported() Fail!" );
			else TUtil.Debug( TAG, "ETC1Util.isETC1Supported() Success!" );
			// Cleared before StartNative runs, so a failed start is not retried when the surface
			// is created again.
			SetFirstInit( false );
			int nResult = TMng.StartNative( TResource.GetResHeader(), screenWidth, screenHeight );
			if( nResult != 0 ) TUtil.Debug( TAG, "<----- StartNative Fail! nResult:" + nResult );
			try {
				// Main.StartMain() lives in the application package and is looked up at runtime
				Class<?> cls = Class.forName(MoJavaEs.GetInstance().GetMainPackage() + ".Main");
				// The receiver is a TRender, so this succeeds only if StartMain is static. On
				// failure nResult keeps StartNative's value, and the check below logs that value.
				nResult = (Integer) cls.getMethod("StartMain").invoke(this);
			} catch(Exception e) {
				TUtil.Trace( TAG, e.getMessage() );
			}
			if( nResult != 0 ) TUtil.Debug( TAG, "<----- MainNative Fail! nResult:" + nResult );
			TUtil.Debug( TAG, "CheckNullInstance Start SetFirstInit(false)" );
		} else {
			// On a recreated surface, only the native side is told; the engine is not restarted.
			TMng.SurfaceNative();
		}
	}
	
	/**
	 * Returns the pixel width of the text's tight bounds. Until GetFontTexBuf creates the
	 * typeface, defaultTypeface is null and the Paint keeps its default face.
	 */
	public static int GetFontW( String str, int nSize ) {
		Paint paint = new Paint();
		paint.setTextSize(nSize);
		paint.setAntiAlias(true);
		paint.setTypeface( defaultTypeface );
		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		return rect.width();
	}
	/**
	 * Returns width×height×4 raw pixel bytes from the decoded bitmap, or null when decoding fails;
	 * the bitmap is recycled once its pixels are copied.
	 */
	public static byte[] GetImgPixelData( byte[] bIn ) {
		byte[] out = null;
		Bitmap bitmap = TResource.GetBitmapFromBytes( bIn );
		if( bitmap == null ) return out;
		ByteBuffer buf = ByteBuffer.allocate(bitmap.getWidth()*bitmap.getHeight()*4);
		bitmap.copyPixelsToBuffer(buf);
		buf.flip();
		bitmap.recycle();
		out = buf.array();
		return out;
	}
	
	/**
	 * Scales the image to power-of-two sides and uploads it as a texture. The result is a 20-byte
	 * header: 16-bit fields at offsets 0 to 14, then the texture id as 32 bits at offset 16. Any
	 * exception returns null.
	 */
	public static byte[] MakeUrlThumbnailImage( final byte [] bBuf, final int nWidth, final int nHeight ) {
		if( bBuf == null ) return null;
		byte [] byBuf = null;
		
		try {
			Bitmap bi = TUtil.getTexFromBytes( bBuf );
			
			byBuf = new byte[20];
			int width = 0;
			int height = 0;
			
			if( nWidth > 0 ) {
				// 입력값으로 조정
				for( width = 1; width < nWidth; width <<= 1 );
				for( height = 1; height < width; height <<=1 );
			} else {
				// 원본사이즈로 조정
				int oriwidth = bi.getWidth();
				int oriheight = bi.getHeight();
				// Each side rounds up on its own: a 300×200 source becomes 512×256.
				for( width = 1; width < oriwidth; width <<= 1 );
				for( height = 1; height < oriheight; height <<=1 );
			}
			
			Bitmap bitmap = Bitmap.createScaledBitmap( bi, width, height, true );
			// At the same size createScaledBitmap hands back bi itself, which must stay usable.
			if( bitmap != bi ) bi.recycle();
			
			// Only the header sizes are raised to at least nHeight, not the texture: 128×128 with
			// nHeight 200 reports 200×200.
			if( nHeight > 0 ) { 
				width = width < nHeight ? nHeight : width;
				height = height < nHeight ? nHeight : height;
			}
			
			TUtil.PutInt16( byBuf, 0, width );
			TUtil.PutInt16( byBuf, 2, height );
			TUtil.PutInt16( byBuf, 4, 1 );				// 이미지 개수
			TUtil.PutInt16( byBuf, 6, 0 );				// 좌측 backcolor
			TUtil.PutInt16( byBuf, 8, 0 );				// 중앙 backcolor
			TUtil.PutInt16( byBuf, 10, 0 );				// 우측 backcolor
			TUtil.PutInt16( byBuf, 12, width );	// 텍스쳐 폭
			TUtil.PutInt16( byBuf, 14, height );		// 텍스쳐 높이
			
			// Blending stays enabled with premultiplied-alpha factors after this returns, which
			// affects later drawing.
			GLES20.glBlendFunc( GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA );
			GLES20.glEnable(GLES20.GL_BLEND);
			int[] texID = { 0 };
			GLES20.glGenTextures(1, texID, 0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texID[0]);
			GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
			GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
			GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
			GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			// Recycling is allowed here because texImage2D has already copied the pixels into GL.
			bitmap.recycle();
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			TUtil.PutInt32( byBuf, 16, texID[0] );			// Texture ID
		} catch( Exception e ) {
			TUtil.Trace(TAG + ".MakeUrlThumbnailImage", e.getMessage() );
			byBuf = null;
		}
		return byBuf;
	}
	
	/**
	 * width and height are read only for ETC1. It returns 0 for a null buffer, for an undecodable
	 * PNG, or for any kind other than PNG and the two ETC1 kinds.
	 */
	public static int BindTex( byte[] byBuf, int width, int height, int nKind ) {
		if( byBuf == null ) {
			TUtil.Debug( TAG, "BindTex byBuf == null!" );
			return 0;
		}
		
		int nTex = 0;
		int[] texID = { 0 };
		GLES20.glGenTextures(1, texID, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texID[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		if( nKind == IMG_KIND_PNG ) {
			Bitmap bitmap = TResource.GetBitmapFromBytes( byBuf );
			if( bitmap != null ) {
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
				
				// Logs only when the source buffer is over 4,096,000 bytes.
				if( byBuf.length > 4096*1000 ) {
					TUtil.Debug( TAG, "BindTex w:" + bitmap.getWidth() + ", h:" + bitmap.getHeight() + ", tex:" + texID[0] + ", byBuf.length : " + byBuf.length );
				}
				bitmap.recycle();
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
				nTex = texID[0];
			}
		} // end if nKind
		else if( nKind == IMG_KIND_ETC1 || nKind == IMG_KIND_ETC1A ) {
			// Packing is set to 1 for the upload and then restored to 4, the GL default.
			GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
			ByteBuffer activeByBuf = ByteBuffer.allocate( byBuf.length );
			activeByBuf.put( byBuf );
			activeByBuf.position( 0 );
			
			// Both ETC1 kinds upload as ETC1 RGB. The data size is the whole buffer, which must
			// match the dimensions: 256×256 is 64×64 blocks of 8 bytes, so 32768 bytes.
			GLES20.glCompressedTexImage2D( GLES20.GL_TEXTURE_2D, 0, GLES11Ext.GL_ETC1_RGB8_OES, 
					width, height, 0, byBuf.length, activeByBuf );
			activeByBuf.flip();
			GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			nTex = texID[0];
		} // end else if nKind == IMG_kIND ETC 1
		
		// A PNG that does not decode, or another kind, gives 0, and its texture is freed.
		if( nTex == 0 ) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			GLES20.glDeleteTextures(1, texID, 0);
		}
		return nTex;
	}
	
	/**
	 * Renders the text white on a transparent power-of-two bitmap and uploads it with the same
	 * 20-byte header as the thumbnail helper. A null string returns null.
	 */
	public static byte[] GetFontTexBuf( String str, int nSize ) {
		int width = 0;
		int height = 0;
		
		byte[] byBuf = null;
		if( str == null ) {
			TUtil.Debug( TAG, "GetFontTexBuf error! : str NULL" );
			return byBuf;
		}
		byBuf = new byte[20];
		// Created once and cached in the static field, which GetFontW then shares.
		if( defaultTypeface == null ) defaultTypeface = Typeface.create("", Typeface.NORMAL);
		Paint paint = new Paint();
		paint.setTextSize(nSize);
		paint.setAntiAlias(true);
		paint.setTypeface( defaultTypeface );
		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		
		for( width = 1; width < rect.width(); width <<= 1 );
		// Bounds of 90×23 give a 128×32 bitmap; an empty string gives zero bounds, so each side
		// stays at 1.
		for( height = 1; height < rect.height(); height <<=1 );
		Bitmap bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
		bitmap.eraseColor(0x00000000);
		Canvas canvas = new Canvas(bitmap);
		paint.setColor(0xFFFFFFFF);
		// The baseline sits at the bounds height from the top, and x is 0 whatever rect.left is.
		canvas.drawText(str, 0, Math.abs(rect.top - rect.bottom), paint);
		TUtil.PutInt16( byBuf, 0, width );
		TUtil.PutInt16( byBuf, 2, height );
		TUtil.PutInt16( byBuf, 4, 1 );				// 이미지 개수
		TUtil.PutInt16( byBuf, 6, 0 );				// 좌측 backcolor
		TUtil.PutInt16( byBuf, 8, 0 );				// 중앙 backcolor
		TUtil.PutInt16( byBuf, 10, 0 );				// 우측 backcolor
		TUtil.PutInt16( byBuf, 12, width );	// 텍스쳐 폭
		TUtil.PutInt16( byBuf, 14, height );		// 텍스쳐 높이
		
		GLES20.glBlendFunc( GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA );
		GLES20.glEnable(GLES20.GL_BLEND);
		int[] texID = { 0 };
		GLES20.glGenTextures(1, texID, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texID[0]);
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		TUtil.Debug( TAG, "GetFontTexBuf End! tex:" + texID[0] );
		TUtil.PutInt32( byBuf, 16, texID[0] );			// Texture ID
		return byBuf;
	}

}
