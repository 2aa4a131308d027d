/*
 * Loads and stores the engine's resources on Android: files under a settable directory (filePath),
 * app assets, the packed asset res.jet read by offset and length, and HTTP responses. Init must
 * run first, because every method works through the static activity, context or filePath it sets.
 * The texture loaders (AssTex, GetFileTex, GetMemTex, GetResTex) share one layout: a 4-byte header
 * size, the rest of the header, then a body handed to TRender.BindTex, with the returned buffer
 * carrying the header and the bound texture ids. The two URL-open methods post the query part of a
 * URL and keep the first Set-Cookie value in lastCookie for GetLastCookie. Failures are logged
 * through TUtil and reported as null, empty, false or 0 rather than thrown.
 */
package com.tordero.MoJavaEs;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

/**
 * All members are static, so the class holds one process-wide set of paths and cookie state shared
 * by every caller.
 */
public class TResource {
    static private final String       logTag = "TResource";
    static private Activity           activity;
    static private Context            context;
    static private String             filePath;
    static private Matrix             flipMatrix;
    /**
     * Session cookie from the last URL-open request that got as far as its headers; each such
     * request first clears it to empty, so a response with no Set-Cookie leaves it empty.
     */
    static private String lastCookie = "";
    
    /**
     * When true, the URL-open methods log every response header along with the URL.
     */
    static public boolean m_bWebHeaderLog = false;
    /**
     * Gates the error traces of the file and texture methods and of WriteUrlToFile; several other
     * methods trace their errors regardless of this flag.
     */
    static public boolean m_bFileExcep    = true;

    static {
        new Matrix().postScale(1.0f, -1.0f);
    }

    /**
     * Loads a texture asset by name and binds it, returning the header plus texture ids, or null
     * if the asset cannot be opened; if a later step throws, the partly filled buffer is still
     * returned.
     */
    static public byte[] AssTex(String strName) {
	AssetManager  am              = activity.getAssets();
	InputStream   inFS            = null;
	
	// Whole asset size, taken from available() before anything is read; the body length is this
	// minus nHeaderSize.
	int    nResSize   = 0;
	byte[] headerData = new byte[4];
	byte[] dstTex     = null;

	try {
	    inFS = am.open(strName);
	    nResSize = inFS.available();
	    // 헤더 크기(4bytes) 읽음
	    inFS.read(headerData, 0, headerData.length);
	    // nHeaderSize counts the 4-byte size field itself, so only nHeaderSize - 4 more header
	    // bytes follow; with a 32-byte header the rest is 28 bytes.
	    int nHeaderSize = TUtil.GetInt32(headerData, 0);
	    // 헤더 얻기
	    dstTex = new byte[nHeaderSize + 4];
	    // The header rest goes to the front of dstTex, leaving its last 8 bytes for the two
	    // texture ids; for nHeaderSize 32, dstTex is 36 bytes with the header in 0..27.
	    inFS.read(dstTex, 0, nHeaderSize - 4);
	    // Offsets are into the header rest, so width, height and format sit 8, 10 and 14 bytes
	    // into the asset when the size field is counted.
	    int nWidth  = TUtil.GetInt16(dstTex, 4);
	    int nHeight = TUtil.GetInt16(dstTex, 6);
	    int nFormat = TUtil.GetInt16(dstTex, 10);

	    int dwTexID1 = 0;
	    int dwTexID2 = 0;
	    
	    if (nFormat == TRender.IMG_KIND_ETC1A) { // body split into two halves, one texture each
		// ETC1A carries two equal-sized bodies, each bound as its own texture; an odd body
		// length drops its last byte, e.g. 1001 body bytes gives two halves of 500.
		int nBodySize = (nResSize - nHeaderSize) >> 1;
		byte[] byteBodyDataSub1 = new byte[nBodySize];
		byte[] byteBodyDataSub2 = new byte[nBodySize];
		inFS.read(byteBodyDataSub1, 0, nBodySize);
		inFS.read(byteBodyDataSub2, 0, nBodySize);
		dwTexID1 = TRender.BindTex(byteBodyDataSub1, nWidth, nHeight, nFormat);
		dwTexID2 = TRender.BindTex(byteBodyDataSub2, nWidth, nHeight, nFormat);
	    }
	    else {
		// body data read
		byte[] byteBodyData = new byte[nResSize - nHeaderSize];
		// A non-ETC1A body is everything after the header: a 1056-byte asset with nHeaderSize 32
		// gives a 1024-byte body bound as one texture.
		inFS.read(byteBodyData, 0, nResSize - nHeaderSize);
		dwTexID1 = TRender.BindTex(byteBodyData, nWidth, nHeight, nFormat);
	    }

	    // The returned buffer is the header without its size field, followed by the first texture
	    // id and then the second, which stays 0 unless the format is ETC1A.
	    TUtil.PutInt32(dstTex, nHeaderSize - 4, dwTexID1);
	    TUtil.PutInt32(dstTex, nHeaderSize, dwTexID2);

	}
        catch (Exception ex) {
            if (m_bFileExcep) {
                TUtil.Trace(logTag+".AssTex", ex.getMessage());
            }
        }
        finally {
            // The stream is closed whether the reads and binds succeeded or threw.
            if (inFS != null) {
                try {
		    inFS.close();
		}
		catch (IOException e) {
                    if (m_bFileExcep) {
                        TUtil.Trace(logTag+".AssTex", e.getMessage());
                    }
		}
	    }
	}
	return dstTex;
    }

    /**
     * Copies the stream byte by byte until end of stream and decodes the bytes with the platform
     * default charset; on an IOException the bytes read so far are still returned. The caller
     * keeps ownership of is and must close it.
     */
    static public String ConvertStreamToString(InputStream is) {
        int nTemp;
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	try {
	    nTemp = is.read();
	    while (nTemp != -1) {
		buffer.write(nTemp);
		nTemp = is.read();
	    }
	}
        catch (IOException e) {
            TUtil.Trace(logTag, e.getMessage());
        }
        finally {
            try { buffer.close(); } catch (IOException e) {}
	}
	return buffer.toString();
    }

    /**
     * Creates one directory level under filePath; returns false if it already exists, its parent
     * is missing or creation fails.
     */
    static public boolean CreateDir(String strDir) {
        try {
            File file = new File(filePath + "/" + strDir);
            if (file.mkdir()) return true;
        } catch (Exception e) {}
        return false;
    }

    /**
     * Takes a full path, not one relative to filePath, and removes the tree depth first.
     */
    static public void DeleteDir(String strPath) {
        File dir = new File(strPath);
        // listFiles returns null when strPath is not a directory or cannot be read; then only
        // strPath itself is deleted.
        File[] children = dir.listFiles();
        if (children != null) for (File child : children) {
            if (child.isDirectory()) {
                DeleteDir(child.getAbsolutePath());
            } else {
                child.delete();
            }
        }
        // Runs after the children are gone, since File.delete removes a directory only when it is
        // empty.
        dir.delete();
    }

    /**
     * Returns true whenever the file existed, whatever File.delete reports, and false for a
     * missing file.
     */
    static public boolean DeleteFile(String strName) {
        try {
	    File file = new File(filePath + "/" + strName);
	    if ( file.exists() ) {
		file.delete();
		return  true;
	    }
	}
        catch (Exception e) {
            if (m_bFileExcep) {
                TUtil.Trace(logTag+".DeleteFile", e.getMessage()+", strName:"+strName);
            }
	}
	return  false;
    }

    /**
     * Posts the query part of strUrl to the part before '?', saves the response body to
     * tempurlopen.uop under filePath and returns that file's bytes via ReadFile, or null on a
     * malformed URL or any failure. strCookie must not be null; an empty string sends no Cookie
     * header.
     */
    static public byte[] GetBinaryFromUrlOpen(String strUrl, String strCookie) {
        byte[]            byteResultData = null;
	InputStream       is             = null;
	OutputStreamWriter wr            = null;
	FileOutputStream  os             = null;

        try {
	    int nQue = strUrl.indexOf("?");
	    if (nQue <= 0 ) {
                TUtil.Trace(logTag, "GetBinaryFromUrlOpen Wrong url");
		return byteResultData;
	    }
	    String strMainUrl = strUrl.substring(0, nQue);
	    String strSubUrl  = strUrl.substring(nQue+1, strUrl.length());

	    URL myUrl = new URL(strMainUrl);
            URLConnection connection = myUrl.openConnection();
            // setDoOutput makes the connection send the written body, so the query string goes out
            // as a POST body rather than in the URL.
            connection.setDoOutput(true);
	    if ( strCookie.length() > 0 ) {
		connection.setRequestProperty("Cookie", strCookie);
	    }

            wr = new OutputStreamWriter(connection.getOutputStream());
            wr.write(strSubUrl);
            // The body must be flushed before getInputStream, which sends the request and waits
            // for the reply.
            wr.flush();
	    is = connection.getInputStream();

	    if ( is != null ) {
		// Each call overwrites the previous contents of this fixed temp file.
		File file = new File(filePath + "/" + "tempurlopen.uop");
		os = new FileOutputStream(file);
		byte[] b = new byte[1024];
		while (true) {
		    int nLen = is.read(b);
		    if (nLen == -1 )   {
			os.close();
			break;
		    }
		    os.write(b, 0, nLen);
		}
	    }

	    // Only the first Set-Cookie header is kept, cut at its first ';': 'SID=ab; Path=/' stores
	    // 'SID=ab'.
	    lastCookie = "";
	    for ( int i = 1; ; ++i ) {
		String strKey = connection.getHeaderFieldKey(i);
		if (strKey == null) break;

		if ( strKey.equalsIgnoreCase("Set-Cookie") ) {
		    String value = connection.getHeaderField(i);
		    int nPos = value.indexOf(";");
		    if ( nPos > 0 ) {
			lastCookie = value.substring(0, nPos);
		    }
		    else {
			lastCookie = value;
		    }
		    break;
		}
	    }
        
            if ( m_bWebHeaderLog ) {
                TUtil.Info(logTag, "GetStringFromUrlOpen <-- Url Header --> " + strUrl);
                // The logging scan starts at 1, as index 0 is the status line, whose key is null.
                int i = 1;
                while (true) {
                    String strKey = connection.getHeaderFieldKey(i);
                    if (strKey == null) break;
                    String strHeader = strKey + ":" + connection.getHeaderField(i++);
                    TUtil.Info(logTag, strHeader);
                }
            }
	    // The result is read back from the saved file, so a ReadFile failure also yields null.
	    byteResultData = TResource.ReadFile("tempurlopen.uop");
	}
	catch (Exception ex) {
            TUtil.Trace(logTag, "GetBinaryFromUrlOpen " + ex);
	}
	finally {
	    try {
		if (is != null)  is.close();
		if (wr != null)  wr.close();
		if (os != null)  os.close();
	    }
	    catch (IOException ex2) {
		// handle IO Exeption.
	    }
	}
	return  byteResultData;
    }

    /**
     * Decodes an asset into a Bitmap; returns null if the asset cannot be opened or BitmapFactory
     * cannot decode it.
     */
    static public Bitmap GetBitmapFromAssets(String strName) {
	Bitmap BTemp = null;
	InputStream Res = null;
	AssetManager Zip = activity.getAssets();
	try {
	    Res = Zip.open(strName);
	    BTemp = BitmapFactory.decodeStream(Res);
	}
	catch (Exception E) {
            TUtil.Trace(logTag, E.getMessage());
            BTemp = null;
	}
        finally {
	    if (Res != null) {
		try { Res.close(); } catch (IOException ex) {}
	    }
	}
        
	return BTemp;
    }

    /**
     * Returns null for null input or for bytes BitmapFactory cannot decode.
     */
    static public Bitmap GetBitmapFromBytes(byte[] tempData) {
	Bitmap BTemp = null;
        if (tempData != null) {
            try {
                BTemp = BitmapFactory.decodeByteArray(tempData, 0, tempData.length);
            }
            catch (Exception e) {
                TUtil.Trace(logTag, e.getMessage());
            }
	}
	return BTemp;
    }

    /**
     * Encodes the bitmap as PNG through a temporary f_0.png in the context's private files
     * directory and returns the file's bytes, or null for a null bitmap or a failed write. The
     * quality argument 100 has no effect on PNG, which is lossless.
     */
    static public byte[] GetFileBufFromBitmap(Bitmap bitmap) {
	byte[]   tempbuf = null;
        FileOutputStream fs = null;
        if (bitmap != null) {
	    try {
                String  strTemp = "f_" + 0 + ".png";
		fs = context.openFileOutput(strTemp, Context.MODE_PRIVATE);	
		bitmap.compress(Bitmap.CompressFormat.PNG,100, fs);
                fs.close();
            } catch (Exception e) {
                TUtil.Trace(logTag, e.getMessage());
                if (fs != null) {
                    try { fs.close(); } catch (Exception ex) {}
                }
                return null;
	    }

	    // ReadFile resolves names against filePath, so this read finds the file only while
	    // filePath is the context's files directory, as Init sets it; the temp file is deleted
	    // afterwards either way.
	    tempbuf = ReadFile("f_" + 0 + ".png");
	    context.deleteFile("f_" + 0 + ".png");
	}
	return  tempbuf;
    }

    static public String GetFilePath() {
	return filePath;
    }

    /**
     * Same texture layout and return buffer as AssTex, read from a file under filePath instead of
     * an asset.
     */
    static public byte[] GetFileTex(String strName) {
        File       file          = null;
	FileInputStream  fs      = null;
	int              nResSize   = 0;
	byte[]           headerData = new byte[4];
	byte[]           dstTex     = null;

	try {
	    file = new File(filePath + "/" + strName);
	    fs = new FileInputStream(file);
	    // File size from available(), used as the total length when sizing the body.
	    nResSize = fs.available();
	    fs.read(headerData, 0, headerData.length);
	    int nHeaderSize = TUtil.GetInt32(headerData, 0);
	    dstTex = new byte[nHeaderSize + 4];
	    fs.read(dstTex, 0, nHeaderSize - 4);

	    int nWidth  = TUtil.GetInt16(dstTex, 4);
	    int nHeight = TUtil.GetInt16(dstTex, 6);
	    int nFormat = TUtil.GetInt16(dstTex, 10);

	    int dwTexID1 = 0;
	    int dwTexID2 = 0;
	    if (nFormat == TRender.IMG_KIND_ETC1A) { // body split into two halves, one texture each
		int nBodySize = (nResSize - nHeaderSize) >> 1;
		byte[] byteBodyDataSub1 = new byte[nBodySize];
		byte[] byteBodyDataSub2 = new byte[nBodySize];
		fs.read(byteBodyDataSub1, 0, nBodySize);
		fs.read(byteBodyDataSub2, 0, nBodySize);
		dwTexID1 = TRender.BindTex(byteBodyDataSub1, nWidth, nHeight, nFormat);
		dwTexID2 = TRender.BindTex(byteBodyDataSub2, nWidth, nHeight, nFormat);
	    }
	    else {
		// body data read
		byte[] byteBodyData = new byte[nResSize - nHeaderSize];
		fs.read(byteBodyData, 0, nResSize - nHeaderSize);
		dwTexID1 = TRender.BindTex(byteBodyData, nWidth, nHeight, nFormat);
	    }

	    TUtil.PutInt32(dstTex, nHeaderSize - 4, dwTexID1);
	    TUtil.PutInt32(dstTex, nHeaderSize, dwTexID2);

	}
	catch (Exception ex) {
            if (m_bFileExcep) {
                TUtil.Trace(logTag+".GetFileTex", ex.getMessage());
            }
	}
	finally {
	    if (fs != null) {
		try {
		    fs.close();
		}
		catch (IOException e) {
                    if (m_bFileExcep) {
                        TUtil.Trace(logTag+".GetFileTex", e.getMessage());
                    }
		}
	    }
	}
	return dstTex;
    }

    static public String GetLastCookie() {  return lastCookie;  }

    /**
     * Parses the AssTex texture layout from a buffer already in memory, with buf.length as the
     * resource size; buf must not be null, because its length is taken before the try.
     */
    static public byte[] GetMemTex(byte[] buf) {
	byte[] dstTex     = null;
	int    nResSize   = buf.length;
        try {
            int nHeaderSize = TUtil.GetInt32(buf, 0);
            dstTex = new byte[nHeaderSize + 4];

            // The header rest starts at buf index 4, past the size field, and ends just before
            // index nHeaderSize, where the body begins.
            System.arraycopy(buf, 4, dstTex, 0, nHeaderSize - 4);

            int nWidth  = TUtil.GetInt16(dstTex, 4);
            int nHeight = TUtil.GetInt16(dstTex, 6);
            int nFormat = TUtil.GetInt16(dstTex, 10);

            int dwTexID1 = 0;
            int dwTexID2 = 0;
            if (nFormat == TRender.IMG_KIND_ETC1A) { // body split into two halves, one texture each
                int nBodySize = (nResSize - nHeaderSize) >> 1;
                byte[] byteBodyDataSub1 = new byte[nBodySize];
                byte[] byteBodyDataSub2 = new byte[nBodySize];
                System.arraycopy(buf, nHeaderSize, byteBodyDataSub1, 0, nBodySize);
                // The second half starts right after the first: for nHeaderSize 32 and a 2080-byte
                // buf, the two 1024-byte halves start at 32 and 1056.
                System.arraycopy(buf, nHeaderSize+nBodySize, byteBodyDataSub2, 0, nBodySize);
                dwTexID1 = TRender.BindTex(byteBodyDataSub1, nWidth, nHeight, nFormat);
                dwTexID2 = TRender.BindTex(byteBodyDataSub2, nWidth, nHeight, nFormat);
            }
            else {
                // body data read
                byte[] byteBodyData = new byte[nResSize - nHeaderSize];
                System.arraycopy(buf, nHeaderSize, byteBodyData, 0, nResSize - nHeaderSize);
                dwTexID1 = TRender.BindTex(byteBodyData, nWidth, nHeight, nFormat);
            }

            TUtil.PutInt32(dstTex, nHeaderSize - 4, dwTexID1);
            TUtil.PutInt32(dstTex, nHeaderSize, dwTexID2);
        }
        catch(Exception e) {
            if (m_bFileExcep) {
                TUtil.Trace(logTag+".GetMemTex", e.getMessage());
            }
        }

	return dstTex;
    }

    /**
     * Reads one entry of res.jet at nOffset, nLength bytes long including its header, and converts
     * its body to pixel data via TRender.GetImgPixelData instead of binding a texture. Returns
     * null on failure or when no pixel data comes back.
     */
    static public byte[]  GetResBack(int nOffset, int nLength) {
        AssetManager  am     	   = activity.getAssets();
        InputStream   inFS         = null;
	int           nHeaderSize  = -1;   // Header Size
	byte[]        headerData   = new byte[4];
	byte[]        dstTex       = null;

        try {
            inFS = am.open("res.jet");
            inFS.skip(nOffset);
	    // 헤더 크기(4bytes) 읽음
	    inFS.read(headerData, 0, headerData.length);
	    nHeaderSize = TUtil.GetInt32(headerData, 0);
	    // 헤더 얻기
	    byte[] byteHeaderData = new byte[nHeaderSize];
	    // Only nHeaderSize - 4 bytes are read, since the size field is already consumed; the last
	    // 4 bytes of byteHeaderData stay zero and are not copied out.
	    inFS.read(byteHeaderData, 0, nHeaderSize - 4);

	    // body data read
	    byte[] byteBodyData = new byte[nLength - nHeaderSize];
	    inFS.read(byteBodyData, 0, nLength - nHeaderSize);
	    byte[] byteTextureData = TRender.GetImgPixelData(byteBodyData);

        dstTex = null;
        if (byteTextureData != null) {
            // The output is the header rest, then the pixels, then their length as a 4-byte
            // trailer: with nHeaderSize 32 and 4096 pixel bytes, dstTex is 4128 bytes, with the
            // pixels at 28..4123 and the length at 4124.
            dstTex = new byte[nHeaderSize + byteTextureData.length];
            System.arraycopy(byteHeaderData, 0, dstTex, 0, nHeaderSize - 4);
            System.arraycopy(byteTextureData, 0, dstTex, nHeaderSize - 4, byteTextureData.length);
            TUtil.PutInt32(dstTex, nHeaderSize + byteTextureData.length - 4, byteTextureData.length);
        }
        }
        catch (Exception ex) {
            if (m_bFileExcep) {
                TUtil.Trace(logTag+".GetResBack", ex.getMessage());
            }
            return null;
        }
        finally {
            if (inFS != null) {
                try {
                    inFS.close();
                }
                catch (IOException e) {
                    if (m_bFileExcep) {
                        TUtil.Trace(logTag+".GetResBack", e.getMessage());
                    }
                }
            }
        }

		return dstTex;
    }

    /**
     * Reads the block at the start of res.jet: a 4-byte size, then that many bytes, which are
     * returned without the size field; returns null if res.jet cannot be opened. Unlike the
     * texture headers, this size does not count its own 4 bytes.
     */
    static public byte[]  GetResHeader() {
	byte[]        byteHeaderData = null;
        AssetManager  am             = activity.getAssets();
        InputStream   inFS           = null;
        try {
	    inFS = am.open("res.jet");	    
	    // 헤더 크기(4bytes) 읽음
	    byte[] byteHeaderSize = new byte[4];	    
	    inFS.read(byteHeaderSize, 0, byteHeaderSize.length);	    
	    int nHeaderSize = TUtil.GetInt32(byteHeaderSize, 0);
	    
	    TUtil.Debug(logTag, "nHeaderSize:" + nHeaderSize);
	    
	    // 헤더 얻기
	    byteHeaderData = new byte[nHeaderSize];	    
	    inFS.read(byteHeaderData, 0, nHeaderSize);
	}
	catch (Exception ex) {
            TUtil.Trace(logTag, ex.getMessage());
	}
	finally {
	    if (inFS != null) {
		try { inFS.close(); } catch (IOException e) {}
	    }
	}
	return byteHeaderData;
    }

    /**
     * Like AssTex, but for the res.jet entry at nOffset, with nLength as its total size in place
     * of available().
     */
    static public byte[]  GetResTex(int nOffset, int nLength) {
	AssetManager  am           = activity.getAssets();
	InputStream   inFS         = null;	
	byte[] headerData = new byte[4];
	byte[] dstTex = null;
        try {
	    inFS = am.open("res.jet");
	    inFS.skip(nOffset);
	    // 헤더 크기(4bytes) 읽음
	    inFS.read(headerData, 0, headerData.length);
	    int nHeaderSize = TUtil.GetInt32(headerData, 0);
	    // 헤더 얻기
	    dstTex = new byte[nHeaderSize + 4];
	    inFS.read(dstTex, 0, nHeaderSize - 4);
	    int nWidth  = TUtil.GetInt16(dstTex, 4);
	    int nHeight = TUtil.GetInt16(dstTex, 6);
	    int nFormat = TUtil.GetInt16(dstTex, 10);

	    int textureID1 = 0;
	    int textureID2 = 0;
	    if (nFormat == TRender.IMG_KIND_ETC1A) { // body split into two halves, one texture each
		// nLength includes the header, so the body is nLength - nHeaderSize bytes; a 2080-byte
		// entry with a 32-byte header gives two 1024-byte halves.
		int nBodySize = (nLength - nHeaderSize) >> 1;
		byte[] byteBodyDataSub1 = new byte[nBodySize];
		byte[] byteBodyDataSub2 = new byte[nBodySize];
		inFS.read(byteBodyDataSub1, 0, nBodySize);
		inFS.read(byteBodyDataSub2, 0, nBodySize);
		textureID1 = TRender.BindTex(byteBodyDataSub1, nWidth, nHeight, nFormat);
		textureID2 = TRender.BindTex(byteBodyDataSub2, nWidth, nHeight, nFormat);
	    }
	    else {
		// body data read
		byte[] byteBodyData = new byte[nLength - nHeaderSize];
		inFS.read(byteBodyData, 0, nLength - nHeaderSize);
		textureID1 = TRender.BindTex(byteBodyData, nWidth, nHeight, nFormat);
	    }

	    TUtil.PutInt32(dstTex, nHeaderSize - 4, textureID1);
	    TUtil.PutInt32(dstTex, nHeaderSize, textureID2);

	}
        catch (Exception ex) {
            if (m_bFileExcep) {
                TUtil.Trace(logTag+".GetResTex", ex.getMessage());
            }
        }
        finally {
            if (inFS != null) {
                try {
                    inFS.close();
                }
                catch (IOException e) {}
            }
	}
	return dstTex;
    }

    /**
     * Returns the raw nLength bytes at nOffset in res.jet without parsing any header; a negative
     * nLength or a failure to open gives null.
     */
    static public byte[]  GetResource(int nOffset, int nLength) {
	AssetManager  am           = activity.getAssets();
        InputStream   inFS         = null;
        byte[] 	  data		   = null;
        try {
	    inFS = am.open("res.jet");
	    data = new byte[nLength];
	    inFS.skip(nOffset);
	    inFS.read(data, 0, data.length);
	}
        catch (Exception ex) {
            TUtil.Trace(logTag, ex.getMessage());
        }
        finally {
            if (inFS != null) {
                try {
                    inFS.close();
                }
                catch (IOException e) {}
            }
	}
	return data;
    }

    /**
     * Reads a whole asset as text via ConvertStreamToString; returns an empty string if the asset
     * cannot be opened.
     */
    static public String GetStringFromAsset(String strName) {
	String strResult = "";
	AssetManager am = activity.getAssets();
	InputStream is = null;
	try {
            is = am.open(strName);
            strResult = ConvertStreamToString(is);
	}
        catch (Exception ex) {
            TUtil.Trace(logTag, ex.getMessage());
        }
	finally {
            try { if ( is != null )  is.close(); } catch (IOException ex2) {}
	}

	return strResult;
    }

    /**
     * Uses the same request, URL split and cookie handling as GetBinaryFromUrlOpen, but decodes
     * the response as UTF-8 text and returns it, or an empty string on failure.
     */
    static public String GetStringFromUrlOpen(String strUrl, String strCookie) {
        String             strResult = "";
	InputStream        is          = null;
	BufferedReader     br          = null;
	InputStreamReader  isr         = null;
	OutputStreamWriter wr          = null;

        try {
	    int nQue = strUrl.indexOf("?");
	    if (nQue <= 0 ) {
                TUtil.Trace(logTag, "GetStringFromUrlOpen Wrong url");
		return "";
	    }
	    String strMainUrl = strUrl.substring(0, nQue);
	    String strSubUrl  = strUrl.substring(nQue+1, strUrl.length());

	    URL myUrl = new URL(strMainUrl);
            URLConnection connection = myUrl.openConnection();
            connection.setDoOutput(true);
	    if ( strCookie.length() > 0 ) {
		connection.setRequestProperty("Cookie", strCookie);
	    }

            wr = new OutputStreamWriter(connection.getOutputStream());
            wr.write(strSubUrl);
            wr.flush();

	    is = connection.getInputStream();
	    isr = new InputStreamReader(is, "UTF-8");
	    br = new BufferedReader(isr);
	    StringBuffer sb = new StringBuffer();
            String strLine = "";
            // readLine strips line endings, so the lines are joined with nothing between them: a
            // reply of 'a\nb' returns 'ab'.
            while ((strLine = br.readLine()) != null) {
                sb.append(strLine);
	    }
	
	    lastCookie = "";
	    for ( int i = 1; ; ++i ) {
		String strKey = connection.getHeaderFieldKey(i);
		if (strKey == null) break;

		if ( strKey.equalsIgnoreCase("Set-Cookie") ) {
		    String value = connection.getHeaderField(i);
		    int nPos = value.indexOf(";");
		    if ( nPos > 0 ) {
			lastCookie = value.substring(0, nPos);
		    }
		    else {
			lastCookie = value;
		    }
		    break;
		}
	    }
        
            if ( m_bWebHeaderLog ) {
                TUtil.Info(logTag, "GetStringFromUrlOpen <-- Url Header --> " + strUrl);
                int i = 1;
                while (true) {
                    String strKey = connection.getHeaderFieldKey(i);
                    if (strKey == null) break;
                    String strHeader = strKey + ":" + connection.getHeaderField(i++);
                    TUtil.Info(logTag, strHeader);
                }
                TUtil.Info(logTag, "resultStr length:" + sb.toString().length());
            }
        
            // 서버와 연결되는 스트림을 닫아주고 결과값을 리턴한다.
            strResult = sb.toString();
	}
        catch (Exception ex) {
            TUtil.Trace(logTag, "GetStringFromUrlOpen " + ex);
        }
        finally {
	    try {
		if ( br != null )  br.close();
		if ( isr != null )  isr.close();
		if ( is != null )  is.close();
		if ( wr != null )  wr.close();
	    }
            catch (IOException ex2) {}
	}

        return  strResult;
    }

    /**
     * Must run before any other method; the activity's files directory becomes filePath.
     */
    static public void Init(Activity act) {
	activity = act;
	context = act;
	filePath = act.getFilesDir().getPath();
    }

    /**
     * Lets file paths and private writes use a different Context than the asset reads, which still
     * go through act.
     */
    static public void Init(Activity act, Context con) {
	activity = act;
	context = con;
	filePath = con.getFilesDir().getPath();
    }

    /**
     * Reports whether the name under filePath can be opened for reading; a missing file or a
     * directory gives false.
     */
    static public boolean IsFile(String strName) {
	FileInputStream    fs = null;
	try {
	    File file = new File(filePath + "/" + strName);
	    fs = new FileInputStream(file);

	    fs.close();
	    return true;
	}
        catch (Exception ex) {
	    if (fs != null) { try { fs.close(); } catch (Exception e) {}
	    }
	    return false;
        }
    }

    /**
     * Reads a whole file under filePath into a buffer sized from available(); returns null if the
     * file cannot be opened or read.
     */
    static public byte[] ReadFile(String strName) {
        FileInputStream  fs = null;
	byte[]           buf;
	try {
	    File file = new File(filePath + "/" + strName);
	    fs = new FileInputStream(file);

	    buf = new byte[fs.available()];
	    fs.read(buf, 0, buf.length);
	    fs.close();
	}
	catch (Exception ex) {
            if (m_bFileExcep) {
                TUtil.Trace(logTag+".ReadFile", ex.getMessage()+", strName:"+strName);
            }
	    if (fs != null) { try { fs.close(); } catch (Exception e) {}  }
	    return null;
	}
	return buf;
    }

    /**
     * Asset counterpart of ReadFile, also returning null on failure.
     */
    static public byte[] ReadFileRes(String strName) {
	AssetManager am = activity.getAssets();
	InputStream fs = null;
	byte[]           buf;
	try {
	    fs  = am.open(strName);
	    buf = new byte[fs.available()];
	    fs.read(buf, 0, buf.length);
	    fs.close();
	}
	catch (Exception ex) {
            if (m_bFileExcep) {
                TUtil.Trace(logTag+".ReadFileRes", ex.getMessage()+", strName:"+strName);
            }
	    return null;
	}
	finally {
	    if (fs != null) { try { fs.close(); } catch (IOException e) {} }
	}
	return buf;
    }

    /**
     * Changes the base directory for every later filePath-relative call, including the temp file
     * of GetBinaryFromUrlOpen.
     */
    static public void SetFilePath(String strPath) {  filePath = strPath;  }

    /**
     * Returns the file's size from available(), or 0 if it cannot be opened, so an empty file and
     * a missing one give the same result.
     */
    static public int SizeFile(String strName) {
        FileInputStream  fs = null;
	int              returntemp = 0;
        try {
	    File file = new File(filePath + "/" + strName);
	    fs = new FileInputStream(file);

	    returntemp = fs.available();
	    fs.close();
	}
	catch (Exception ex) {
	    if (fs != null ) { try { fs.close(); } catch (Exception e) {} }
	}
	return returntemp;
    }

    /**
     * Appends leight bytes of data, starting at off, to a file under filePath, creating it if
     * needed; null data is logged and ignored, and write errors are swallowed.
     */
    static public void WriteAddFile(String strName, byte[] data, int off, int leight) {
        FileOutputStream    fs = null;

	if (data == null) {
            TUtil.Debug(logTag, "WriteAddFile data == null");
	    return;
	}

	if (data != null)  {
	    TUtil.Debug(logTag, "WriteAddFile data:" + data.length);
	}

	try {
	    File file = new File(filePath + "/" + strName);
	    if ( !file.exists() ) file.createNewFile();
	    fs = new FileOutputStream(file, true);
	    fs.write(data, off, leight);
	    fs.close();
	}
        catch (Exception ex) {
	    if (fs != null ) { try { fs.close(); } catch (Exception e) {} }
	}
    }

    /**
     * Replaces the file's contents with data; null data is ignored and errors are swallowed, so
     * callers cannot tell that a write failed.
     */
    static public void WriteFile(String strName, byte[] data) {
        FileOutputStream  fs = null;

	if (data == null) {
            TUtil.Debug(logTag, "WriteFile data == null");
	    return;
	}

	if (data != null)  {
	    TUtil.Debug(logTag, "WriteFile data:" + data.length);
	}

	try {
	    File file = new File(filePath + "/" + strName);
	    fs = new FileOutputStream(file);
	    fs.write(data);
	    fs.close();
	}
        catch (Exception ex) {
	    if (fs != null ) { try { fs.close(); } catch (Exception e) {} }
	}
    }

    /**
     * Writes into a private directory from Context.getDir, which creates it if needed, instead of
     * into filePath; errors are swallowed.
     */
    static public void WriteFile_Dir(String strName, byte[] data, String strPath) {
        FileOutputStream  fs     = null;
		String strDir = context.getDir(strPath, Context.MODE_PRIVATE).getAbsolutePath();
		try {
			File file = new File(strDir + "/" + strName);
			fs = new FileOutputStream(file);
			fs.write(data);
			fs.close();
		} catch (Exception ex) {
			if (fs != null) {
				try {
					fs.close();
				} catch (Exception e) {
				}
			}
		}
    }

    /**
     * Downloads strUrl with a plain GET into a file under filePath and returns false on any
     * failure.
     */
    static public boolean WriteUrlToFile(String strUrl, String strName) {
	InputStream   is   = null;
	FileOutputStream  fs = null;
	try {
	    File file = new File(filePath + "/" + strName);
	    // The output file is opened and truncated before connecting, so a failed download leaves
	    // it empty or partial.
	    fs = new FileOutputStream(file);
	    URL myUrl = new URL(strUrl);
	    URLConnection connection = myUrl.openConnection();
	    is = connection.getInputStream();
	    if ( is != null ) {
		byte[] b = new byte[1024];
		while (true) {
		    int nLen = is.read(b);
		    if (nLen == -1 )   break;

		    fs.write(b, 0, nLen);
		}
	    }
	}
	catch (Exception ex) {
	    if (m_bFileExcep)  TUtil.Trace(logTag, "WriteUrlToFile " + ex);
	    return false;
	}
	finally {
	    try {
		if (is != null)  is.close();
		if (fs != null)  fs.close();
	    }
	    catch (IOException ex2) {
		// handle IO Exeption.
	    }
	}
	return true;
    }
}
