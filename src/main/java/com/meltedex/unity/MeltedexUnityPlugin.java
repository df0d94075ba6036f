/*
 * Bridges Unity script calls to the Meltedex worker. Unity obtains the plugin through instance(),
 * which also captures the current Unity activity, and each later call posts its work to that
 * activity's UI thread. init starts the worker and registers a listener that sends each tournament
 * status change back to the Unity object MeltedexManager as the text "true" or "false". Of the
 * lifecycle hooks, only onResume does any work: it triggers a background status refresh.
 */
package com.meltedex.unity;

import android.app.Activity;
import android.util.Log;

import com.meltedex.worker.Meltedex;
import com.meltedex.worker.TournamentStatusListener;
import com.unity3d.player.UnityPlayer;

public class MeltedexUnityPlugin 
{
	private static MeltedexUnityPlugin _instance = null;

	private static Activity s_activity; 

	private static final String TAG = "MeltedexUnityPlugin";
	
    /**
     * Lazily creates the one plugin and captures UnityPlayer.currentActivity at that moment. Every
     * method below dereferences s_activity, so instance() must be called first.
     */
    public static Object instance() {
        if (_instance == null) {
            _instance = new MeltedexUnityPlugin();
            s_activity = UnityPlayer.currentActivity;
        }
        return _instance;
    }
	
	boolean isTournament = false;
	
	  /**
	   * A failure to reach Unity is caught and logged with the target object, method and payload,
	   * so it never propagates back into the caller.
	   */
	  private void UnitySendMessage(String go, String m, String p) {
		    try {
		      UnityPlayer.UnitySendMessage(go, m, p);
		    } catch (Exception e) {
		      Log.i(TAG, "UnitySendMessage error: " + e.getMessage());
		      Log.i(TAG, "UnitySendMessage: " + go + ", " + m + ", " + p);
		    }
		  }

	public void onDestroy()
	{
		s_activity.runOnUiThread( (new Runnable()
        {
            @Override
            public void run()
            {
            }
        }));		
	}
	public void onStart()
	{
		s_activity.runOnUiThread( (new Runnable()
        {
            @Override
            public void run()
            {
            }
        }));		
	}
	public void onPause()
	{
		s_activity.runOnUiThread( (new Runnable()
        {
            @Override
            public void run()
            {
            }
        }));		
	}
	public void onResume()
	{
		s_activity.runOnUiThread(  (new Runnable() {
		        @Override
				public void run() {
		        	Meltedex.onResume();
				}
			}));
	}
	
	public void onStop()
	{
		s_activity.runOnUiThread( (new Runnable()
        {
            @Override
            public void run()
            {
            }
        }));		
	}
	
	/**
	 * Runs on the calling thread and reads through the worker's instance, so Meltedex.init must
	 * already have completed.
	 */
	public boolean IsTournamentLive()
	{
		return Meltedex.isTournamentThere();
	}
	
	public void init(final String appID, final String secret)
	{
		s_activity.runOnUiThread(  (new Runnable() {
	        @Override
			public void run() {
	        	Log.d(TAG, "Meltedex INIT " );
	        	Meltedex.init(appID, secret, s_activity);
	        	// The listener is set in the same runnable right after init, because it is stored
	        	// on the instance that init creates.
	        	Meltedex.setMeltedexTournamentInterface(new TournamentStatusListener()
	        	{
	        		@Override
					public void tournamentStatusChanged(boolean tournament)
					{
	        			Log.d(TAG, "TournamentStatusChanged " + tournament );
	        			UnitySendMessage("MeltedexManager", "TournamentStatusChanged", String.valueOf(tournament));
					}
	        	});
			}
		}));
	}	
	
	
	public void postScore(final String score)
	{
		s_activity.runOnUiThread( (new Runnable() {
	        @Override
			public void run() {
	        	Log.d(TAG, "Score posted "+  score);
            	Meltedex.postScore(score);
			}
		}));		
	}
	
	public void showTournaments()
	{
		s_activity.runOnUiThread(  (new Runnable() {
	        @Override
			public void run() {
	        	Log.d(TAG, "Show Tournaments");
            	Meltedex.clickButton();
			}
		}));		
	}

}
