/*
 * KakaoSaveImg downloads an image from a URL on a background thread, saves it as k<id>.f and
 * reports it through KakaoMakeFace; KakaoLoadImg turns a saved file into 64x64 thumbnail data. The
 * local server answers only /face.png, so any other path gets a 404.
 */
package com.tordero.samnetkaggm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tordero.GameTestBase;
import com.tordero.MoJavaEs.TResource;
import com.tordero.MoJavaEs.TUtil;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

public class KakaoImageTest extends GameTestBase {
	@Test
	public void savedFaceIsDownloadedAndLoadedAsThumbnail() throws Exception {
		byte[] png = Arrays.copyOfRange(TResource.ReadFileRes("res.jet"), 32, 107);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/face.png", ex -> {
			ex.sendResponseHeaders(200, png.length);
			ex.getResponseBody().write(png);
			ex.close();
		});
		server.start();
		try {
			String base = "http://localhost:" + server.getAddress().getPort();
			// a missing image is not saved and gives native nothing
			Main.KakaoSaveImg("41", base + "/missing.png");
			Main.KakaoSaveImg("42", base + "/face.png");
			assertTrue(runUntil(() -> !nativeCalls("KakaoMakeFace").isEmpty()));
			// String arguments are logged as EUC-KR hex, so the test encodes them the same way; a
			// single call, for "42", shows the missing image produced none.
			assertEquals(Arrays.asList("KakaoMakeFace(" + hex("42", "EUC-KR") + ", " + hex(base + "/face.png", "EUC-KR") + ", 0, 0, 1, null)"),
					nativeCalls("KakaoMakeFace"));
			assertArrayEquals(png, TResource.ReadFile("k42.f"));
		} finally {
			server.stop(0);
		}

		byte[] thumb = Main.KakaoLoadImg("k42.f");
		assertEquals(64, TUtil.GetInt16(thumb, 0));
		assertEquals(64, TUtil.GetInt16(thumb, 2));
		assertEquals(1, TUtil.GetInt16(thumb, 4));
		assertNotEquals(0, TUtil.GetInt32(thumb, 16));
		// No file was saved under 43, so loading it gives null.
		assertNull(Main.KakaoLoadImg("k43.f"));
	}
}
