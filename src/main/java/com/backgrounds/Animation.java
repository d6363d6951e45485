/*
 * Gives the engine a fresh Surface backed by a SurfaceTexture each time the GL surface is created
 * or resized, then latches the newest image on every draw. The texture and surface are static, so
 * all renderers share one pair, and attach always frees the old pair before making the next.
 */
package com.backgrounds;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.raldanex.lib.GameBridge;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** The game view: the engine draws into a SurfaceTexture that this view's renderer hands it. */
public class Animation extends GLSurfaceView {

	public Animation(Context context) {
		super(context);
		setRenderer(new Renderer());
	}

	public static class Renderer implements GLSurfaceView.Renderer {

		static SurfaceTexture texture;
		static Surface surface;

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// Width 0 here; GLSurfaceView then calls onSurfaceChanged, which attaches again with
			// the real width.
			attach(0);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			attach(width);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			// The null check keeps drawing harmless after releaseSurfaceTexture has cleared the
			// pair.
			if (texture != null)
				texture.updateTexImage();
		}

		private static void attach(int width) {
			// Without this, every resize would leave the previous Surface and SurfaceTexture
			// alive.
			releaseSurfaceTexture();
			int[] name = new int[1];
			GLES20.glGenTextures(1, name, 0);
			texture = new SurfaceTexture(name[0]);
			surface = new Surface(texture);
			GameBridge.e(surface, width, texture);
		}

		public static void releaseSurfaceTexture() {
			// Both fields are set and cleared together, so checking surface covers texture and
			// makes repeat calls do nothing.
			if (surface == null)
				return;
			surface.release();
			texture.release();
			surface = null;
			texture = null;
		}
	}
}
