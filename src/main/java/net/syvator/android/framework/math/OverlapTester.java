/*
 * Compares the squared distance of the centres with the squared radius sum, so no square root is
 * needed.
 */
package net.syvator.android.framework.math;

public class OverlapTester {

  /**
   * Circles that only touch count as overlapping.
   */
  public static boolean overlapCircles(Circle c1, Circle c2) {
    float dx = c1.center.x - c2.center.x;
    float dy = c1.center.y - c2.center.y;
    float radiusSum = c1.radius + c2.radius;
    return dx * dx + dy * dy <= radiusSum * radiusSum;
  }
}
