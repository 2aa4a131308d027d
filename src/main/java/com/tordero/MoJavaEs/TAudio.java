package com.tordero.MoJavaEs;

import android.media.MediaPlayer;
import android.net.Uri;

/**
 * MediaPlayer 오디오 플레이어 한개 컨트롤
 */

public class TAudio
{
	private static final String		TAG		= "TAudio";

	private MediaPlayer		m_Player;
	private boolean			m_looping	= false;
	private int				m_ResId;

	/* 음악 플레이 그룹과 Slot정보 */
	boolean					m_bBGM		= true;
	int						m_Group;
	int						m_Slot;
	/* 재생 중 여부 */
	boolean					m_playing	= false;
	/* loop()로 재생을 시작했는지 여부 */
	boolean					m_looped	= false;

	public TAudio( int resId, boolean looping )
	{
		// Must be set before Load, which chooses between a file path and a resource id from
		// m_looping.
		m_looping = looping;
		Load( resId );
	}

	/**
	 * In this form the looping flag means the sound is loaded as a file from the snd folder, not
	 * that it repeats.
	 */
	public TAudio( int resId, boolean bBgm, int Group, int Slot, boolean looping )
	{
		m_looping = looping;
		m_bBGM = bBgm;
		m_Group = Group;
		m_Slot = Slot;
		Load( resId );
	}

	public MediaPlayer GetPlayer()
	{
		return m_Player;
	}

	public int GetResId()
	{
		return m_ResId;
	}

	public boolean IsPlaying()
	{
		return m_playing;
	}

	/**
	 * 화일을 로드한다.
	 * @param resId 리소스 아이디
	 */
	public void Load( int resId )
	{
		/* m_looping 이면 snd 폴더의 wav 화일 경로로, 아니면 리소스 아이디로 MediaPlayer 생성 */
		try
		{
			// This branch loads from a file path. It builds an snd/b<id>.wav path when m_bBGM is
			// set and an snd/s<id>.wav path otherwise.
			if ( m_looping )
			{
				Uri		uri;
				if ( m_bBGM )		uri = Uri.parse("file://"+TResource.GetFilePath()+"/snd/b" + resId + ".wav");
				else				uri = Uri.parse("file://"+TResource.GetFilePath()+"/snd/s" + resId + ".wav");
				m_Player = MediaPlayer.create( MoJavaEs.GetInstance().GetMainContext(), uri );
			}
			else
			{
				m_Player = MediaPlayer.create( MoJavaEs.GetInstance().GetMainContext(), resId );
			}
		}
		catch ( Exception e )
		{
			m_Player = null;
		}
		// If creation fails, m_ResId keeps its previous value, and every later playback call
		// becomes a no-op.
		if ( m_Player == null )		TUtil.Trace(TAG, "Load m_Player == null");
		else
		{
			m_ResId = resId;
  			m_Player.setOnCompletionListener( new TAudioCompletionListener(this) );
		}				
	}

	/**
	 * 화일을 처음으로 seek
	 */
	public void SeekZero()
	{
		// stop pauses the player, and the seek then rewinds it. The player is never prepared
		// again.
		stop();
		try
		{
			if ( m_Player != null )		m_Player.seekTo(0);
		}
		catch ( Exception e )
		{	}
	}

	/**
	 * 화일을 계속 루핑하면서 사운드 재생
	 */
	public void loop()
	{
		// m_playing is set before start, so a second call during playback does nothing.
		if( !m_playing && m_Player != null )
		{
			m_looped = true;
			m_playing = true;
			m_Player.start();
		}
	}
	
	/**
	 * 화일을 계속 루핑하면서 사운드 재생
	 * @param volume 볼륨 정보
	 */
	public void loop( int volume)
	{
		if( !m_playing && m_Player != null )
		{
			m_looped = true;
			m_playing = true;
			setVolume(volume);
			m_Player.start();
		}
	}

	/**
	 * 화일을 1회 재생
	 */
	public void play()
	{
		if( !m_playing && m_Player != null )
		{
			m_playing = true;
			m_Player.start();
		}
	}
	
	/**
	 * 화일을 1회 재생
	 * @param volume 볼륨 정보
	 */
	public void play( int volume )
	{
		if( !m_playing && m_Player != null )
		{
			m_playing = true;
			setVolume(volume);
			m_Player.start();
		}
	}

	/**
	 * 메모리해제
	 */
	public void release()
	{
		if( m_Player != null )
		{
			m_Player.release();
			m_Player = null;
		}
	}

	/**
	 * 주의: 리세트를 하고 나서는 prepare()를 다시 호출해야 한다.
	 */
	public void reset()
	{
		if( m_Player != null )		m_Player.reset();
	}
	
	/**
	 * 사운드 볼륨 조정 (0 ~ 100)
	 * @param volume Vlolume
	 */
	public void setVolume( int volume )
	{
		if( m_Player != null )
		{
			// The 0 to 100 scale maps to the player's 0.0 to 1.0: 50 gives 0.5.
			if( volume == 0 )	m_Player.setVolume( 0.0f, 0.0f);
			else				m_Player.setVolume( volume / 100f, volume / 100f );
		}
	}

	/**
	 * 화일 재생 멈춤
	 */
	public void stop()
	{
		try
		{
			m_looped = false;
			TUtil.Debug(TAG, "stop :" + m_playing);
			// Only pauses the player, which keeps it loaded. release is what frees it.
			if( m_playing )
			{
				m_playing = false;
				if ( m_Player != null )		m_Player.pause();
			}
		}
		catch ( Exception e )
		{	}
	}
}
