/*
 * Runs one background worker that saves images for (ID, URL) pairs queued by Push. Push and the
 * worker use the static queue as their shared monitor: Push offers a pair and notifies, and the
 * worker waits while the queue is empty. Once a pair is available, the worker polls it and saves
 * it while still holding the lock.
 */
package com.tordero.cmn;

import java.util.LinkedList;
import java.util.Queue;

public class TNetUrlProc implements Runnable {
	
	private static TNetUrlProc g_pNetUrl = null;
	private Thread m_Thread;
	public static Queue<String[]> mastrKakaoIDImgUrlString = new LinkedList<String[]>();
	
	/**
	 * Lazy singleton; the first call also starts the worker thread through the constructor.
	 */
	public static synchronized TNetUrlProc GetInstance()
	{
		if(g_pNetUrl == null)
			g_pNetUrl = new TNetUrlProc();
		return g_pNetUrl;
	}
	
	public TNetUrlProc()
	{
		open();
	}
	
	public void open()
	{
		if (m_Thread == null) 
		{
			m_Thread = new Thread(this);	
			m_Thread.start();
		}
	}
	
	public void close() 
	{
		m_Thread = null;
    }
	
	public void Push(String strID, String strUrl){
		String[]  astrData	= {strID,strUrl};
		synchronized(mastrKakaoIDImgUrlString)
		{
			mastrKakaoIDImgUrlString.offer(astrData);
			mastrKakaoIDImgUrlString.notify();
		}
	}
	
	@Override
	public void run()
	{
		try
		{
			// The loop ends only when close clears m_Thread. Any exception from the save call also
			// ends the thread through the finally block.
			while (m_Thread != null) 
			{
				Thread.sleep(10);
				String[] pszString = null;
				synchronized(mastrKakaoIDImgUrlString)
				{
					while(true)
					{
						if(!mastrKakaoIDImgUrlString.isEmpty())
						{
							pszString = mastrKakaoIDImgUrlString.poll();
							// This runs inside the synchronized block, so Push blocks until the
							// save returns.
							KakaoManager.KakaoSaveImg(pszString[0],pszString[1]);
							break;					
						}
						else
						{
							try 
				            {
								mastrKakaoIDImgUrlString.wait();
				            } 
				            catch(InterruptedException e) {}
						}
					}
				}
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        	try {close(); } catch (Exception es1){}
        }
	}

}
