/*
 * Maps world units onto the whole surface: the viewport takes the pixel size held in GLGraphics,
 * the projection becomes an orthographic box from (0,0) to the frustum size, and model-view is
 * reset.
 */
package net.syvator.android.framework.gl;

import javax.microedition.khronos.opengles.GL10;

import net.syvator.android.implementation.gl.GLGraphics;

/**
 * Shows the world from (0,0) to (frustumWidth, frustumHeight) on the whole surface.
 */
public class Camera2D {
  final GLGraphics glGraphics;
  final float frustumWidth, frustumHeight;

  public Camera2D(GLGraphics glGraphics, float frustumWidth, float frustumHeight) {
    this.glGraphics = glGraphics;
    this.frustumWidth = frustumWidth;
    this.frustumHeight = frustumHeight;
  }

  public void setViewportAndMatrices() {
    GL10 gl = glGraphics.getGL();
    // Uses the size stored by the renderer's onSurfaceChanged, so call this after that has run.
    gl.glViewport(0, 0, glGraphics.width, glGraphics.height);
    gl.glMatrixMode(GL10.GL_PROJECTION);
    gl.glLoadIdentity();
    gl.glOrthof(0, frustumWidth, 0, frustumHeight, 1, -1);
    gl.glMatrixMode(GL10.GL_MODELVIEW);
    gl.glLoadIdentity();
  }
}
