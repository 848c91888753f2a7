/*
 * Owns the helpers a screen needs (asset reading, accelerometer input and GLGraphics) and passes
 * each GL callback on to the screen. onSurfaceChanged only records the surface size, for code such
 * as Camera2D to read.
 */
package net.syvator.android.soccerlivewallpaper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;

import net.syvator.android.framework.FileIO;
import net.syvator.android.framework.Input;
import net.syvator.android.framework.Screen;
import net.syvator.android.implementation.AccelerometerHandler;
import net.syvator.android.implementation.AndroidFileIO;
import net.syvator.android.implementation.gl.GLGraphics;

/**
 * Drives the AnimationScreen from the GL callbacks: the screen is made and resumed when the
 * surface is created, then updated and presented every frame with the seconds since the last one.
 */
public class SoccerLiveWallpaperRenderer implements GLSurfaceView.Renderer
{
	Context appContext;
	FileIO fileIO;
	Input input;
	GLGraphics glGraphics = new GLGraphics();
	Screen screen;
	long startTime;

	public SoccerLiveWallpaperRenderer(AssetManager assetManager, Context context)
	{
		appContext = context;
		fileIO = new AndroidFileIO(assetManager);
		input = new AccelerometerHandler(context);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		glGraphics.gl = gl;
		// The screen made on the first surface is kept; a later surface only resumes it.
		if (screen == null)
		{
			screen = new AnimationScreen(appContext, this);
		}
		screen.resume();
		// Restarting the clock keeps time spent without a surface out of the first frame's delta.
		startTime = System.nanoTime();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		glGraphics.width = width;
		glGraphics.height = height;
	}

	public void onDrawFrame(GL10 gl)
	{
		long now = System.nanoTime();
		// Nanoseconds to seconds: 16,000,000 ns gives 0.016 s.
		float deltaTime = (now - startTime) / 1000000000.0f;
		startTime = now;
		screen.update(deltaTime);
		screen.present(deltaTime);
	}

	public void release()
	{
		// No screen exists if no surface was ever created.
		if (screen != null)
		{
			screen.pause();
			screen.dispose();
		}
	}

	public Input getInput()
	{
		return input;
	}

	public GLGraphics getGLGraphics()
	{
		return glGraphics;
	}

	public FileIO getFileIO()
	{
		return fileIO;
	}
}
