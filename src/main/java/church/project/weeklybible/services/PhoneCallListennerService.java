/*
 * Pauses the media player held in PopupShowMedia while a phone call rings or is active, and
 * resumes it when the call ends. Each start captures the current player through a weak reference,
 * builds a PhoneStateListener around it and registers it for call-state changes. onDestroy
 * unregisters the listener.
 */
package church.project.weeklybible.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import church.project.weeklybible.app.lecture.PopupShowMedia;

import java.lang.ref.WeakReference;

public class PhoneCallListennerService extends Service {

	public static final String SERVICE_ACTION = "church.project.hymns.service.action.PHONE_CALL_LISTENNER";
	TelephonyManager mgr;
	PhoneStateListener phoneStateListener;
	/**
	 * A weak reference, so holding it here does not keep the player alive.
	 */
	WeakReference<MediaPlayer> mediaReference;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("android", "PhoneCall Service onCreate ...");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("android", "PhoneCall Service startCommand ...");

		// The static player is read at start time, so a player created later is not seen until the
		// service is started again.
		mediaReference = new WeakReference<MediaPlayer>(PopupShowMedia.mp);
		// A listener from an earlier start is unregistered before it is replaced.
		if (mgr != null && phoneStateListener != null) {
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}

		phoneStateListener = new PhoneStateListener() {
			// The player is taken once, when the listener is created. It is null if no player
			// existed or it had already been collected.
			MediaPlayer mp = mediaReference.get();
			// Set when a call paused the player, so only such a pause is resumed on idle.
			boolean isPausedByCall = false;

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				if (state == TelephonyManager.CALL_STATE_RINGING) {
					if (mp != null) {
						if (mp.isPlaying()) {
							mp.pause();
							isPausedByCall = true;
						}
					}
				} else if (state == TelephonyManager.CALL_STATE_IDLE) {
					// Idle also arrives right after listen() registers; a player the user paused
					// stays paused.
					if (mp != null && isPausedByCall) {
						mp.start();
						isPausedByCall = false;
					}
				} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
					// Offhook covers answered and outgoing calls, which pause the player the same
					// way as ringing does.
					if (mp != null) {
						if (mp.isPlaying()) {
							mp.pause();
							isPausedByCall = true;
						}
					}
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		};

		mgr = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
		if (mgr != null) {
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

		// The return value, and so the restart behaviour, are the base Service defaults.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("android", "PhoneCall Service Destroy ...");

		// Fetches the manager again and unregisters the listener so that no call-state callback
		// reaches the destroyed service.
		mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (mgr != null) {
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

}
