/*
 * An axis-aligned rectangle given by its lower-left corner plus a width and height, all set at
 * construction.
 */
package net.syvator.android.framework.math;

public class Rectangle {
  public final Vector2D lowerLeft;     //location of lower left corner
  public float width, height;
  
  public Rectangle(float x, float y, float width, float height) {    
    this.lowerLeft = new Vector2D(x, y);    
    this.width = width;
    this.height = height;
  }
}
