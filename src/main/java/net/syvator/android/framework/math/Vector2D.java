package net.syvator.android.framework.math;

/**
 * A mutable 2D vector; each operation changes this vector and returns it, so calls chain. Use
 * cpy() first to keep the original.
 */
public class Vector2D {
  public float x, y;

  public Vector2D(float x, float y) {
    this.x = x;
    this.y = y;
  }

  /**
   * A new vector, so changing it leaves this one alone.
   */
  public Vector2D cpy() {
    return new Vector2D(x, y);
  }

  public Vector2D set(float x, float y) {
    this.x = x;
    this.y = y;
    return this;
  }

  public Vector2D add(float x, float y) {
    this.x += x;
    this.y += y;
    return this;
  }

  public Vector2D add(Vector2D other) {
    return add(other.x, other.y);
  }

  public Vector2D sub(Vector2D other) {
    // Adds the negation: (4, 6).sub((1, 2)) gives (3, 4).
    return add(-other.x, -other.y);
  }

  public Vector2D mul(float scalar) {
    x *= scalar;
    y *= scalar;
    return this;
  }

  public float len() {
    return (float) Math.sqrt(x * x + y * y);
  }

  /**
   * Scales to length 1; a zero vector has no direction and stays zero.
   */
  public Vector2D nor() {
    float len = len();
    if (len != 0) {
      x /= len;
      y /= len;
    }
    return this;
  }

  /**
   * Changes neither vector. With b of length 1, the result is a's length along b.
   */
  public static float dotProduct(Vector2D a, Vector2D b) {
    return a.x * b.x + a.y * b.y;
  }
}
