/*
 * Checks Vector2D arithmetic and the circle overlap test with hand-worked numbers.
 */
package net.syvator.android.framework.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathTest {

  @Test
  public void vectorOperationsChangeTheVectorAndChain() {
    // (4, 6) - (1, 2) = (3, 4), of length 5.
    Vector2D v = new Vector2D(4, 6).sub(new Vector2D(1, 2));
    assertEquals(5, v.len(), 0);

    Vector2D normal = v.cpy().nor();
    assertEquals(0.6f, normal.x, 1e-6f);
    assertEquals(0.8f, normal.y, 1e-6f);
    assertEquals(3, v.x, 0);
    // 3 * 0.6 + 4 * 0.8 = 5, and v itself is unchanged by cpy().nor().
    assertEquals(5, Vector2D.dotProduct(v, normal), 1e-5f);

    // (3, 4) * 2 = (6, 8), then + (1, -1) = (7, 7), then + (0.5, 0.5).
    v.mul(2).add(1, -1).add(new Vector2D(0.5f, 0.5f));
    assertEquals(7.5f, v.x, 0);
    assertEquals(7.5f, v.y, 0);

    Vector2D zero = new Vector2D(0, 0).nor();
    assertEquals(0, zero.x, 0);
    assertEquals(0, zero.y, 0);
  }

  @Test
  public void circlesOverlapUpToTouching() {
    assertTrue(OverlapTester.overlapCircles(new Circle(0, 0, 0.5f), new Circle(1, 0, 0.5f)));
    // Centre distance squared is 0.64 + 0.49 = 1.13, above the radius sum squared of 1; the first
    // pair sits exactly at 1.
    assertFalse(OverlapTester.overlapCircles(new Circle(0, 0, 0.5f), new Circle(0.8f, 0.7f, 0.5f)));
  }
}
