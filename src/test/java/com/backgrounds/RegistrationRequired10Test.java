/*
 * Tests GameBridge end to end under Robolectric. Each test starts the activity afresh, which
 * rewires GameBridge's statics. It then calls bridge methods and checks their effect on the game
 * view, the main-looper timer, an offscreen bitmap, audio tracks, host system files and raw
 * resources. Frames are counted by swapping the static game view for a subclass whose
 * requestRender only increments a counter. Time moves only when the paused main looper is idled.
 */
package com.backgrounds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;

import com.raldanex.lib.GameBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Robolectric supplies simulated Android classes and a main looper whose clock advances only when
 * idled.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationRequired10Test {

	private RegistrationRequired10 activity;
	/**
	 * Incremented by the view that countFrames installs.
	 */
	private int frames;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(RegistrationRequired10.class);
	}

	private void countFrames() {
		// DelayedHandler reads animationView when each message runs, so swapping it here captures
		// every later tick.
		RegistrationRequired10.animationView = new Animation(activity) {
			@Override
			public void requestRender() {
				frames++;
			}
		};
	}

	private void idle(long millis) {
		// Runs each queued message that falls due within the given window of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void startShowsGameViewAndWiresBridge() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(RegistrationRequired10.animationView, content.getChildAt(0));
		assertSame(activity, GameBridge.controller);
		assertEquals(Build.VERSION.SDK_INT, GameBridge.getState());
		// The expected path is the parent of the files directory, not the files directory stored
		// in dataPath.
		assertEquals(activity.getFilesDir().getParent(), GameBridge.getDataPath());
		assertEquals("com/raldanex/lib/GameBridge", GameBridge.getClassPath());
		GameBridge.a(); // libgame is loaded: an unbound native method would throw
	}

	@Test
	public void setStatePassesZeroOrOne() {
		GameBridge.setState(0);
		assertEquals(Animation.RENDERMODE_WHEN_DIRTY, RegistrationRequired10.animationView.getRenderMode());
		// 7 shows that any nonzero state maps to continuous mode instead of being passed through.
		GameBridge.setState(7);
		assertEquals(Animation.RENDERMODE_CONTINUOUSLY, RegistrationRequired10.animationView.getRenderMode());
		// Installed after the mode checks so they still read the real view; one request must give
		// exactly one frame.
		countFrames();
		GameBridge.requestRender();
		assertEquals(1, frames);
	}

	@Test
	public void surfaceIsHandedToEngineAndReleased() {
		// The renderer is called directly, outside any GL thread; a width of 320 must create the
		// pair.
		Animation.Renderer renderer = new Animation.Renderer();
		renderer.onSurfaceChanged(null, 320, 240);
		renderer.onDrawFrame(null);
		assertNotNull(Animation.Renderer.surface);
		assertNotNull(Animation.Renderer.texture);
		GameBridge.tickAnimation();
		assertNull(Animation.Renderer.surface);
		assertNull(Animation.Renderer.texture);
		// A second release with both fields already null must not throw.
		GameBridge.tickAnimation();
	}

	@Test
	public void timerTicksOnceAfterDelayAndCanBeCancelled() {
		countFrames();
		GameBridge.advanceTimer(100);
		// Replaces the 100 ms tick. Nothing runs by 49 ms, and one frame runs by 149 ms, so the
		// 100 ms message was removed.
		GameBridge.advanceTimer(50);
		idle(49);
		assertEquals(0, frames);
		idle(100);
		assertEquals(1, frames);
		GameBridge.advanceTimer(10);
		// startTimer is expected to drop the pending 10 ms tick, so the count stays at 1.
		GameBridge.startTimer();
		idle(100);
		assertEquals(1, frames);
		GameBridge.sendDelayedMessage(1, 5);
		// idle(0) runs only messages already due, so the second frame must come from a message due
		// now.
		idle(0);
		assertEquals(2, frames);
	}

	@Test
	public void offscreenDrawingLandsOnBitmap() throws Exception {
		// getCanvas is reached by reflection, and both calls must return the same Canvas.
		Method getCanvas = GameBridge.class.getDeclaredMethod("getCanvas");
		getCanvas.setAccessible(true);
		Canvas canvas = (Canvas) getCanvas.invoke(null);
		assertSame(canvas, getCanvas.invoke(null));
		Bitmap bitmap = GameBridge.getBitmap();
		GameBridge.bindCanvasBitmap();
		canvas.drawPaint(GameBridge.createPaint());
		// The top byte of the ARGB pixel is alpha. 0xFF shows the paint landed opaque on the bound
		// bitmap.
		assertEquals(0xFF, bitmap.getPixel(0, 0) >>> 24);
	}

	@Test
	public void audioPlaysEngineBufferThroughOneTrack() throws Exception {
		List<AudioTrack> tracks = new ArrayList<>();
		List<AudioFormat> formats = new ArrayList<>();
		// The listener fires on writes, so formats.get(0) exists only after playBuffer.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			tracks.add(track);
			formats.add(format);
		});
		ShadowAudioTrack.setMinBufferSize(4096);
		// The minimum of 4096 beats the requested 100, so 4096 comes back.
		assertEquals(4096, GameBridge.mixAudio(22050, 1, 8, 100));
		Field buffer = GameBridge.class.getDeclaredField("buffer");
		buffer.setAccessible(true);
		// Injects a 6-byte buffer; playBuffer(4) must write and report 4 of its bytes.
		buffer.set(null, new byte[6]);
		GameBridge.startAudio();
		assertEquals(4, GameBridge.playBuffer(4));
		assertEquals(22050, formats.get(0).getSampleRate());
		assertEquals(1, formats.get(0).getChannelCount());
		assertEquals(AudioFormat.ENCODING_PCM_8BIT, formats.get(0).getEncoding());
		AudioTrack track = tracks.get(0);
		GameBridge.pauseAudio();
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, track.getPlayState());
		GameBridge.resumeAudio();
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
		GameBridge.releaseAudio();
		// Released tracks report STATE_UNINITIALIZED.
		assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());

		// The requested 8192 is at least the 4096 minimum, so it is kept; this second track's
		// format is formats.get(1).
		assertEquals(8192, GameBridge.mixAudio(44100, 2, 16, 8192));
		GameBridge.startAudio();
		GameBridge.playBuffer(4);
		assertEquals(2, formats.get(1).getChannelCount());
		assertEquals(AudioFormat.ENCODING_PCM_16BIT, formats.get(1).getEncoding());
	}

	@Test
	public void deviceInfoFromSystemFiles() throws Exception {
		String present = new String(Files.readAllBytes(Paths.get("/sys/devices/system/cpu/present"))).trim();
		// For "0-7" this gives 7 and an expected count of 8. A lone "0" has no dash, so
		// substring(0) gives 0 and a count of 1.
		int lastCpu = Integer.parseInt(present.substring(present.lastIndexOf('-') + 1));
		assertEquals(Integer.toString(lastCpu + 1), GameBridge.getCPUCount());
		Matcher hardware = Pattern.compile("Hardware\\s*:(.*)").matcher(new String(Files.readAllBytes(Paths.get("/proc/cpuinfo"))));
		// A missing Hardware line means an empty string is expected.
		assertEquals(hardware.find() ? hardware.group(1).trim() : "", GameBridge.getHardwareInfo());
		assertTrue(GameBridge.getTotalMemory().matches("\\d+ kB"));
	}

	@Test
	public void displayAndInputInfo() {
		assertEquals(32, GameBridge.GetBitsPerPixel(activity));
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, GameBridge.GetScreenHRes(activity));
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels, GameBridge.GetScreenVRes(activity));
		// The qualifiers apply only to activities created afterwards, hence the rebuild.
		RuntimeEnvironment.setQualifiers("qwerty-nonav");
		activity = Robolectric.setupActivity(RegistrationRequired10.class);
		assertEquals(Configuration.KEYBOARD_QWERTY, GameBridge.GetKeyboardType(activity));
		// Changes the live configuration directly, since no qualifier is used for this value.
		activity.getResources().getConfiguration().hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_YES;
		assertEquals(Configuration.HARDKEYBOARDHIDDEN_YES, GameBridge.HardKeyboardHidden(activity));
		assertFalse(GameBridge.HasTrackBall(activity));
		RuntimeEnvironment.setQualifiers("trackball");
		activity = Robolectric.setupActivity(RegistrationRequired10.class);
		assertTrue(GameBridge.HasTrackBall(activity));
	}

	@Test
	public void configFilesAreListedRawResources() throws Exception {
		AssetFileDescriptor descriptor = GameBridge.GetAssetFileDescriptor(activity, "mm.cfg");
		// Reading -1 at once shows mm.cfg resolves to an empty resource.
		assertEquals(-1, descriptor.createInputStream().read());
		descriptor.close();
		// Names outside the known config files must give null.
		assertNull(GameBridge.GetAssetFileDescriptor(activity, "ss.sgn"));
		assertNull(GameBridge.GetAssetFileDescriptor(activity, "game.cfg"));
	}
}
