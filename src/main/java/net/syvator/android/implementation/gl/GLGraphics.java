package net.syvator.android.implementation.gl;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL of the current surface and the surface's size in pixels, set by the renderer.
 */
public class GLGraphics {
  /**
   * Null until onSurfaceCreated. Width and height stay 0 until onSurfaceChanged.
   */
  public GL10 gl;
  public int width, height;

  public GL10 getGL() {
    return gl;
  }
}
