/*
 * TextCall with 1 opens a CustomTextView dialog whose edit field and input type follow idx;
 * TextCall with 0 closes it. Sending gives TextNative the idx and the text as EUC-KR hex. Closing
 * by TextCall or by pause sends nothing.
 */
package com.tordero.samnetkaggm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.tordero.GameTestBase;
import com.tordero.cmn.CustomEdit;
import com.tordero.cmn.CustomTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TextInputTest extends GameTestBase {
	private static final int PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

	/** Native's TextCall; the dialog it opens, and its edit field. */
	private CustomEdit open(int idx, int limit, String text, int editId) throws Exception {
		// A null text passes null bytes to the call.
		callMain("TextCall", 1, idx, limit, text == null ? null : text.getBytes("EUC-KR"));
		assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomTextView && ShadowDialog.getLatestDialog().isShowing()));
		// Each idx uses one of three fields, so the caller names which one to return.
		return (CustomEdit) ShadowDialog.getLatestDialog().findViewById(editId);
	}

	private static void close() {
		callMain("TextCall", 0, 0, 0, null);
		assertTrue(runUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
	}

	@Test
	public void textDialogByIdxSendsEucKrBytesWithinTheByteLimit() throws Exception {
		// 0: e-mail, given text kept; the send button gives the text to native in EUC-KR
		CustomEdit edit = open(0, 30, "me@x.kr", R.id.motext);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, edit.getInputType());
		assertEquals("me@x.kr", edit.getText().toString());
		edit.setText("홍길동");
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btMessageSend).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("TextNative(0, " + hex("홍길동", "EUC-KR") + ")", nativeCalls("TextNative").get(0));

		// 1, 2 and 4: password; the keyboard's done sends; the limit is limit - 1 bytes of KSC5601
		for (int idx : new int[] { 1, 2, 4 }) {
			edit = open(idx, 5, "pw", R.id.motext_pw);
			assertEquals(PASSWORD, edit.getInputType());
			assertEquals("pw", edit.getText().toString());
			close();
		}
		edit = open(4, 5, null, R.id.motext_pw);
		edit.setText("abcdefg");
		// Limit 5 allows 4 bytes: abcdefg is cut to abcd, 가나 takes 4 bytes in KSC5601 and stays,
		// and 가나다 needs 6 and is cut.
		assertEquals("abcd", edit.getText().toString());
		edit.setText("가나");
		assertEquals("가나", edit.getText().toString());
		edit.setText("가나다");
		assertTrue(edit.getText().toString().getBytes("KSC5601").length <= 4);
		edit.setText("ab");
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// This is index 1 because the password dialogs closed by TextCall sent nothing.
		assertEquals("TextNative(4, " + hex("ab", "EUC-KR") + ")", nativeCalls("TextNative").get(1));

		// 17: several lines; 16 keeps the given name, any other idx starts empty
		assertEquals("line", open(17, 50, "line", R.id.multiEdit).getText().toString());
		close();
		edit = open(16, 20, "이름", R.id.motext);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME, edit.getInputType());
		assertEquals("이름", edit.getText().toString());
		close();
		// idx 5 ignores the given text.
		assertEquals("", open(5, 20, "이름", R.id.motext).getText().toString());

		// pausing the game closes the dialog too
		controller.pause();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Pausing sent nothing either.
		assertEquals(2, nativeCalls("TextNative").size());
	}
}
