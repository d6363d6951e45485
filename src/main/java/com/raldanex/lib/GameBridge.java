/*
 * Java half of the native "game" library. It loads the library, declares the native entry points,
 * and exposes static methods for native code to call back into: canvas and bitmap helpers, render
 * and timer control, audio, and device queries. All state is static and shared, including the
 * audio engine, the lazily made canvas and bitmap, and the controller and timer fields. The
 * controller and timer fields are never assigned in this file, so they must be set before
 * setState, advanceTimer or startTimer run.
 */
package com.raldanex.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.backgrounds.Animation;
import com.backgrounds.AudioEngine;
import com.backgrounds.RegistrationRequired10;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class GameBridge {

	/**
	 * Created when the class loads and shared by every audio method below, so pause, resume and
	 * release all act on this one engine.
	 */
	private static AudioEngine audioEngine = new AudioEngine();
	/**
	 * Passed as the sample source to audioEngine.play by playBuffer.
	 */
	private static byte[] buffer = null;
	/**
	 * Created on first use by getCanvas and reused after that.
	 */
	private static Canvas canvas = null;
	/**
	 * Created on first use by getBitmap and reused after that.
	 */
	private static Bitmap bitmap = null;
	
	public static String dataDir;
	public static RegistrationRequired10.DelayedHandler timer = null;
	public static RegistrationRequired10 controller;
	private static final String TAG = "funnygame";
	public static int counter;	

	static {
		// Runs before any static member is used, so the native methods below are linked by the
		// time they can be called; Android resolves "game" to libgame.so.
		System.loadLibrary("game");
	}

	/**
	 * JNI binds each native declaration to a function in the loaded library, and a missing symbol
	 * shows up as UnsatisfiedLinkError on its first call.
	 */
	public native static void e(Surface surface, int width, SurfaceTexture texture);

	public native static void a();

	public native static void j();

	public native static void b();

	public native static void i(Context context, int width, int height, float xCoord, float yCoord, float pressure);

	public native static void w();

	public native static void o();

	public native static void h();

	public native static void p();

	public native static void m(int xCoord, int keyEvent, int keyId, int keyFlag, int xCampos);

	/**
	 * Starts with no bitmap attached; one is bound only through bindCanvasBitmap.
	 */
	private static Canvas getCanvas() {
		if (canvas == null) {
			canvas = new Canvas();
		}
		return canvas;
	}

	public static Paint createPaint() {
		return new Paint();
	}

	/**
	 * Makes a 1x1 ALPHA_8 bitmap once, and later calls return that same object.
	 */
	public static Bitmap getBitmap() {
		if(bitmap == null)
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
		return bitmap;
	}

	/**
	 * Reads the canvas field directly rather than through getCanvas, so getCanvas (and getBitmap)
	 * must run first.
	 */
	public static void bindCanvasBitmap() {
		canvas.setBitmap(bitmap);
	}
	
	public static void requestRender() {
		RegistrationRequired10.animationView.requestRender();
	}
	
	public static void tickAnimation() {
		Animation.Renderer.releaseSurfaceTexture();
	}
	
	/**
	 * Does nothing, because everything the class uses is static.
	 */
	public GameBridge(Context context, int sdkVersion, int appId, int versionCode) {		
		
	}

	/**
	 * A state of 0 picks redraw-on-request; any other value, for example 1, picks continuous
	 * rendering.
	 */
	public static void setState(int state) {
		if(state == 0)
			controller.initGameView(Animation.RENDERMODE_WHEN_DIRTY);
		else
			controller.initGameView(Animation.RENDERMODE_CONTINUOUSLY);
	}
	
	public static String getClassPath() {
		// Gives the JNI form of the class name, "com/raldanex/lib/GameBridge", which is the form
		// FindClass expects.
		return GameBridge.class.getName().replace('.', '/');
	}

	public static String getDataPath() {
		// String.replace removes every "/files", so "/data/data/pkg/files" becomes
		// "/data/data/pkg".
		return RegistrationRequired10.dataPath.replace("/files", "");
	}

	/**
	 * Returns the SDK version held by RegistrationRequired10, not a game state.
	 */
	public static int getState() {
		return RegistrationRequired10.sdkVersion;
	}

	public static void advanceTimer(long delay) {
		timer.advanceTimer(delay);
	}

	public static void startTimer() {
		timer.cancelPending();
	}

	public static void sendDelayedMessage(int flag, int what) {
		// Posts an empty message whose code is what; with a delay of 0 it is handled on the
		// handler's next loop turn.
		RegistrationRequired10.messageHandler.sendEmptyMessageDelayed(what, 0);
	}

	public static int mixAudio(int rate, int channels, int bits, int size) {
		return audioEngine.mix(rate, channels, bits, size);
	}

	public static int playBuffer(int length) {
		return audioEngine.play(length, buffer);
	}

	public static void startAudio() {
		audioEngine.start();
	}
	
	public static void pauseAudio() {
		audioEngine.pause();
	}

	public static void releaseAudio() {
		audioEngine.release();
	}

	public static void resumeAudio() {
		audioEngine.resume();
	}

	/**
	 * Takes a single read of at most 1024 bytes and returns "" if the file can't be opened or
	 * read. For "0-3\n", pos is 1, so "3" is parsed and "4" is returned.
	 */
	public static String getCPUCount() {        
        FileInputStream fs;
        String result = "";
        try{
            fs = new FileInputStream("/sys/devices/system/cpu/present");
            byte[] buffer=new byte[1024];
            int len=fs.read(buffer,0,1024);

            // the file reads like "0-7": the number after '-' plus one is the core count
            String content=(len>0?new String(buffer,0,len):"");
            int pos=content.indexOf("-");

            // When the file holds only "0" there is no '-', so pos is -1, the whole content is
            // parsed and the result is 1.
            String cnt=content.substring(pos+1).trim();
            int cpus = Integer.parseInt(cnt);
            cpus++;        
            result = Integer.toString(cpus);
            fs.close();
        } catch(FileNotFoundException e){    
        } catch(IOException ie){
        }
        return result;
    }

	public static String getHardwareInfo() {        
        FileInputStream fs;
        String result = "";
        try{
            fs = new FileInputStream("/proc/cpuinfo");
            byte[] buffer=new byte[1024];
            // The whole file is searched: on multi-core devices "Hardware" follows every processor.
            StringBuilder sb=new StringBuilder();
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while((len=fs.read(buffer,0,1024))>0)
                sb.append(new String(buffer,0,len));

            String content=sb.toString();
            int pos=content.indexOf("Hardware");

            if(pos>=0)
            {
                pos=content.indexOf(':',pos);
                if(pos>=0)
                {
                    // Takes the text between the first ':' after "Hardware" and the end of that
                    // line, trimmed.
                    result = content.substring(pos+1,content.indexOf('\n',pos+1)).trim();
                }
            }
            fs.close();
        } catch(FileNotFoundException e){    
        } catch(IOException ie){
        }
        return result;
    }

	public static String getTotalMemory() {        
        FileInputStream fs;
        String result = "";
        try{
            fs = new FileInputStream("/proc/meminfo");
            byte[] buffer=new byte[1024];
            // Reads only the first 1024 bytes, which is enough because MemTotal is the first line
            // of /proc/meminfo.
            int len=fs.read(buffer,0,1024);

            String content=(len>0?new String(buffer,0,len):"");
            int pos=content.indexOf("MemTotal");

            if(pos>=0)
            {
                pos=content.indexOf(':',pos);
                if(pos>=0)
                {
                    // Keeps the unit, so a result looks like "3882876 kB".
                    result = content.substring(pos+1,content.indexOf('\n',pos+1)).trim();
                }
            }
            fs.close();
        } catch(FileNotFoundException e){    
        } catch(IOException ie){
        }
        return result;
    }	
	
	public static int GetBitsPerPixel(Context context){	
		Display d = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		PixelFormat pixelformat = new PixelFormat();
		// Fills pixelformat with details of the display's format; RGBA_8888, for example, gives 32
		// bits per pixel.
		PixelFormat.getPixelFormatInfo(d.getPixelFormat(), pixelformat);
		return pixelformat.bitsPerPixel;		
	}
	
	public static int GetKeyboardType(Context context){
		Configuration config = context.getResources().getConfiguration();
		// Returns a Configuration.KEYBOARD_* constant such as KEYBOARD_QWERTY.
		return config.keyboard;
	}	
	
	public static int GetScreenHRes(Context context){			
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);		
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics reports the area available to the app, which can be smaller than the physical
		// panel because some system decorations are left out.
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	public static int GetScreenVRes(Context context){					
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);		
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	
	public static int HardKeyboardHidden(Context context){		
		Configuration config = context.getResources().getConfiguration();
		return config.hardKeyboardHidden;
	}
	
	public static boolean HasTrackBall(Context context){
		Configuration config = context.getResources().getConfiguration();
		int navigation = config.navigation;
		// True only for trackball navigation; d-pad or wheel navigation gives false.
		return (navigation == Configuration.NAVIGATION_TRACKBALL);
	}

	public static AssetFileDescriptor GetAssetFileDescriptor(Context context, String fileName) {
		AssetFileDescriptor descriptor = null;
		try {
			// Only these six names are looked up; any other name returns null.
			if (fileName.equals("mm.cfg") || fileName.equals("mms.cfg") || fileName.equals("oem.cfg")
					|| fileName.equals("ss.cfg") || fileName.equals("ss.sgn") || fileName.equals("oemlayout")) {
				// Dots are replaced because raw resource names can't contain them, so "mm.cfg" is
				// opened as raw/mm_cfg.
				Uri uri = Uri.parse("android.resource://com.example.funnygame/raw/" + fileName.replace('.', '_'));
				descriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
			}
		} catch (FileNotFoundException e) {
		}
		// Null if the name isn't listed or the resource doesn't exist, since FileNotFoundException
		// is swallowed.
		return descriptor;
	}
}
