/*
 * Simulates one ball moving inside the bordered world of AnimationScreen. update moves the ball
 * using its current velocity, then changes that velocity, and then reflects the ball off the four
 * borders. The velocity change comes either from device tilt, read through the renderer's input,
 * or from a fixed downward pull. Static flags in SoccerLiveWallpaperApplication choose between
 * these bounce rules and decide whether the rolling counter advances. resolveCollision takes an
 * overlapping pair, keeps both inside the borders, pushes them apart and exchanges their velocity
 * components along the line between centres.
 */
package net.syvator.android.soccerlivewallpaper;

import net.syvator.android.framework.gl.DynamicGameObject;
import net.syvator.android.framework.math.Vector2D;

public class SoccerBall extends DynamicGameObject
{
	/**
	 * In non-tilt mode each starting velocity component is initialSpeed times a value in [-0.5,
	 * 0.5), so with 20 it lies between -10 and 10.
	 */
	public static float initialSpeed = 20;
	/**
	 * Starts at a random value in [0, 10) and is advanced by update only while the ball is clear
	 * of every border and rolling is enabled.
	 */
	public float rollingTime = 0;

	SoccerLiveWallpaperRenderer game;

	public SoccerBall(SoccerLiveWallpaperRenderer game,float x, float y, float radius)
	{
		super(x, y, radius);

		this.game = game;

		position.set(x, y);

		if(SoccerLiveWallpaperApplication.accelerometerOn)
		{
			// In tilt mode the ball starts with a small horizontal speed in [-2, 2) and zero
			// acceleration, because update takes its acceleration from the sensor instead.
			velocity.set((float)(4*(Math.random()-.5)), 0);
			accel.set(0, 0);
		}
		else
		{
			velocity.set((float)(initialSpeed*(Math.random()-.5)), (float)(initialSpeed*(Math.random()-.5)));
			// Without tilt the ball gets a constant downward acceleration of 9, which update
			// applies in both the position step and the velocity step.
			accel.set(0, -9);
		}

		rollingTime = (float)Math.random()*10;

	}

	public void update(float deltaTime)
	{
		// The position step uses the velocity from before this frame's change, and the 0.5*a*dt²
		// term applies gravity on y only.
		position.add(velocity.x * deltaTime, velocity.y * deltaTime + accel.y * .5f * deltaTime * deltaTime);

		if(SoccerLiveWallpaperApplication.accelerometerOn)
		{
			// The sensor's y reading drives world x and its negated x reading drives world y, each
			// scaled by the frame time.
			float accelX = game.getInput().getAccelY()*deltaTime;
			float accelY = -game.getInput().getAccelX()*deltaTime;
			
			velocity.add(accelX, accelY);
		}
		else
		{
			// Gravity is added in full each frame without deltaTime scaling.
			velocity.add(0, accel.y);
		}

		// Bounds must mirror the new position before the border tests below read them.
		bounds.center.x = position.x;
		bounds.center.y = position.y;

		// A ball is reflected only while it still moves into the wall, so a ball already leaving
		// is not flipped back and held against the border.
		if (bounds.center.x - bounds.radius <= AnimationScreen.X_BORDER && velocity.x < 0)
		{
			// Snap the ball onto the border so it never stays overlapping it.
			position.x = AnimationScreen.X_BORDER+bounds.radius;
			bounds.center.x = position.x;

			if(SoccerLiveWallpaperApplication.accelerometerOn)
			{
				// In tilt mode a side hit keeps 90% of horizontal speed and halves vertical speed;
				// the non-tilt branch reflects without loss.
				velocity.x = -velocity.x * .9f;
				velocity.y = velocity.y * .5f;
			}
			else
			{
				velocity.x = -velocity.x * 1;
				velocity.y = velocity.y * 1;
			}

		}
		else if (bounds.center.x + bounds.radius >= AnimationScreen.WORLD_WIDTH-AnimationScreen.X_BORDER && velocity.x > 0)
		{
			position.x = AnimationScreen.WORLD_WIDTH-AnimationScreen.X_BORDER-bounds.radius;
			bounds.center.x = position.x;

			if(SoccerLiveWallpaperApplication.accelerometerOn)
			{
				velocity.x = -velocity.x * .9f;
				velocity.y = velocity.y * .5f;
			}
			else
			{
				velocity.x = -velocity.x * 1;
				velocity.y = velocity.y * 1;
			}

		}

		// Uses <= on velocity.y, so a ball with zero vertical speed at the floor also takes the
		// bounce.
		if (bounds.center.y - bounds.radius <= AnimationScreen.Y_BORDER && velocity.y <= 0)
		{
			position.y = AnimationScreen.Y_BORDER+bounds.radius;
			bounds.center.y = position.y;

			if(SoccerLiveWallpaperApplication.accelerometerOn)
			{
				if(SoccerLiveWallpaperApplication.bouncyBottomOn)
				{
					// With a bouncy floor each hit adds a random sideways kick in [-1.5, 1.5) and
					// a fixed upward push. For example, landing at velocity.y = -10 leaves
					// WORLD_HEIGHT/6 + 9.
					velocity.x = velocity.x + (float)(3*(Math.random()-.5));
					velocity.y = AnimationScreen.WORLD_HEIGHT/6.0f - 0.9f * velocity.y;
				}
				else
				{
					velocity.x = .5f*velocity.x;
					velocity.y = -.9f*velocity.y;
				}
			}
			else
			{
				velocity.x = 1f*velocity.x;
				// Without tilt the floor returns 90% of the downward speed plus a smaller fixed
				// push of WORLD_HEIGHT/31.
				velocity.y = AnimationScreen.WORLD_HEIGHT/31.0f - 0.9f * velocity.y;
			}

		}
		else if (bounds.center.y + bounds.radius > AnimationScreen.WORLD_HEIGHT-AnimationScreen.Y_BORDER && velocity.y > 0)
		{
			position.y = AnimationScreen.WORLD_HEIGHT-AnimationScreen.Y_BORDER-bounds.radius;
			bounds.center.y = position.y;

			if(SoccerLiveWallpaperApplication.accelerometerOn)
			{
				velocity.x = .5f*velocity.x;
				velocity.y = -.9f*velocity.y;
			}
			else
			{
				velocity.x = 1f*velocity.x;
				velocity.y = -1f*velocity.y;
			}
		}

		// These tests run after the bounces above have clamped the ball, so a ball that touched a
		// border this frame does not advance rollingTime.
		if( !(bounds.center.x - bounds.radius <= AnimationScreen.X_BORDER) && !(bounds.center.x + bounds.radius >= AnimationScreen.WORLD_WIDTH-AnimationScreen.X_BORDER) && !(bounds.center.y - bounds.radius <= AnimationScreen.Y_BORDER) && !(bounds.center.y + bounds.radius > AnimationScreen.WORLD_HEIGHT-AnimationScreen.Y_BORDER) )
		{
			if(SoccerLiveWallpaperApplication.footballRollingOn)
			{
				// The increment grows with the frame time and with each velocity component. For
				// example, dt 0.1, accel (0, 0) and velocity (5, 0) add 0.32*0.1*5 = 0.16.
				rollingTime += .32f*deltaTime*Math.abs(accel.x*deltaTime - velocity.x) + .32f*deltaTime*Math.abs(accel.y*deltaTime - velocity.y);
			}

		}

	}


	public void resolveCollision(SoccerBall soccerBall)
	{
		// Dn points from the other ball's centre to this one, and its length is the distance
		// between the centres.
		Vector2D Dn = this.position.cpy().sub(soccerBall.position.cpy());
		float delta = Dn.len();
		
		Dn.nor();
		
		// Dt is the normal turned a quarter turn, which gives the tangent at the contact point.
		Vector2D Dt = new Vector2D(Dn.y, -Dn.x);

		// When the centres coincide there is no direction, so the other ball is moved up by one
		// radius and stopped instead.
		if (delta==0)
		{
			soccerBall.position.add(0, this.bounds.radius);
			soccerBall.velocity.set(0, 0);
		}
		else
		{

			// m2 scales this ball's share of the separation and m1 scales the other's. A ball
			// clamped at a border gets 0.01, so it barely moves and its partner takes most of the
			// push.
			float m1 = 1;
			float m2 = 1;
			float M = 2;


			if(this.position.y < AnimationScreen.Y_BORDER + this.bounds.radius)
			{
				this.position.y = AnimationScreen.Y_BORDER + this.bounds.radius;
				this.bounds.center.y = this.position.y;
				m2 = .01f;
			}
			else if (this.position.y > AnimationScreen.WORLD_HEIGHT-AnimationScreen.Y_BORDER - bounds.radius)
			{
				this.position.y = AnimationScreen.WORLD_HEIGHT-AnimationScreen.Y_BORDER - bounds.radius;
				this.bounds.center.y = this.position.y;
				m2 = .01f;
			}

			if(soccerBall.position.y < AnimationScreen.Y_BORDER + this.bounds.radius)
			{
				soccerBall.position.y = AnimationScreen.Y_BORDER + this.bounds.radius;
				soccerBall.bounds.center.y = soccerBall.position.y;
				m1 = .01f;
			}
			else if (soccerBall.position.y > AnimationScreen.WORLD_HEIGHT-AnimationScreen.Y_BORDER - this.bounds.radius)
			{
				soccerBall.position.y = AnimationScreen.WORLD_HEIGHT-AnimationScreen.Y_BORDER - this.bounds.radius;
				soccerBall.bounds.center.y = soccerBall.position.y;
				m1 = .01f;
			}


			if(this.position.x < AnimationScreen.X_BORDER + bounds.radius)
			{
				this.position.x = AnimationScreen.X_BORDER + bounds.radius;
				this.bounds.center.x = this.position.x;
				m2 = .01f;
			}
			else if (this.position.x > AnimationScreen.WORLD_WIDTH-AnimationScreen.X_BORDER - bounds.radius)
			{
				this.position.x = AnimationScreen.WORLD_WIDTH-AnimationScreen.X_BORDER - bounds.radius;
				this.bounds.center.x = this.position.x;
				m2 = .01f;
			}

			if(soccerBall.position.x < AnimationScreen.X_BORDER + this.bounds.radius)
			{
				soccerBall.position.x = AnimationScreen.X_BORDER + this.bounds.radius;
				soccerBall.bounds.center.x = soccerBall.position.x;
				m1 = .01f;
			}
			else if (soccerBall.position.x > AnimationScreen.WORLD_WIDTH-AnimationScreen.X_BORDER - this.bounds.radius)
			{
				soccerBall.position.x = AnimationScreen.WORLD_WIDTH-AnimationScreen.X_BORDER - this.bounds.radius;
				soccerBall.bounds.center.x = soccerBall.position.x;
				m1 = .01f;
			}

			// Push the overlapping balls apart along the collision normal
			Vector2D mT = Dn.cpy().mul((this.bounds.radius + soccerBall.bounds.radius - delta));

			// The overlap depth is r1 + r2 - delta. With radii 1 and delta 1.5 it is 0.5, and
			// equal masses move each ball 0.25 apart.
			this.position.add(mT.cpy().mul(m2/M));
			soccerBall.position.add(mT.cpy().mul(-m1/M));


			// Now the second part of the collision. We have to
			// adjust the velocities along the collision normal line.

			// Create variables to hold the velocities
			Vector2D v1 = this.velocity;
			Vector2D v2 = soccerBall.velocity;

			// Get the component of these velocities along the collision
			// normal line (Dn) and the tangent line (Dt)
			Vector2D v1n = Dn.cpy().mul(Vector2D.dotProduct(v1, Dn));
			Vector2D v1t = Dt.cpy().mul(Vector2D.dotProduct(v1, Dt));
			Vector2D v2n = Dn.cpy().mul(Vector2D.dotProduct(v2, Dn));
			Vector2D v2t = Dt.cpy().mul(Vector2D.dotProduct(v2, Dt));

			// Now we transfer only a fraction of the velocity based on
			// the mass ratios
			this.velocity = v1t.cpy().add(Dn.cpy().mul((m1 - m2)/M).mul(v1n.len())).add(v2n.cpy().mul(m2/M));
			// With m1 = m2 = 1 the middle terms vanish, so each ball keeps its tangent part and
			// takes half of the other's normal part. For example, head-on normal parts (-4, 0) and
			// (4, 0) become (2, 0) and (-2, 0). New vector objects replace both velocities.
			soccerBall.velocity = v2t.cpy().add(Dn.cpy().mul(-(m2 - m1)/M).mul(v2n.len())).add(v1n.cpy().mul(m1/M));


			this.updateBounds();
			soccerBall.updateBounds();
		}
	}
}
