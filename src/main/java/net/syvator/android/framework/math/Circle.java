/*
 * A circle whose center can be moved in place though the field is final.
 */
package net.syvator.android.framework.math;

public class Circle {
  public final Vector2D center;
  public float radius;

  public Circle(float x, float y, float radius) {
    this.center = new Vector2D(x, y);
    this.radius = radius;
  }
}
