/*
 * Follows Main's image picker from ImgPickerCall, through the album pick and the crop activity
 * results, to the ImagePickerNative call. ShadowActivity hands results back in order. The pick
 * result starts a crop of the picked URI, and the crop result's "data" bitmap is scaled to 64x64,
 * encoded as PNG and logged with its width, height, byte length and bytes as hex.
 */
package com.tordero.samnetkaggm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tordero.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

public class ImagePickerTest extends GameTestBase {
	@Test
	public void pickedAndCroppedImageReachesNativeAs64x64Png() throws Exception {
		ShadowActivity activity = shadowOf(main);
		callMain("ImgPickerCall", 0);
		assertTrue(runUntil(() -> activity.peekNextStartedActivityForResult() != null));
		Intent pick = activity.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// the album answers with a picture, and a crop is asked for it
		File picked = new File(main.getCacheDir(), "picked.jpg");
		assertTrue(picked.createNewFile());
		activity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = activity.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(picked), crop.intent.getData());

		// a crop with no picture gives native nothing
		activity.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		assertTrue(nativeCalls("ImagePickerNative").isEmpty());

		Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF3366CC);
		activity.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		String call = nativeCalls("ImagePickerNative").get(0);
		// The arguments are width, height, byte length and the PNG bytes as hex.
		String[] args = call.substring("ImagePickerNative(".length(), call.length() - 1).split(", ");
		assertEquals("64", args[0]);
		assertEquals("64", args[1]);
		byte[] png = new byte[args[3].length() / 2];
		// Each two hex digits decode to one byte.
		for (int i = 0; i < png.length; i++) png[i] = (byte) Integer.parseInt(args[3].substring(i * 2, i * 2 + 2), 16);
		// The logged length must equal the number of decoded bytes.
		assertEquals(Integer.parseInt(args[2]), png.length);
		Bitmap sent = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(64, sent.getWidth());
		// A solid colour survives scaling, so any inner pixel keeps it.
		assertEquals(0xFF3366CC, sent.getPixel(10, 10));
		// The picked file is left in place after the crop.
		assertTrue(picked.exists());
	}
}
