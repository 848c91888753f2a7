/*
 * Batches textured quads of one texture: beginBatch binds it and resets the counters, each
 * drawSprite appends four rotated corners to a float array, and endBatch copies that array into a
 * direct buffer and draws every quad with one indexed call. The index buffer is built once and
 * reused by every batch; more than maxSprites sprites in one batch overrun the vertex array.
 */
package net.syvator.android.framework.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import net.syvator.android.implementation.gl.GLGraphics;

/**
 * Collects up to maxSprites textured quads of one texture and draws them in one call. Each vertex
 * is x, y, u, v; a negative width or height mirrors the region.
 */
public class SpriteBatcher {
  final GLGraphics glGraphics;
  final float[] verticesBuffer;
  final FloatBuffer vertices;
  final ShortBuffer indices;
  int bufferIndex;
  int numSprites;

  public SpriteBatcher(GLGraphics glGraphics, int maxSprites) {
    this.glGraphics = glGraphics;
    // Four vertices of four floats (x, y, u, v) per sprite.
    this.verticesBuffer = new float[maxSprites * 4 * 4];
    // GL reads client arrays from direct buffers in native byte order, at four bytes per float.
    this.vertices = ByteBuffer.allocateDirect(verticesBuffer.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    this.indices = ByteBuffer.allocateDirect(maxSprites * 6 * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
    for (int i = 0; i < maxSprites * 4; i += 4) {
      // Two triangles per quad, corners 0,1,2 and 2,3,0; the second sprite gets 4,5,6,6,7,4.
      indices.put(new short[] { (short) i, (short) (i + 1), (short) (i + 2), (short) (i + 2), (short) (i + 3), (short) i });
    }
    // Flip sets the limit to the indices written and rewinds, so GL reads from the start.
    indices.flip();
  }

  public void beginBatch(Texture texture) {
    texture.bind();
    numSprites = 0;
    bufferIndex = 0;
  }

  public void endBatch() {
    GL10 gl = glGraphics.getGL();
    vertices.clear();
    vertices.put(verticesBuffer, 0, bufferIndex);
    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    vertices.position(0);
    // A stride of 16 bytes steps one whole vertex; positions start at float 0 and texture
    // coordinates at float 2.
    gl.glVertexPointer(2, GL10.GL_FLOAT, 16, vertices);
    vertices.position(2);
    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 16, vertices);
    // Six indices per sprite, so an empty batch draws nothing.
    gl.glDrawElements(GL10.GL_TRIANGLES, numSprites * 6, GL10.GL_UNSIGNED_SHORT, indices);
    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
  }

  public void drawSprite(float x, float y, float width, float height, TextureRegion region) {
    drawSprite(x, y, width, height, 0, region);
  }

  /**
   * The quad is turned by angle degrees, counterclockwise, about its centre (x, y).
   */
  public void drawSprite(float x, float y, float width, float height, float angle, TextureRegion region) {
    float halfWidth = width / 2;
    float halfHeight = height / 2;
    float cos = (float) Math.cos(Math.toRadians(angle));
    float sin = (float) Math.sin(Math.toRadians(angle));
    // Bottom corners take v2 because v grows downward from the texture's top-left.
    addVertex(x, y, -halfWidth, -halfHeight, cos, sin, region.u1, region.v2);
    addVertex(x, y, halfWidth, -halfHeight, cos, sin, region.u2, region.v2);
    addVertex(x, y, halfWidth, halfHeight, cos, sin, region.u2, region.v1);
    addVertex(x, y, -halfWidth, halfHeight, cos, sin, region.u1, region.v1);
    numSprites++;
  }

  private void addVertex(float x, float y, float dx, float dy, float cos, float sin, float u, float v) {
    // Rotates the offset, then adds the centre: at 90 degrees cos is 0 and sin is 1, so the corner
    // (-hw, -hh) lands at (x + hh, y - hw).
    verticesBuffer[bufferIndex++] = x + dx * cos - dy * sin;
    verticesBuffer[bufferIndex++] = y + dx * sin + dy * cos;
    verticesBuffer[bufferIndex++] = u;
    verticesBuffer[bufferIndex++] = v;
  }
}
