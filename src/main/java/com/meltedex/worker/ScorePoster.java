/*
 * Posts game scores to the server through a background queue. enqueue stores each JSON score in a
 * lazily created queue and makes sure one worker thread is draining it. The worker adds the
 * session id, sends each score encrypted through HttpRequestSender and acts on the server's reply.
 * On failure the score goes back into the queue, the worker pauses and tries to reinitialise the
 * app before retrying. The worker reference is only changed under this object's lock, which
 * enqueue also holds.
 */
package com.meltedex.worker;

import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

class ScorePoster {
    private static ScorePoster instance;
    private Thread workerThread;
    private BlockingQueue<JSONObject> scoreQueue;
    private Meltedex app;

    /**
     * Later calls return the first instance and ignore their argument; the lock only guards the
     * first creation.
     */
    public static ScorePoster sharedInstance(Meltedex a) {
	if (instance != null) {
	    return instance;
	}
	synchronized (ScorePoster.class) {
	    if (instance == null) {
		instance = new ScorePoster(a);
	    }
	}
	return instance;
    }

    private ScorePoster(Meltedex a) {
	this.app = a;
    }

    /**
     * A null score adds nothing but still runs startWorker, which can wake or restart the worker
     * for scores already queued.
     */
    synchronized void enqueue(JSONObject data) {
	if (data != null) {
	    MeltedexLog.debug(MeltedexConstants.LOG_TAG, "score received " + data);
	    if (scoreQueue == null) {
		scoreQueue = new LinkedBlockingQueue<JSONObject>();
		MeltedexLog.debug(MeltedexConstants.LOG_TAG, "queue initialised");

	    }
	    scoreQueue.add(data);
	    MeltedexLog.debug(MeltedexConstants.LOG_TAG, "score added to queue");

	}
	startWorker();
    }

    /**
     * Both callers hold this object's lock, so two threads cannot both find no worker and start
     * two.
     */
    private void startWorker() {

	// Wake a sleeping worker so pending scores go out now that the device is online
	if (scoreQueue != null && scoreQueue.size() > 0
		&& DeviceInfo.isOnline(app.getContext()) && (workerThread != null)
		&& (Thread.State.TIMED_WAITING == workerThread.getState())) {
	    // Only the 5 and 20 second sleeps leave the worker in TIMED_WAITING; a worker blocked in
	    // take() is WAITING and is not interrupted here.
	    workerThread.interrupt();
	}

	if ((workerThread == null) && (scoreQueue != null)) {
	    workerThread = new Thread(new Runnable() {
		@Override
		public void run() {
		    JSONObject data = null;
		    do {
			try {
                            MeltedexLog.debug(MeltedexConstants.LOG_TAG, "getting from queue: " + scoreQueue);
			    if (DeviceInfo.isOnline(app.getContext())) {
				data = scoreQueue.take();
				if (data != null) {

				    String session = app.getSessionId();
				    if (session != null) {
					// This changes the queued object itself, so a score put back keeps this id
					// until the next attempt overwrites it.
					data.put("session_id", session);

					postScore(data);
				    }else{
				        Log.e(MeltedexConstants.LOG_TAG, "score will be posted in a while");

				        // The taken score is still in data, so the catch block puts it back.
				        throw new Exception("Session id null in memory.");
				    }
				}
				
			    } else {
				try {
				    MeltedexLog.debug(MeltedexConstants.LOG_TAG, "thread sleeping again");
				    // While offline the worker polls again after 5 seconds, or sooner if enqueue
				    // interrupts this sleep.
				    Thread.sleep(5000);
				} catch (InterruptedException e) {
				}
			    }
			    
			    // Cleared so that an exception early in the next pass, before take returns, does
			    // not re-add a score that was already handled.
			    data = null;
			} catch (Exception e) {
			    // Put the score back and retry later
			    MeltedexLog.debug(
				    MeltedexConstants.LOG_TAG,
				    e
					    + " Adding score back to queue: "
					    + data);
			    if (data != null) {
				scoreQueue.add(data);
			    }
			    try {
				MeltedexLog.debug(MeltedexConstants.LOG_TAG, "thread sleeping");
				Thread.sleep(20000);
			    } catch (InterruptedException x) {
				x.printStackTrace();
			    }
			    finally{
			        if (DeviceInfo
					    .isOnline(app.getContext())) {
					    try {
					    	MeltedexLog.debug(MeltedexConstants.LOG_TAG, "tester");
						// Runs after every failure while online, even when the pause was cut short
						// by an interrupt; its own errors are only logged.
						app.localInit();

					    } catch (Exception ex) {
						MeltedexLog.error(MeltedexConstants.LOG_TAG,
							ex.getMessage());
					    }
			        }
			    }
			    data = null;
			}

		    } while (scoreQueue != null && scoreQueue.size() > 0);
		    MeltedexLog.debug(MeltedexConstants.LOG_TAG,
			    "while loop finished");
		    // Because enqueue takes the same lock, it either sees this worker still set and leaves
		    // the new score to the recheck below, or sees null and starts a new worker.
		    synchronized (ScorePoster.this) {
			workerThread = null;
			// a score enqueued after the loop's last check gets a new worker
			if (scoreQueue.size() > 0) {
			    startWorker();
			}
		    }
		    MeltedexLog.debug(MeltedexConstants.LOG_TAG,
			    "thread exiting");
		}
	    });
	    workerThread.start();
	    MeltedexLog.debug(MeltedexConstants.LOG_TAG,
		    "thread started: " + workerThread);
	} else {
	    MeltedexLog.debug(MeltedexConstants.LOG_TAG,
		    "thread already running");
	}
    }

    private void postScore(JSONObject data) throws JSONException,
	    ClientProtocolException, IOException, Exception {
	String urlString = MeltedexConstants.BASE_URL + "/" + MeltedexConstants.SAVE_SCORE_PATH;

	MeltedexLog.debug(MeltedexConstants.LOG_TAG, data.toString());
	// The payload must hold a data object with user_id and application_id, or this throws
	// JSONException and the worker puts the score back.
	Map<String, String> headers = buildAuthHeaders(data.getJSONObject("data").getString("user_id"), data.getJSONObject("data")
		.getString("application_id"), app.getCookie());

	ServerCallResponse resp = HttpRequestSender
		.sendEncrypted(MeltedexConstants.IV_STRING,
			app.getAppSecret(), urlString, data, headers);
	if (resp == null) {
	    throw new RequestFailedException(MeltedexConstants.SAVE_SCORE_PATH);

	}
	String score = data.getJSONObject("data").getString("score");
	JSONObject jsonResponse = new JSONObject(resp.body);

	// A false result throws nothing, so the score is dropped after logging, except on the
	// session-expired code.
	if (!jsonResponse.getBoolean("result")) {
	    int code = jsonResponse.getInt("code");
	    String msg = null;
	    try {
		msg = jsonResponse.getString("msg");
	    } catch (Exception e) {
	    }
	    if (msg == null) {
		msg = "Score " + score + " could not be posted.";

	    }
	    if (msg != null) {
		MeltedexLog.error(MeltedexConstants.LOG_TAG, msg);
	    }
	    if (code == MeltedexConstants.CODE_TOURNAMENT_END) {
		app.showPopup();
	    } else if (code == MeltedexConstants.CODE_SESSION_EXPIRED) {
		Meltedex.handleSessionExpiredSync();
		// Runs on the worker thread; workerThread is still set, so enqueue starts nothing and the
		// loop picks the score up on its size check.
		enqueue(data);

	    }
	} else {

	    MeltedexLog.scoreSuccessfullyPosted(MeltedexConstants.LOG_TAG,
		    score);
	    try {

		// A reply without is_show_popup throws here and only skips the popup.
		boolean isShowPopup = jsonResponse
			.getBoolean("is_show_popup");
		if (isShowPopup) {
		    app.showBestScorePopup();

		}
	    } catch (JSONException e) {
		e.printStackTrace();
	    }

	}

    }

    private Map<String, String> buildAuthHeaders(String userId, String appId,
	    String cookie) {

	Map<String, String> headers = new HashMap<String, String>();
	// Example: user u1 and application a9 give the header value Basic dTE6YTk=.
	headers.put("Authorization", "Basic "
		+ Base64.encodeToString(
			(userId + ":" + appId).getBytes(), Base64.NO_WRAP));
	headers.put("Cookie", cookie);
	headers.put("Content-Type", "application/json");
	headers.put("Accept", "application/json");
	return headers;
    }
}
