/*
 * Loads an asset image into a new GL texture when constructed and binds it on demand; both go
 * through the renderer's current GL, so a texture is made after onSurfaceCreated has stored it.
 */
package net.syvator.android.framework.gl;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import net.syvator.android.soccerlivewallpaper.SoccerLiveWallpaperRenderer;

/**
 * An asset image loaded into a GL texture of the renderer's current GL.
 */
public class Texture {
  final SoccerLiveWallpaperRenderer game;
  int textureId;
  public int width, height;

  public Texture(SoccerLiveWallpaperRenderer game, String fileName) {
    this.game = game;
    GL10 gl = game.getGLGraphics().getGL();
    int[] textureIds = new int[1];
    gl.glGenTextures(1, textureIds, 0);
    textureId = textureIds[0];
    try {
      InputStream in = game.getFileIO().readAsset(fileName);
      Bitmap bitmap = BitmapFactory.decodeStream(in);
      in.close();
      width = bitmap.getWidth();
      height = bitmap.getHeight();
      // Binds to upload the pixels and set linear filtering, then unbinds so later GL calls don't
      // change this texture.
      gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
      gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
      // The pixels now live in GL, so the bitmap's memory is freed.
      bitmap.recycle();
    } catch (IOException e) {
      // A failed read becomes an unchecked error naming the file.
      throw new RuntimeException("Couldn't load texture '" + fileName + "'", e);
    }
  }

  public void bind() {
    game.getGLGraphics().getGL().glBindTexture(GL10.GL_TEXTURE_2D, textureId);
  }
}
