/*
 * Tests the static methods of TMng, TRender and TResource that native code calls, against the
 * engine a running Main set up. Files go to the app's files folder, and resources are read from
 * the packaged res.jet. Binary results are read back with TUtil's GetInt16 and GetInt32 at fixed
 * offsets. The web tests run a local HttpServer on a free loopback port. The sound tests reach
 * TAudioMng's private players by reflection and advance the looper's clock so that 100 ms sounds
 * end.
 */
package com.tordero.MoJavaEs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.tordero.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The static methods of TMng that native calls, with the engine set up by a running Main. */
public class NativeCallsTest extends GameTestBase {
	/**
	 * Bytes 32 to 107 of res.jet hold an image that decodes to 8x8, as the 256 pixel bytes and the
	 * 8x8 thumbnail below show.
	 */
	private static byte[] png() { return Arrays.copyOfRange(TMng.ReadFileRes("res.jet"), 32, 107); }

	/** An entry in res.jet's layout: size 16, width and height at 4 and 6, format at 10, then the body. */
	private static byte[] entry(int width, int height, int format, byte[] body) {
		// The offsets in the comment above count from after the 4-byte size field: width written
		// at 8 here is read at 4 in the texture header GetTexCall returns.
		byte[] e = new byte[16 + body.length];
		// The leading int is the header size, 16, which is also where the body starts.
		TUtil.PutInt32(e, 0, 16);
		TUtil.PutInt16(e, 8, width);
		TUtil.PutInt16(e, 10, height);
		TUtil.PutInt16(e, 14, format);
		System.arraycopy(body, 0, e, 16, body.length);
		return e;
	}

	@Test
	public void filesInTheAppFilesFolder() {
		assertFalse(TMng.IsFileCall("save.dat"));
		assertEquals(0, TMng.SizeFileCall("save.dat"));
		// A missing file reads as false, size 0 and null rather than throwing.
		assertNull(TMng.ReadFileCall("save.dat"));
		TMng.WriteFileCall("save.dat", "abc".getBytes());
		// WriteAddFileCall appends: "abc" then "de" gives 5 bytes, and the null append after it
		// leaves the file unchanged.
		TMng.WriteAddFileCall("save.dat", "de".getBytes());
		TMng.WriteAddFileCall("save.dat", null);
		assertTrue(TMng.IsFileCall("save.dat"));
		assertEquals(5, TMng.SizeFileCall("save.dat"));
		assertArrayEquals("abcde".getBytes(), TMng.ReadFileCall("save.dat"));
		// Relative names resolve inside the activity's getFilesDir.
		assertTrue(new java.io.File(main.getFilesDir(), "save.dat").isFile());

		assertTrue(TMng.CreateDirCall("snd"));
		// Creating a folder that already exists returns false, and IsFileCall is false for a
		// folder.
		assertFalse(TMng.CreateDirCall("snd"));
		assertFalse(TMng.IsFileCall("snd"));
		assertTrue(TMng.DeleteFileCall("save.dat"));
		// A second delete of the same file returns false.
		assertFalse(TMng.DeleteFileCall("save.dat"));
		// a folder goes with what it holds; a path with nothing there is let be
		TMng.WriteFileCall("snd/s0.wav", "x".getBytes());
		TResource.DeleteDir(TResource.GetFilePath() + "/snd");
		assertFalse(new java.io.File(main.getFilesDir(), "snd").exists());
		TResource.DeleteDir(TResource.GetFilePath() + "/none");
		// res.jet is 107 bytes long, so the image from 32 runs to its end; a missing resource
		// gives null.
		assertEquals(107, TMng.ReadFileRes("res.jet").length);
		assertNull(TMng.ReadFileRes("none.jet"));
	}

	@Test
	public void texturesAndResourcesOfResJetFilesAndMemory() {
		// the entry at 16: its header without the size field, then the two texture ids
		byte[] tex = TMng.GetTexCall(16, 91);
		// 20 bytes are the 12 header bytes left after the size field plus two 4-byte texture ids;
		// the 8x8 size sits at 4 and 6.
		assertEquals(20, tex.length);
		assertEquals(8, TUtil.GetInt16(tex, 4));
		assertEquals(8, TUtil.GetInt16(tex, 6));
		assertNotEquals(0, TUtil.GetInt32(tex, 12));
		// This format binds a single texture, so only the first id is filled and the one at 16
		// stays 0.
		assertEquals(0, TUtil.GetInt32(tex, 16));
		// GetResourceCall(16, 16) returns the raw 16 bytes at offset 16, which is the same entry
		// header.
		assertArrayEquals(Arrays.copyOfRange(TMng.ReadFileRes("res.jet"), 16, 32), TMng.GetResourceCall(16, 16));

		// the same entry as pixels: header, 8x8x4 bytes, then their length
		byte[] back = TMng.GetBackCall(16, 91);
		// 12 header bytes, plus 8*8*4 = 256 pixel bytes, plus a 4-byte length.
		assertEquals(12 + 256 + 4, back.length);
		assertEquals(0x40, back[13]);
		assertEquals((byte) 0xFF, back[15]);
		// The trailing length sits at 12 + 256 = 268 and holds 256.
		assertEquals(256, TUtil.GetInt32(back, 268));
		// A range that does not hold a decodable image gives null.
		assertNull(TMng.GetBackCall(0, 16));

		// format 13 splits the body into two textures; any other format binds one
		byte[] etc = new byte[16];
		// A 4x4 entry of format 13 with a 16-byte zero body, written to a file and read back
		// through GetTexFromFileCall.
		TMng.WriteFileCall("tex13.f", entry(4, 4, 13, etc));
		byte[] two = TMng.GetTexFromFileCall("tex13.f");
		assertEquals(4, TUtil.GetInt16(two, 4));
		assertNotEquals(0, TUtil.GetInt32(two, 12));
		assertNotEquals(0, TUtil.GetInt32(two, 16));
		// The two ids differ, so each half of the body got its own texture.
		assertNotEquals(TUtil.GetInt32(two, 12), TUtil.GetInt32(two, 16));
		// Format 0 with the image body binds one texture and leaves the second id at 0.
		byte[] one = TMng.GetTexFromMemCall(entry(8, 8, 0, png()));
		assertNotEquals(0, TUtil.GetInt32(one, 12));
		assertEquals(0, TUtil.GetInt32(one, 16));
		// GetTexFromMemCall splits format 13 the same way the file path does.
		assertNotEquals(0, TUtil.GetInt32(TMng.GetTexFromMemCall(entry(4, 4, 13, etc)), 16));
		assertNull(TMng.GetTexFromFileCall("missing.f"));

		// BindTexCall returns a texture id: nonzero for a decodable image, and 0 for null or bytes
		// that do not decode.
		assertNotEquals(0, TMng.BindTexCall(png()));
		assertEquals(0, TMng.BindTexCall(null));
		assertEquals(0, TMng.BindTexCall(new byte[] { 1, 2, 3 }));
	}

	@Test
	public void textAndImagesAsTextures() {
		for (String text : new String[] { "가나다라", "Hello" }) {
			int w = TRender.GetFontW(text, 24);
			assertTrue(w > 0);
			byte[] buf = TRender.GetFontTexBuf(text, 24);
			int texW = TUtil.GetInt16(buf, 0);
			// The texture width is the smallest power of two at least the text width, so w <= texW
			// < 2w; a text 90 pixels wide would get 128.
			assertTrue(texW >= w && texW < 2 * w && Integer.bitCount(texW) == 1);
			assertEquals(1, Integer.bitCount(TUtil.GetInt16(buf, 2)));
			// Offset 12 repeats the texture width, and offset 16 holds a nonzero texture id.
			assertEquals(texW, TUtil.GetInt16(buf, 12));
			assertNotEquals(0, TUtil.GetInt32(buf, 16));
		}
		// Width grows with the text, and null text gives no buffer.
		assertTrue(TRender.GetFontW("HelloHello", 24) > TRender.GetFontW("Hello", 24));
		assertNull(TRender.GetFontTexBuf(null, 24));

		// The 8x8 image gives 8*8*4 = 256 pixel bytes; two bytes decode to nothing and give null.
		assertEquals(256, TRender.GetImgPixelData(png()).length);
		assertNull(TRender.GetImgPixelData(new byte[] { 1, 2 }));

		// power-of-two sizes: from the asked width, from the picture, and at least the asked height
		byte[] t = TRender.MakeUrlThumbnailImage(png(), 100, 0);
		// An asked width of 100 rounds up to 128 on both sides.
		assertEquals(Arrays.asList(128, 128), Arrays.asList(TUtil.GetInt16(t, 0), TUtil.GetInt16(t, 2)));
		t = TRender.MakeUrlThumbnailImage(png(), 0, 0);
		// With no size asked, the picture's own 8x8 is used.
		assertEquals(Arrays.asList(8, 8), Arrays.asList(TUtil.GetInt16(t, 0), TUtil.GetInt16(t, 2)));
		assertNotEquals(0, TUtil.GetInt32(t, 16));
		t = TRender.MakeUrlThumbnailImage(png(), 64, 200);
		// An asked height of 200 sets width, height and the field at 12 to 200, overriding the
		// asked width of 64.
		assertEquals(Arrays.asList(200, 200, 200), Arrays.asList(TUtil.GetInt16(t, 0), TUtil.GetInt16(t, 2), TUtil.GetInt16(t, 12)));
		assertNull(TRender.MakeUrlThumbnailImage(null, 64, 0));
	}

	@Test
	public void deviceFigures() {
		// ANDROID_ID is set so that properties 0 and 8 have a known value to compare.
		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("", new String(TMng.PropCall(4)));
		assertEquals("a1b2c3", new String(TMng.PropCall(0)));
		// Index 1 joins the release name and the SDK number with a comma.
		assertEquals(Build.VERSION.RELEASE + "," + Build.VERSION.SDK_INT, new String(TMng.PropCall(1)));
		assertEquals(Build.MODEL, new String(TMng.PropCall(2)));
		assertEquals(Build.ID, new String(TMng.PropCall(5)));
		// "en" and "US" come from Robolectric's default locale; index 10, past the others, gives
		// an empty array.
		assertEquals("en", new String(TMng.PropCall(6)));
		assertEquals("com.tordero.samnetkaggm", new String(TMng.PropCall(7)));
		assertEquals("a1b2c3", new String(TMng.PropCall(8)));
		assertEquals("US", new String(TMng.PropCall(9)));
		assertEquals(0, TMng.PropCall(10).length);

		assertTrue(Math.abs(TMng.CurTimeCall() - System.currentTimeMillis()) < 1000);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Index 4 gives the active network's type, 0 to 3 give 0 or 1, and 5 or a missing active
		// network gives -1.
		assertEquals(cm.getActiveNetworkInfo().getType(), TMng.GetNetStateCall(4));
		for (int type = 0; type < 4; type++) assertTrue(TMng.GetNetStateCall(type) == 0 || TMng.GetNetStateCall(type) == 1);
		assertEquals(-1, TMng.GetNetStateCall(5));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(-1, TMng.GetNetStateCall(4));

		assertTrue(TMng.GetTotalMemCall() > 0 && TMng.GetFreeMemCall() >= 0 && !TMng.IsLowMemCall());
		// The arguments are block count, free blocks and available blocks; total space is 1000
		// blocks and free space is the 300 available ones, both times the shadow's 4096-byte block
		// size.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 300);
		assertEquals(1000L * 4096, TMng.GetTotalSpaceCall());
		assertEquals(300L * 4096, TMng.GetFreeSpaceCall());
		TMng.VibratorCall(150);
		// VibratorCall passes the milliseconds on unchanged.
		assertEquals(150, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void webRequestsPostTheQueryWithTheCookieAndKeepTheFirstSetCookie() throws Exception {
		// Each request is logged as method, path, body and Cookie header, so the asserts can see
		// exactly what was sent.
		List<String> seen = new ArrayList<String>();
		// Port 0 lets the system pick a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			ex.getRequestBody().transferTo(body);
			seen.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + body + " " + ex.getRequestHeaders().getFirst("Cookie"));
			byte[] out = "line1\nline2".getBytes();
			int status = ex.getRequestURI().getPath().equals("/missing") ? 404 : 200;
			ex.getResponseHeaders().add("Set-Cookie", "sid=ab12; Path=/");
			// Two Set-Cookie headers on every answer, and a 404 status only for /missing.
			ex.getResponseHeaders().add("Set-Cookie", "other=zz");
			ex.sendResponseHeaders(status, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		try {
			String base = "http://localhost:" + server.getAddress().getPort();
			// The query after "?" is POSTed as the body to the path before it, and the cookie
			// argument goes out as the Cookie header; the answer's lines are joined with no
			// separator, so "line1\nline2" reads as "line1line2".
			assertEquals("line1line2", TMng.GetStringUrlOpenCall(base + "/api?cmd=login&id=7", "old=1"));
			assertEquals("POST /api cmd=login&id=7 old=1", seen.get(0));
			// Only the first Set-Cookie is kept, cut at its first ";".
			assertEquals("sid=ab12", TMng.GetLastCookieCall());
			// The binary call keeps the newline, and an empty cookie sends no Cookie header, which
			// is logged as "null".
			assertArrayEquals("line1\nline2".getBytes(), TMng.GetBinaryUrlOpenCall(base + "/bin?x=1", ""));
			assertEquals("POST /bin x=1 null", seen.get(1));

			// a url without "?" is refused and asks nothing
			assertEquals("", TMng.GetStringUrlOpenCall(base + "/api", "old=1"));
			assertNull(TMng.GetBinaryUrlOpenCall(base + "/bin", ""));
			// Still two requests, which shows the refused urls never reached the server.
			assertEquals(2, seen.size());

			// The download is saved in the files folder; a 404 gives false.
			assertTrue(TMng.WriteUrlToFileCall(base + "/file", "dl.f"));
			assertArrayEquals("line1\nline2".getBytes(), TMng.ReadFileCall("dl.f"));
			assertFalse(TMng.WriteUrlToFileCall(base + "/missing", "dl2.f"));
		} finally {
			server.stop(0);
		}
	}

	private static MediaPlayer player(String field, int i, int j) throws Exception {
		// The private arrays are read by reflection: bgmClips is one-dimensional and indexed by i
		// alone, while other fields are indexed [i][j]; j is ignored for bgmClips.
		Field f = TAudioMng.class.getDeclaredField(field);
		f.setAccessible(true);
		Object clips = f.get(TAudioMng.GetInstance());
		return ((TAudio) (field.equals("bgmClips") ? ((TAudio[]) clips)[i] : ((TAudio[][]) clips)[i][j])).GetPlayer();
	}

	/**
	 * idleFor moves the looper's clock on, so the 100 ms sources reach their end.
	 */
	private static void play(Duration time) { shadowOf(Looper.getMainLooper()).idleFor(time); }

	@Test
	public void soundsPlayStopAndReportTheirEnd() throws Exception {
		// res/raw: a looped background sound restarts, an effect that ends reaches native
		assertEquals(-1, TMng.SndPlayCall(true, 0, true));
		assertEquals(0, TMng.SndPlayCall(false, 1, false));
		assertTrue(player("bgmClips", 0, 0).isPlaying());
		TMng.SetVolumeCall(0);
		// SetVolumeCall takes a percentage: 0 gives 0.0 and 40 gives 0.4.
		assertEquals(0f, shadowOf(player("bgmClips", 0, 0)).getLeftVolume(), 0f);
		TMng.SetVolumeCall(40);
		assertEquals(0.4f, shadowOf(player("bgmClips", 0, 0)).getLeftVolume(), 0.001f);
		play(Duration.ofMillis(150));
		// After 150 ms only the effect reports its end, with the arguments (false, 1, 0); the
		// looped background is still playing.
		assertEquals(Arrays.asList("SndEndNative(false, 1, 0)"), nativeCalls("SndEndNative"));
		assertTrue(player("bgmClips", 0, 0).isPlaying());

		// stopped sounds never end
		assertEquals(0, TMng.SndPlayCall(false, 0, false));
		TMng.SndStopCall(false, 0);
		TMng.SndStopCall(true, -1);
		assertFalse(player("bgmClips", 0, 0).isPlaying());
		// Effect index 7 has no clip, and playing it returns -1.
		assertEquals(-1, TMng.SndPlayCall(false, 7, false));
		play(Duration.ofMillis(150));
		// The count stays at 1 from the first part, so neither stopped sound reported an end.
		assertEquals(1, nativeCalls("SndEndNative").size());

		// a background sound from the file snd/b<i>.wav, set up through the six-argument CheckNullInstance
		TMng.CreateDirCall("snd");
		// 44 zero bytes are enough, because the shadow media player takes the duration from the
		// provider set in GameTestBase.
		byte[] wav = new byte[44];
		TMng.WriteFileCall("snd/b0.wav", wav);
		Field tMng = MoJavaEs.class.getDeclaredField("tMng");
		tMng.setAccessible(true);
		// Clearing MoJavaEs's private tMng and destroying TAudioMng make the following
		// CheckNullInstance build them again, so they pick up snd/b0.wav.
		tMng.set(null, null);
		TAudioMng.GetInstance().destroy();
		MoJavaEs.GetInstance().CheckNullInstance(470, 320, true, false, 2, 1);
		TMng.SndPlayCall(true, 0, false);
		// The player's source is the file URI under the files folder, not a res/raw resource.
		assertEquals(DataSource.toDataSource(main, Uri.parse("file://" + TResource.GetFilePath() + "/snd/b0.wav")),
				shadowOf(player("bgmClips", 0, 0)).getDataSource());
		play(Duration.ofMillis(150));
		// The second SndEndNative is for background 0, played without looping.
		assertEquals("SndEndNative(true, 0, 0)", nativeCalls("SndEndNative").get(1));

		// effects through SoundPool: at the volume set, looped where asked
		TMng.WriteFileCall("snd/s0.wav", wav);
		TMng.SetVolumeCall(40);
		TMng.SndPlayCall(false, 0, true);
		Field pool = TAudioMng.class.getDeclaredField("m_SoundPool");
		pool.setAccessible(true);
		ShadowSoundPool.Playback effect = shadowOf((SoundPool) pool.get(TAudioMng.GetInstance()))
				.getPathPlaybacks(TResource.GetFilePath() + "/snd/s0.wav").get(0);
		// SoundPool plays at 0.4 on both sides, and a loop value of -1 means it repeats until
		// stopped.
		assertEquals(Arrays.asList(0.4f, 0.4f, -1), Arrays.asList(effect.leftVolume, effect.rightVolume, effect.loop));
		TMng.SndStopCall(false, 0);
		TMng.SndStopCall(true, -1);
	}
}
