/*
 * A circle-bounded object that adds a velocity, starting at rest, and a fixed downward
 * acceleration of (0, -9).
 */
package net.syvator.android.framework.gl;

import net.syvator.android.framework.math.Vector2D;

public class DynamicGameObject extends GameObject {
  
  public Vector2D velocity;
  public final Vector2D accel;
  
  public DynamicGameObject(float x, float y, float radius)  {
    super(x, y, radius);
    velocity = new Vector2D(0,0);
    accel = new Vector2D(0,-9); //constant accel
  }
  
}
