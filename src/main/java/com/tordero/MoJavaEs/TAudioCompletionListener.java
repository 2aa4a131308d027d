/*
 * Handles a MediaPlayer reaching the end: a looped TAudio restarts at once, otherwise its BGM
 * flag, group and slot go to TMng.SndEndNative.
 */
package com.tordero.MoJavaEs;

import android.media.MediaPlayer;

final class TAudioCompletionListener  implements MediaPlayer.OnCompletionListener
{
	private TAudio audio = null;
	
	TAudioCompletionListener(TAudio target) 
	{
		audio = target;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) 
	{
		audio.m_playing = false;

		if(audio.m_looped)
		{
			audio.m_playing = true;
			mp.start();
		}
		else
		{
			TMng.SndEndNative(audio.m_bBGM, audio.m_Group, audio.m_Slot);
		}
	}
}
