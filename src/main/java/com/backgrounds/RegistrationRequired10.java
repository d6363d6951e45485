/*
 * Activity that publishes the statics the engine side reads: data path, SDK level, two main-looper
 * handlers and the game view. It builds GameBridge with the SDK level, app uid and version code,
 * then sets the game view as content. The DelayedHandler turns each timer tick into a render
 * request on that view.
 */
package com.backgrounds;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.raldanex.lib.GameBridge;

/** The app's activity: wires GameBridge to this activity and shows the game view. */
public class RegistrationRequired10 extends Activity {

	public static String dataPath;
	public static int sdkVersion;
	public static DelayedHandler messageHandler;
	public static Animation animationView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataPath = getFilesDir().getPath();
		sdkVersion = Build.VERSION.SDK_INT;
		// controller and timer are set before GameBridge is constructed.
		GameBridge.controller = this;
		GameBridge.timer = new DelayedHandler();
		messageHandler = new DelayedHandler();
		// Stays 0 if the package lookup fails.
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		new GameBridge(this, sdkVersion, getApplicationInfo().uid, versionCode);
		animationView = new Animation(this);
		setContentView(animationView);
	}

	/** Sets the game view's render mode: 0 renders when asked, 1 continuously. */
	public void initGameView(int mode) {
		// The value goes straight to setRenderMode, so it must be one of GLSurfaceView's two
		// modes.
		animationView.setRenderMode(mode);
	}

	/** The engine's frame timer: each tick, or any message sent to it, asks the game view for a frame. */
	public static class DelayedHandler extends Handler {

		public DelayedHandler() {
			// The main looper runs handleMessage on the UI thread whichever thread created the
			// handler.
			super(Looper.getMainLooper());
		}

		public void advanceTimer(long delay) {
			// Dropping the pending tick first means only the latest delay counts: 100 then 50
			// yields one tick at 50 ms.
			removeMessages(0);
			sendEmptyMessageDelayed(0, delay);
		}

		public void cancelPending() {
			// A null token removes every pending message and callback, whatever its what.
			removeCallbacksAndMessages(null);
		}

		@Override
		public void handleMessage(Message msg) {
			// The message's what is ignored; any message yields exactly one render request.
			animationView.requestRender();
		}
	}
}
