/*
 * Tests ball movement on the screen of an engine started through the service: each test places
 * balls by hand, runs one step such as an update or a collision pass, and checks positions,
 * velocities and animation timing against worked numbers.
 */
package net.syvator.android.soccerlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules that move the balls, on the screen of a started engine with no accelerometer.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimationScreenTest
{
	AnimationScreen screen;

	@Before
	public void startEngine()
	{
		screen = SoccerLiveWallpaperServiceTest.screen(SoccerLiveWallpaperServiceTest.startEngine());
	}

	private SoccerBall place(int i, float x, float y, float vx, float vy)
	{
		SoccerBall ball = screen.soccerBall[i];
		ball.position.set(x, y);
		// Keeps the bounds in step with the new position before anything reads them.
		ball.updateBounds();
		ball.velocity.set(vx, vy);
		return ball;
	}

	@Test
	public void collidingBallsPartAndSwapTheirNormalVelocities()
	{
		SoccerBall a = place(0, 5, 10, 4, 0);
		SoccerBall b = place(1, 5.8f, 10, -4, 0);
		// Only these two balls take part, so no other ball is hit.
		screen.soccerBall = new SoccerBall[] { a, b };

		screen.collisionIteration();

		// Centres 0.8 apart with radius 0.5 each overlap by 0.2; the test expects them pushed to
		// exactly touching and the velocities 4 and -4 to come out as -2 and 2.
		assertEquals(1, b.position.x - a.position.x, 1e-5f);
		assertEquals(-2, a.velocity.x, 1e-5f);
		assertEquals(2, b.velocity.x, 1e-5f);
	}

	@Test
	public void ballsBounceOffTheWallsAndTheFloor()
	{
		float radius = 0.5f;
		SoccerBall ball = place(0, AnimationScreen.X_BORDER + radius + 0.01f, 10, -5, 2);
		ball.update(0.01f);
		// A step of 0.01 s at -5 moves 0.05 and ends 0.04 past the wall; the ball is put back on
		// it and vx reverses at nine tenths, -5 becoming 4.5.
		assertEquals(AnimationScreen.X_BORDER + radius, ball.position.x, 1e-5f);
		assertEquals(4.5f, ball.velocity.x, 1e-5f);
		assertEquals(1, ball.velocity.y, 1e-5f);

		// The bouncy bottom kicks a landing ball up by a sixth of the world's height.
		ball = place(0, 5, AnimationScreen.Y_BORDER + radius + 0.01f, 0, -5);
		ball.update(0.01f);
		assertEquals(AnimationScreen.Y_BORDER + radius, ball.position.y, 1e-5f);
		assertEquals(AnimationScreen.WORLD_HEIGHT / 6 + 4.5f, ball.velocity.y, 1e-5f);

		SoccerLiveWallpaperApplication.bouncyBottomOn = false;
		ball = place(0, 5, AnimationScreen.Y_BORDER + radius + 0.01f, 2, -5);
		ball.update(0.01f);
		// With the bouncy bottom off only the rebound remains, -5 becoming 4.5, while vx halves
		// from 2 to 1.
		assertEquals(1, ball.velocity.x, 1e-5f);
		assertEquals(4.5f, ball.velocity.y, 1e-5f);
	}

	@Test
	public void aStrayBallIsShoehornedBackWithItsVelocityMirrored()
	{
		assertTrue(screen.checkForValidStateAndShoehorn());

		SoccerBall ball = place(3, 5, AnimationScreen.WORLD_HEIGHT, 1, 3);
		assertFalse(screen.checkForValidStateAndShoehorn());
		// With radius 0.5 the ball is set at the top limit and its vertical speed reversed; false
		// reports that a ball had to be moved.
		assertEquals(AnimationScreen.WORLD_HEIGHT - AnimationScreen.Y_BORDER - 0.5f, ball.position.y, 1e-5f);
		assertEquals(-3, ball.velocity.y, 0);
		// Lying on the border counts as inside, so a later round doesn't flip it back out.
		assertTrue(screen.checkForValidStateAndShoehorn());
		assertEquals(-3, ball.velocity.y, 0);
	}

	@Test
	public void rollingFramesAdvanceOnlyWhenRollingIsOn()
	{
		SoccerBall ball = place(0, 5, 10, 3, 0);
		float rollingTime = ball.rollingTime;
		ball.update(0.1f);
		assertTrue(ball.rollingTime > rollingTime);

		SoccerLiveWallpaperApplication.footballRollingOn = false;
		rollingTime = ball.rollingTime;
		ball.update(0.1f);
		assertEquals(rollingTime, ball.rollingTime, 0);
	}

	@Test
	public void keyFramesLoop()
	{
		// 36 frames of 0.05 seconds each.
		assertSame(screen.rollAnim.getKeyFrame(0.075f, 0), screen.rollAnim.getKeyFrame(36 * 0.05f + 0.075f, 0));
		// 0.075 s is frame 1 and 1.875 s is frame 37, which wraps to 37 % 36 = 1; 0.025 s is frame
		// 0.
		assertNotSame(screen.rollAnim.getKeyFrame(0.075f, 0), screen.rollAnim.getKeyFrame(0.025f, 0));
	}
}
