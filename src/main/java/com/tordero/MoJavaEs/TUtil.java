/*
 * Static helpers for little- and big-endian integer reads and writes on byte arrays, whole-file
 * and URL-to-file copies, bitmap decoding and logging. Debug and Info print only after Init(true),
 * because logEnabled starts false. The byte helpers index from offset with no bounds checks, so a
 * short buffer throws ArrayIndexOutOfBoundsException.
 */
package com.tordero.MoJavaEs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class TUtil 
{
	private static boolean logEnabled = false;

	public static int GetInt16(byte[] buf, int offset)
	{
		// The low byte is at offset and the high byte follows it; the short cast sign-extends, so
		// bytes FE FF give 0xFFFE and then -2.
		int v = (short)(((buf[offset+1] & 0xff) << 8) | (buf[offset]&0xff));
		return v;
	}

	public static int GetInt16_Big(byte[] buf, int offset)
	{
		int v = (short)(((buf[offset] & 0xff) << 8) | (buf[offset+1]&0xff));
		return v;
	}

	/**
	 * Reads the same bytes as GetInt16 and masks them back to 0..65535, so FE FF gives 65534.
	 */
	public static int GetUint16(byte[] buf, int offset)
	{
		int v = (short)(((buf[offset+1] & 0xff) << 8) | (buf[offset]&0xff));
		return GetUnsigned((short)v);
	}
	
	public static int GetUint16_Big(byte[] buf, int offset)
	{
		int v = (short)(((buf[offset] & 0xff) << 8) | (buf[offset+1]&0xff));
		return GetUnsigned((short)v);
	}
	
	public static int GetInt32(byte[] buf, int offset)
	{
		// Builds the value from the last byte down, with the last byte most significant: 78 56 34
		// 12 gives 0x12345678, and a last byte of 0x80 or more yields a negative int.
		int v = buf[offset+3]&0xff;
		v <<= 24;
		v |= (buf[offset+2]&0xff) << 16;
		v |= (buf[offset+1]&0xff) << 8;
		v |= buf[offset]&0xff;
	    return v;
	}
	
	public static int GetInt32_Big(byte[] buf, int offset)
	{
		int v = buf[offset]&0xff;
		v <<= 24;
		v |= (buf[offset+1]&0xff) << 16;
		v |= (buf[offset+2]&0xff) << 8;
		v |= buf[offset+3]&0xff;
	    return v;
	}

	/**
	 * Returns the whole file, or null if the file is missing, cannot be opened or any read step
	 * throws.
	 */
	public static byte[] ReadFile(String path)
	{
		byte[] buffer = null;
		FileInputStream fin = null;
		
		try
		{
			File f = new File(path);
			fin = new FileInputStream(f);
			buffer = new byte[fin.available()];
			fin.read(buffer, 0, buffer.length); 
			fin.close();
		}
		catch(Exception e)
		{
			if(fin != null)
			{
				try
				{
					fin.close();
				}
				catch(Exception e2)
				{
				}
			}
			buffer = null;
		}
		
		return buffer;
	}

	public static void Init(boolean bEnabled)
	{
		logEnabled = bEnabled;
	}
	
	public static void Debug(String tag, String str)
	{
		if(logEnabled)
		{
			Log.d(tag, str);
		}
	}

	// Always logged, regardless of the enabled flag
	public static void Trace(String tag, String str)
	{
		Log.e(tag, str);
	}

	public static void Info(String tag, String str)
	{
		if(logEnabled)
		{
			Log.i(tag, str);
		}
	}

	/**
	 * Writes only the low 16 bits of v, low byte first; higher bits are dropped, so 0x12345 stores
	 * 45 23.
	 */
	public static void PutInt16(byte[] buf, int offset, int v)
	{
		buf[offset+1] = (byte)(v >> 8);
		buf[offset] = (byte)v;
	}

	public static void PutInt32(byte[] buf, int offset, int v)
	{
		buf[offset+3] = (byte)(v >> 24);
		buf[offset+2] = (byte) (v >> 16);
		buf[offset+1] = (byte) (v >> 8);
		buf[offset] = (byte) v;
	}

	public static void PutInt32_Big(byte[] buf, int offset, int v)
	{
		buf[offset] = (byte)(v >> 24);
		buf[offset+1] = (byte) (v >> 16);
		buf[offset+2] = (byte) (v >> 8);
		buf[offset+3] = (byte) v;
	}

	public static void PutBytes(byte[] buf, int offset, byte[] v)
	{
		System.arraycopy(v, 0, buf, offset, v.length);
	}

	public static int GetUnsignedValue(byte b)
	{
		return b < 0 ? (256 + b) : b;
	}

	public static int GetUnsignedValue(short s)
	{
		return s < 0 ? (65536 + s) : s;
	}

	public static int GetUnsigned(byte b)
	{
		return b & 0xff;
	}

	public static int GetUnsigned(short s)
	{
		return s & 0xffff;
	}

	/**
	 * Returns long because values from 2^31 up do not fit in int: -1 gives 4294967295.
	 */
	public static long GetUnsigned(int i)
	{
		return (i & 0xffffffffL);
	}
	
	/**
	 * Returns false and prints the stack trace if opening the file, connecting or copying throws;
	 * the finally block closes whichever streams were opened.
	 */
	public static boolean WriteUrlToFile(String urlStr, String path) 
	{
	    boolean bRet = true;
	    FileOutputStream fileOutput = null;
	    InputStream inputStream = null;
	    
        try
        {
	        File f = new File(path);
	        // The output file is opened, and so created or emptied, before the connection is
	        // tried, so a failed download can leave an empty or partial file.
	        fileOutput = new FileOutputStream(f);
            
		    URL urlString = new URL(urlStr);
	        URLConnection urlConnection = urlString.openConnection();
	        inputStream = urlConnection.getInputStream();
	        if (inputStream != null) 
	        {
	            byte[] buffer = new byte[1024];
	            int bufferLength = 0;
	            while ( (bufferLength = inputStream.read(buffer)) != -1) 
	            {
	            	fileOutput.write(buffer, 0, bufferLength);
	            }
	        }
        }  
        catch(Exception e) 
        {
        	bRet = false;
        	e.printStackTrace();
        }
        finally 
        {
            try {
	            if (inputStream!=null) inputStream.close();
	            if (fileOutput!=null) fileOutput.close();
            }catch(IOException e){
            	e.printStackTrace();
            }
        }
        return bRet;
    }
	
	/**
	 * Returns null for null input or when decoding throws; BitmapFactory itself also returns null
	 * for bytes it cannot decode.
	 */
	public static Bitmap getTexFromBytes(byte[] bytes)
	{
		Bitmap bitmap = null;
		if(bytes != null)
		{
			try
			{
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
			catch(Exception e)
			{
			}
		}
		return bitmap;
	}
}
