/*
 * Singleton that plays background music and sound effects, and must get Init before any play or
 * stop call. Init picks one of two effect paths: a SoundPool with sample and stream ids kept per
 * effect and voice, or per-effect arrays of TAudio players, and efClips being null is what marks
 * the SoundPool path for every later call. Each effect has maxVoices slots, used in turn through
 * currentIndex, so a sound can overlap itself. Background music has bgmCount slots, fixed at one.
 * destroy releases the players and the pool and drops the arrays.
 */
package com.tordero.MoJavaEs;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.SystemClock;

/**
 * 오디오를 관리 (배경음, 효과음)
 */

public class TAudioMng
{
	private static final String		TAG	= "TAudioMng";

	/** Singleton Object */
	private static TAudioMng		instance	= null;
	/** 배경음 플레이어 */
	private TAudio					bgmClips[];
	/**
	 * Next voice slot per effect, always in 0 to maxVoices-1; playEfSnd advances it after each
	 * play.
	 */
	private int []					currentIndex;
	/**
	 * Next background slot; with bgmCount at 1 it always stays 0.
	 */
	private int						bgmIndex;
	/** 효과음 플레이어 (효과음마다 maxVoices 개) */
	private TAudio					efClips[][];
	/** 음악 볼륨 조절 (0 ~ 100) */
	private int 					volume;
	
	/**
	 * Passed to TAudio as its looping argument, which makes it load snd/b or snd/s wav files under
	 * TResource.GetFilePath() instead of resource ids.
	 */
	private boolean					baseMode	= false;
	/** 효과음 수 */
	private int						effectCount	= 0;
	/** 효과음 하나당 플레이어수 */
	private int						maxVoices	= 1;
	private int						bgmCount = 1;
	/**
	 * Created only when baseMode is false, and looped at volume 0.
	 */
	private TAudio					baseClip;
	private int						sndIds[];
	private int						bgmIds[];
	private SoundPool				m_SoundPool;
	/**
	 * SoundPool sample id per effect and voice; 0 means not loaded yet, so playEfSnd loads it on
	 * first use.
	 */
	private int 					soundIds[][];
	/** SoundPool stream of each voice, so that stop calls can stop it */
	private int 					streamIds[][];
	private AudioManager			audioManager;


	public static synchronized TAudioMng GetInstance()			{
		if ( instance == null )		instance = new TAudioMng();
		return instance;
	}

	/**
	 * 오디오 초기화
	 * @param sndIds Sound resource Id 리스트
	 * @param bgmIds BGM resource Id 리스트
	 * @param bUseSoundPool TRUE:Efect 사운드를 SoundPool로 처리함. (대기시간 적음)
	 * @param bThread TRUE 이면 효과음 하나당 플레이어 3개 사용
	 * @param baseMode EX File 사용여부
	 */
	public void Init( int[] sndIds, int[] bgmIds, boolean bUseSoundPool, boolean bThread, boolean baseMode )
	{
		this.baseMode = baseMode;
		if( bThread )		maxVoices = 3;
		
		bgmIndex = 0;
		volume = 50;
		
		this.sndIds = sndIds;
		this.bgmIds = bgmIds;
		effectCount = this.sndIds.length;
		currentIndex = new int[effectCount];
		bgmClips = new TAudio[bgmCount];
		// StartBaseClip reads bgmIds[0], so with baseMode false at least one background id is
		// needed.
		if ( !baseMode )		StartBaseClip(baseMode);

		if ( bUseSoundPool )
		{
			try
			{
				audioManager = (AudioManager) MoJavaEs.GetInstance().GetMainContext().getSystemService( Context.AUDIO_SERVICE );
				audioManager.getRingerMode();
				if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
					// One stream per voice of each effect: 4 effects with bThread give 12 streams.
					m_SoundPool = new SoundPool( effectCount * maxVoices, AudioManager.STREAM_MUSIC, 0 );
				} else {
					AudioAttributes attr= new AudioAttributes.Builder()
											.setUsage(AudioAttributes.USAGE_MEDIA)
											.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
					m_SoundPool = new SoundPool.Builder().setAudioAttributes(attr).setMaxStreams(effectCount * maxVoices).build();
				}

				soundIds = new int[effectCount][maxVoices];
				streamIds = new int[effectCount][maxVoices];
			}
			catch ( Exception e )
			{
				TUtil.Debug(TAG, "mSoundPool.load :" + e.toString());
			}
		}
		else
		{
			// Left null on the SoundPool path; a non-null value sends playEfSnd, stopMusic and
			// stopMusicOne to TAudio players.
			efClips = new TAudio[effectCount][maxVoices];
		}
	}

	public void StartBaseClip(boolean bBGM)
	{
		// bBGM goes to TAudio as its looping flag, so false loads by resource id.
		baseClip = new TAudio( bgmIds[0], bBGM );
		baseClip.loop(0);
	}

	/**
	 * 모든 오디오 메모리 해제
	 */
	public void destroy()
	{
		try
		{
			releaseMusic();
			if ( m_SoundPool != null ) {
				m_SoundPool.release();
				m_SoundPool = null;
			}

			bgmClips = null;
			sndIds = null;
			bgmIds = null;
			soundIds = null;
			efClips = null;
		}
		catch( Exception e )
		{
			TUtil.Trace(TAG, "destroy e:" + e.getMessage());
		}
	}

	/**
	 * 배경음 재생
	 * @param nMusic Resource Id
	 * @param bLoop 루핑 여부
	 */
	public void playBgSnd( int nMusic, boolean bLoop )
	{
		try
		{
			// An index out of range is ignored and nothing plays.
			if ( nMusic >= 0 && nMusic < bgmIds.length )
			{
				if( bgmClips[bgmIndex] != null )
				{
					// The same track is rewound and restarted, and rebuilt when its player is
					// missing; a different track is stopped and released first.
					if( bgmClips[bgmIndex].GetResId() == bgmIds[nMusic] )
					{
						bgmClips[bgmIndex].SeekZero();
						if( bgmClips[bgmIndex].GetPlayer() == null )
						{
							bgmClips[bgmIndex] = new TAudio( bgmIds[nMusic], baseMode );
						}
						if( bLoop )		bgmClips[bgmIndex].loop(volume);
						else			bgmClips[bgmIndex].play(volume);
						// Advance and wrap to 0 at bgmCount.
						bgmIndex++;
						if( bgmIndex >= bgmCount )		bgmIndex = 0;
						return;
					}
					bgmClips[bgmIndex].stop();
					bgmClips[bgmIndex].release();
					bgmClips[bgmIndex] = null;
				}
				bgmClips[bgmIndex] = new TAudio( bgmIds[nMusic], baseMode );
				if( bLoop )		bgmClips[bgmIndex].loop(volume);
				else			bgmClips[bgmIndex].play(volume);
				bgmIndex++;
				if( bgmIndex >= bgmCount )		bgmIndex = 0;
			}
		}
		catch ( Exception e )
		{
			TUtil.Trace(TAG, e.getMessage());
		}
	}

	/**
	 * 효과음 재생
	 * @param nSound Sound Resource Id
	 * @param bLoop 루핑 여부
	 * @return MediaPlayer 로 재생하면 사용한 slot 번호, 그 외에는 -1
	 */
	public int playEfSnd( int nSound, boolean bLoop )
	{
		int nResult = -1;
		try
		{
			if ( nSound >= 0 && nSound < sndIds.length )
			{
				if ( efClips == null )
				{
					// Scale 0 to 100 onto the pool's 0.0 to 1.0: 50 gives 0.5.
					float	volumeCur = volume / 100f;

					// Each voice slot loads its own sample, so with three voices the same sound
					// can be loaded three times.
					if( soundIds[nSound][currentIndex[nSound]] == 0 )
					{
						if ( baseMode )		soundIds[nSound][currentIndex[nSound]] = m_SoundPool.load( TResource.GetFilePath()+"/snd/s" + sndIds[nSound] + ".wav", 1 );
						else 				soundIds[nSound][currentIndex[nSound]] = m_SoundPool.load( MoJavaEs.GetInstance().GetMainContext(), sndIds[nSound], 1 );
					}

					TUtil.Debug(TAG, "playEfSnd play nNum:" + nSound + ", index:" + currentIndex[nSound] + " efidxID:" +soundIds[nSound][currentIndex[nSound]]);
					/* 로드가 끝나지 않으면 play 가 0 을 돌려주므로 잠시 기다리며 재시도 */
					for ( int i = 0; ( streamIds[nSound][currentIndex[nSound]] = m_SoundPool.play( soundIds[nSound][currentIndex[nSound]], volumeCur, volumeCur, 1, bLoop ? -1 : 0, 1f ) ) == 0; i++ )
					{
						if ( i > 100 )
						{
							TUtil.Debug(TAG, "playEfSnd play Fail! nNum:" + nSound + ", index:" + currentIndex[nSound]);
							break;
						}
						SystemClock.sleep(10);
					}
				}
				else
				{
					if ( efClips[nSound][currentIndex[nSound]] != null )
					{
						efClips[nSound][currentIndex[nSound]].SeekZero();
						if( efClips[nSound][currentIndex[nSound]].GetPlayer() == null )
						{
							efClips[nSound][currentIndex[nSound]] = new TAudio( sndIds[nSound], false, nSound, currentIndex[nSound], baseMode );
						}
					}
					else
					{
						efClips[nSound][currentIndex[nSound]] = new TAudio( sndIds[nSound], false, nSound, currentIndex[nSound], baseMode );
					}
					TUtil.Debug(TAG, "playEfSnd play nNum:" + nSound + ", index:" + currentIndex[nSound] + " m_aSndClip:" + efClips[nSound][currentIndex[nSound]]);

					if( bLoop )		efClips[nSound][currentIndex[nSound]].loop(volume);
					else			efClips[nSound][currentIndex[nSound]].play(volume);
					
					// Only the TAudio path reports a slot; the SoundPool path keeps -1.
					nResult = currentIndex[nSound];
				}

				/* set up the next sound index to be played */
				currentIndex[nSound]++;
				// With maxVoices 3 the slots go 0, 1, 2, 0.
				if( currentIndex[nSound] >= maxVoices )		currentIndex[nSound] = 0;
			}
		}
		catch ( Exception e )
		{
			TUtil.Trace(TAG, e.getMessage());
		}

		return nResult;
	}

	/**
	 * 사운드재생에 할당된 메모리 반환
	 */
	public void releaseMusic()
	{
		/** 배경음 */
		if( bgmClips != null )
		{
			// When bgmClips is null, before Init or after destroy, the early return also skips the
			// effect players and baseClip.
			for ( int i = 0; i < bgmCount; i++ )
			{
				if ( bgmClips[i] != null )
				{
					bgmClips[i].stop();
					bgmClips[i].release();
					bgmClips[i] = null;			}
			}
		} else
			return;

		/** Sound */
		if ( efClips != null )
		{
			for ( int i = 0; i < effectCount; i++ )
			{
				for ( int j = 0; j < maxVoices; j++ )
				{
					if ( efClips[i][j] != null )
					{
						efClips[i][j].stop();
						efClips[i][j].release();
						efClips[i][j] = null;
					}
				}
			}
		}
		if( baseClip != null)
		{
			baseClip.stop();
			baseClip.release();
			baseClip = null;
		}
	}

	/**
	 * 배경음 볼륨 조절 (0 ~ 100)
	 * @param vol vol Volume 0~100
	 */
	public void setVolume( int vol )
	{
		// Calls before Init change nothing. The stored value also sets volume for later plays,
		// while SoundPool streams already playing keep their volume.
		if ( bgmClips == null )		return;

		volume = vol;
		for( int i = 0; i < bgmCount; i++ )
		{
			if( bgmClips[i] != null )		bgmClips[i].setVolume(vol);
		}
		if ( efClips != null )
		{
			for ( int i = 0; i < effectCount; i++ )
			{
				for ( int j = 0; j < maxVoices; j++ )
				{
					if ( efClips[i][j] != null )		efClips[i][j].setVolume(vol);
				}
			}
		}
	}

	/**
	 * 모든 사운드의 재생 멈춤(배경음, 효과음)
	 */
	public void stopMusic()
	{
		if ( bgmClips == null )		return;

		for( int i = 0; i < bgmCount; i++ )
		{
			if ( bgmClips[i] != null ){
				bgmClips[i].stop();
			}
		}
		if ( efClips != null )
		{
			for ( int i = 0; i < effectCount; i++ )
			{
				for ( int j = 0; j < maxVoices; j++ )
				{
					if ( efClips[i][j] != null )
					{
						efClips[i][j].stop();
					}
				}
			}
		}
		else if ( m_SoundPool != null )
		{
			// Stops the last stream kept for each slot of every effect.
			for ( int i = 0; i < effectCount; i++ )
				for ( int j = 0; j < maxVoices; j++ )		m_SoundPool.stop(streamIds[i][j]);
		}
	}

	/**
	 * 해당 사운드의 재생 멈춤(배경음, 효과음)
	 * @param isBg TRUE:배경음, FALSE:효과음
	 * @param nNum isBg가 False일때 sound 번호
	 */
	public void stopMusicOne( boolean isBg, int nNum )
	{
		// isBg stops every background slot and ignores nNum; otherwise only the voices of effect
		// nNum stop.
		if ( isBg )
		{
			if ( bgmClips == null )		return;
			for( int i = 0; i < bgmCount; i++ )
			{
				if ( bgmClips[i] != null )		bgmClips[i].stop();
			}
		} else {
			if ( nNum >= 0 && nNum < sndIds.length )
			{
				if( efClips != null )
				{
					for ( int j = 0; j < maxVoices; j++ )
					{
						if ( efClips[nNum][j] != null )
						{
							efClips[nNum][j].stop();
						}
					}
				}
				else if ( m_SoundPool != null )
				{
					for ( int j = 0; j < maxVoices; j++ )		m_SoundPool.stop(streamIds[nNum][j]);
				}
			}
		}
	}
}
