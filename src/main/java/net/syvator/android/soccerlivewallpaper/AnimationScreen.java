/*
 * Sizes a world in units from the display's pixel size and rotation, places four pitch-corner
 * sprites and a set of soccer balls inside border strips, then advances, separates and draws the
 * balls each frame. Setup runs in the constructor and again on every resume, so ball positions are
 * drawn fresh each time; resume also loads the textures and the roll animation, which present
 * needs. World size and borders are static fields, so the latest setup's values are what every
 * reader sees. Update moves all balls first and then runs at most four rounds of pairwise
 * collision resolution and border correction.
 */
package net.syvator.android.soccerlivewallpaper;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import javax.microedition.khronos.opengles.GL10;

import net.syvator.android.framework.Screen;
import net.syvator.android.framework.gl.Animation;
import net.syvator.android.framework.gl.Camera2D;
import net.syvator.android.framework.gl.SpriteBatcher;
import net.syvator.android.framework.gl.Texture;
import net.syvator.android.framework.gl.TextureRegion;
import net.syvator.android.framework.math.OverlapTester;
import net.syvator.android.implementation.AccelerometerHandler;
import net.syvator.android.implementation.gl.GLGraphics;

public class AnimationScreen extends Screen{
	
	Animation rollAnim; 
	SpriteBatcher batcher;
	Camera2D camera;
	/**
	 * One side is always 30 units and the other is scaled by the pixel aspect ratio; if no
	 * orientation branch in setup matches, such as a square display at 90 degrees, the values from
	 * the previous setup are kept.
	 */
	public static float WORLD_WIDTH; 
	public static float WORLD_HEIGHT;

	// Border along the world edges that the soccer balls bounce off
	
	public static float X_BORDER;
	/**
	 * The shorter world side gets 0.3 and the longer gets 1.7.
	 */
	public static float Y_BORDER;
	
	SoccerBall soccerBall[];
	Pitch pitch[];
	GLGraphics glGraphics;
	Texture pitchTexture;
	TextureRegion pitchTextureRegion;
	Texture soccerTexture;

	Display display; 
	int rotation;
	Context appContext;

	/**
	 * Setup runs here so that the fields are filled before resume is called.
	 */
	public AnimationScreen (Context context, SoccerLiveWallpaperRenderer game) {
		super(game);
		appContext = context;
		animationScreenSetup();
	}
	
	@Override
	public void resume(){
		
		// Raises the static setup flag on AccelerometerHandler before the world is rebuilt.
		AccelerometerHandler.doAccelSetup = true;

		// Setup is repeated because the display may have rotated since the last setup; it also
		// replaces every ball with a new random one.
		animationScreenSetup();
		
		// Load the textures for the pitch corner and football. 
		pitchTexture = new Texture(game, "pitchcorner.png");
		// Uses a 400 by 240 pixel area at the texture's origin as the pitch-corner image.
		pitchTextureRegion = new TextureRegion(pitchTexture, 0, 0, 400, 240);
		// The animation below takes its 36 frames row by row and shows each for 0.05, so one full
		// roll cycle lasts 1.8 time units.
		soccerTexture = new Texture(game, "soccer.png");

		// Animation frames are laid out as a 6x6 grid of 64x64 cells

		rollAnim = new Animation(0.05f,
				new TextureRegion(soccerTexture, 0, 0, 64, 64), new TextureRegion(soccerTexture, 64, 0, 64, 64), new TextureRegion(soccerTexture, 128, 0, 64, 64),
				new TextureRegion(soccerTexture, 192, 0, 64, 64), new TextureRegion(soccerTexture, 256, 0, 64, 64), new TextureRegion(soccerTexture, 320, 0, 64, 64),
				new TextureRegion(soccerTexture, 0, 64, 64, 64), new TextureRegion(soccerTexture, 64, 64, 64, 64), new TextureRegion(soccerTexture, 128, 64, 64, 64),
				new TextureRegion(soccerTexture, 192, 64, 64, 64), new TextureRegion(soccerTexture, 256, 64, 64, 64), new TextureRegion(soccerTexture, 320, 64, 64, 64),
				new TextureRegion(soccerTexture, 0, 128, 64, 64), new TextureRegion(soccerTexture, 64, 128, 64, 64), new TextureRegion(soccerTexture, 128, 128, 64, 64),
				new TextureRegion(soccerTexture, 192, 128, 64, 64), new TextureRegion(soccerTexture, 256, 128, 64, 64), new TextureRegion(soccerTexture, 320, 128, 64, 64),
				new TextureRegion(soccerTexture, 0, 192, 64, 64), new TextureRegion(soccerTexture, 64, 192, 64, 64), new TextureRegion(soccerTexture, 128, 192, 64, 64),
				new TextureRegion(soccerTexture, 192, 192, 64, 64), new TextureRegion(soccerTexture, 256, 192, 64, 64), new TextureRegion(soccerTexture, 320, 192, 64, 64),
				new TextureRegion(soccerTexture, 0, 256, 64, 64), new TextureRegion(soccerTexture, 64, 256, 64, 64), new TextureRegion(soccerTexture, 128, 256, 64, 64),
				new TextureRegion(soccerTexture, 192, 256, 64, 64), new TextureRegion(soccerTexture, 256, 256, 64, 64), new TextureRegion(soccerTexture, 320, 256, 64, 64),
				new TextureRegion(soccerTexture, 0, 320, 64, 64), new TextureRegion(soccerTexture, 64, 320, 64, 64), new TextureRegion(soccerTexture, 128, 320, 64, 64),
				new TextureRegion(soccerTexture, 192, 320, 64, 64), new TextureRegion(soccerTexture, 256, 320, 64, 64), new TextureRegion(soccerTexture, 320, 320, 64, 64)

		); 

	}
	
	
	/**
	 * Recomputes the world size and borders, rebuilds the pitch corners and balls, and sizes the
	 * batcher and camera; the pitch and ball positions depend on the world size, so that must be
	 * computed first.
	 */
	private void animationScreenSetup(){
		// Update the animation setup to take into account possible re-orientation
		
		display = ((WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// getRotation is only available from API level 8, older devices use getOrientation
		
		if(Integer.parseInt(Build.VERSION.SDK)<Build.VERSION_CODES.FROYO){
			rotation = display.getOrientation();
		}else{
			rotation = display.getRotation();
		}
		
		// The display size is written to the service's static fields first and then read back as
		// the pixel size.
		SoccerLiveWallpaperService.wallPaperServiceEngineHeight  = display.getHeight();
		SoccerLiveWallpaperService.wallPaperServiceEngineWidth  = display.getWidth();
		float pixels_height = SoccerLiveWallpaperService.wallPaperServiceEngineHeight;
		float pixels_width = SoccerLiveWallpaperService.wallPaperServiceEngineWidth;
		
		// Pick an appropriate world height or width depending on the aspect ratio of the display and how it is oriented
		if ((pixels_height>=pixels_width)&&((rotation == Surface.ROTATION_0)||(rotation == Surface.ROTATION_180))) {
			// Example: 480x800 pixels at rotation 0 gives a height of 30 and a width of 480/800*30
			// = 18.
			WORLD_HEIGHT = 30; 
			WORLD_WIDTH  = pixels_width/pixels_height*30;
		} else if ((pixels_height<pixels_width)&&((rotation == Surface.ROTATION_90)||(rotation == Surface.ROTATION_270))) {
			// Example: 800x480 pixels at rotation 90 gives a width of 30 and a height of
			// 30*480/800 = 18.
			WORLD_HEIGHT = 30*pixels_height/pixels_width; 
			WORLD_WIDTH  = 30; 
		} else if ((pixels_height<pixels_width)&&((rotation == Surface.ROTATION_0)||(rotation == Surface.ROTATION_180))) {
			WORLD_WIDTH = 30;
			WORLD_HEIGHT = pixels_height/pixels_width*30; 
		} else if ((pixels_height>pixels_width)&&((rotation == Surface.ROTATION_90)||(rotation == Surface.ROTATION_270))) {
			WORLD_WIDTH = 30*pixels_width/pixels_height; 
			WORLD_HEIGHT = 30; 
		}

		if (WORLD_WIDTH < WORLD_HEIGHT) {
			X_BORDER = 0.3f;
			Y_BORDER = 1.7f;
		} else {
			X_BORDER = 1.7f;
			Y_BORDER = 0.3f;
		}

		
		glGraphics = game.getGLGraphics();
		// Each pitch piece sits at the centre of one world quadrant, at the quarter and
		// three-quarter points of each axis.
		pitch = new Pitch[4];
		pitch[0] = new Pitch(WORLD_WIDTH * 1.0f / 4.0f, WORLD_HEIGHT * 1.0f / 4.0f);
		pitch[1] = new Pitch(WORLD_WIDTH * 1.0f / 4.0f, WORLD_HEIGHT * 3.0f / 4.0f); 
		pitch[2] = new Pitch(WORLD_WIDTH * 3.0f / 4.0f, WORLD_HEIGHT * 1.0f / 4.0f);
		pitch[3] = new Pitch(WORLD_WIDTH * 3.0f / 4.0f, WORLD_HEIGHT * 3.0f / 4.0f);
		soccerBall = new SoccerBall[SoccerLiveWallpaperApplication.NUM_SOCCERBALLS];

		for (int i = 0; i<SoccerLiveWallpaperApplication.NUM_SOCCERBALLS; i++) {
			boolean overlap;

			// Draws random positions until the ball lies inside the borders and clear of every
			// earlier ball; there is no retry limit, so the loop only ends once such a position is
			// found.
			do {
				overlap = false;
				soccerBall[i] = new SoccerBall(game,(float)Math.random()*WORLD_WIDTH,
						(float)Math.random()*WORLD_HEIGHT,0.5f);
				// The first ball has nothing to overlap, so only the border test applies; later
				// balls repeat the border test once for each earlier ball.
				if (i==0) {
					if ((soccerBall[i].position.x < X_BORDER+ soccerBall[i].bounds.radius) || 
							(soccerBall[i].position.x > WORLD_WIDTH-X_BORDER- soccerBall[i].bounds.radius))  {
						overlap = true;
					} else if ((soccerBall[i].position.y < Y_BORDER + soccerBall[i].bounds.radius) || 
							(soccerBall[i].position.y > WORLD_HEIGHT-Y_BORDER- soccerBall[i].bounds.radius))  {
						overlap = true;
					}
				
				} else {
					// Test for overlap with other balls or with the border
					for (int j = 0; j < i; j++) {					
						if (OverlapTester.overlapCircles(soccerBall[j].bounds, soccerBall[i].bounds)){
							overlap = true;
						} else if ((soccerBall[i].position.x < X_BORDER+ soccerBall[i].bounds.radius) || 
								(soccerBall[i].position.x > WORLD_WIDTH-X_BORDER- soccerBall[i].bounds.radius))  {
							overlap = true;
						} else if ((soccerBall[i].position.y < Y_BORDER + soccerBall[i].bounds.radius) || 
								(soccerBall[i].position.y > WORLD_HEIGHT-Y_BORDER- soccerBall[i].bounds.radius))  {
							overlap = true;
						}					
					}
				}
			} while (overlap);
		}

		int maxSprites;
		// There is always room for at least 4 sprites, because the pitch batch draws four.
		if (SoccerLiveWallpaperApplication.NUM_SOCCERBALLS > 4){
			maxSprites = SoccerLiveWallpaperApplication.NUM_SOCCERBALLS;
		} else {
			maxSprites = 4;
		}
		this.batcher = new SpriteBatcher(glGraphics, maxSprites);
		// The camera spans the whole world, so sprite coordinates are in world units, not pixels.
		camera = new Camera2D(glGraphics, WORLD_WIDTH, WORLD_HEIGHT);
	}
	
	@Override
	public void present(float deltaTime) {
								
		GL10 gl = glGraphics.getGL();
		// Each frame starts from a cleared colour buffer and the camera's viewport and matrices.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		camera.setViewportAndMatrices();

		// Alpha blending lets the transparent parts of the textures show what was drawn beneath
		// them.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);		
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// Show the pitch corners
		batcher.beginBatch(pitchTexture);
		// When the world is wider than it is tall, each quadrant gets a half-world sprite, and
		// negative sizes mirror it so that every corner faces its own quadrant; otherwise the
		// sprite is turned 90 or 270 degrees, with width and height swapped, to fit the tall
		// world.
		if (WORLD_HEIGHT < WORLD_WIDTH) {
			batcher.drawSprite(pitch[0].position.x, pitch[0].position.y,  WORLD_WIDTH/2.0f,  -WORLD_HEIGHT/2.0f, pitchTextureRegion);
			batcher.drawSprite(pitch[1].position.x, pitch[1].position.y,  WORLD_WIDTH/2.0f,   WORLD_HEIGHT/2.0f, pitchTextureRegion);
			batcher.drawSprite(pitch[2].position.x, pitch[2].position.y, -WORLD_WIDTH/2.0f,  -WORLD_HEIGHT/2.0f, pitchTextureRegion);
			batcher.drawSprite(pitch[3].position.x, pitch[3].position.y, -WORLD_WIDTH/2.0f,   WORLD_HEIGHT/2.0f, pitchTextureRegion);
		} else {
			batcher.drawSprite(pitch[0].position.x, pitch[0].position.y, WORLD_HEIGHT/2.0f,  WORLD_WIDTH/2.0f, 90,  pitchTextureRegion);
			batcher.drawSprite(pitch[1].position.x, pitch[1].position.y, WORLD_HEIGHT/2.0f, -WORLD_WIDTH/2.0f, 270, pitchTextureRegion);
			batcher.drawSprite(pitch[2].position.x, pitch[2].position.y, WORLD_HEIGHT/2.0f, -WORLD_WIDTH/2.0f, 90, pitchTextureRegion);
			batcher.drawSprite(pitch[3].position.x, pitch[3].position.y, WORLD_HEIGHT/2.0f,  WORLD_WIDTH/2.0f, 270, pitchTextureRegion);
		}
		batcher.endBatch(); 

		// Draw each soccer ball with its current animation frame
		batcher.beginBatch(soccerTexture);
		int len = soccerBall.length;
		for (int i = 0; i < len; i++) {
			SoccerBall ball = soccerBall[i];
			// Each ball's frame comes from its own rolling time, so the balls animate
			// independently.
			TextureRegion keyFrame = rollAnim.getKeyFrame(ball.rollingTime, 0);
			// The width sign mirrors the sprite: it is drawn unmirrored only when velocity.x is
			// above 1, so at 0.5 or at -2 it is mirrored.
			batcher.drawSprite(ball.position.x, ball.position.y, (ball.velocity.x > 1 ? 1 : -1), 1, keyFrame);
		}
		batcher.endBatch(); 
	}

	@Override
	public void pause() {
		// Nothing is released on pause; resume rebuilds the world and the textures.
		return;
	}
	
	@Override
	public void dispose() {
		// Drops every reference, so any later call to update or present would throw a
		// NullPointerException.
		soccerTexture = null;
		pitchTextureRegion = null;
		pitchTexture = null;
		rollAnim = null;
		batcher = null;
		soccerBall = null;
		pitch = null;
		camera = null; 

		return;
	}
	
	@Override
	public void update(float deltaTime) {
		int len = soccerBall.length;

		for (int i = 0; i < len; i++) {
			// All balls are moved before any collision check, so every check sees this frame's
			// positions.
			soccerBall[i].update(deltaTime);
		} 

		collisionUpdate();
	}
	
	public void collisionUpdate(){
		// Example: if two balls are past a border, round 1 corrects the first, round 2 the second,
		// and round 3 finds none and stops; with more than that, the rounds run out and the rest
		// wait for the next frame.
		int MaxIterations = 4; 
		for (int i = 0; i < MaxIterations; i++)
		{
			collisionIteration();
			if(checkForValidStateAndShoehorn() == true)
				break;
		} 
	}
	
	
	public void collisionIteration() 
	{	
		// Starting j at i+1 visits each unordered pair exactly once and never pairs a ball with
		// itself.
		for (int i = 0; i<soccerBall.length; i++) {
			for (int j = i+1; j<soccerBall.length; j++) {
				if (OverlapTester.overlapCircles(soccerBall[i].bounds, soccerBall[j].bounds)) { 
					soccerBall[i].resolveCollision(soccerBall[j]);
				}
			}
		}
	}
	
	/**
	 * The first ball found past a border is placed back on it with that velocity component
	 * reversed, and false is returned at once; true means no ball is past a border.
	 */
	public boolean checkForValidStateAndShoehorn() 
	{
		boolean valid = false;
		for(int i = 0; i < soccerBall.length; i++){
			// The test is strict, so a ball shoehorned exactly onto the border counts as inside and
			// a later round doesn't mirror it back out.
			if(soccerBall[i].bounds.center.y -  soccerBall[i].bounds.radius < Y_BORDER) { // Check for top and bottom
				// Example: with Y_BORDER 0.3 and radius 0.5, the centre moves to 0.8; position is
				// copied from bounds so that drawing matches the corrected place.
				soccerBall[i].bounds.center.y = Y_BORDER + soccerBall[i].bounds.radius; // Shoehorn soccer ball back in to world space
				soccerBall[i].position.y = soccerBall[i].bounds.center.y;
				soccerBall[i].velocity.y = -soccerBall[i].velocity.y; // Mirror the velocity of the soccer ball
				return valid;
			}
			else if(soccerBall[i].bounds.center.y +  soccerBall[i].bounds.radius > WORLD_HEIGHT - Y_BORDER) {
				soccerBall[i].bounds.center.y = WORLD_HEIGHT - Y_BORDER - soccerBall[i].bounds.radius; // Shoehorn soccer ball back in to world space
				soccerBall[i].position.y = soccerBall[i].bounds.center.y;
				soccerBall[i].velocity.y = -soccerBall[i].velocity.y; // Mirror the velocity of the soccer ball
				return valid;
			} else if(soccerBall[i].bounds.center.x -  soccerBall[i].bounds.radius < X_BORDER) { // Check for left and right
				soccerBall[i].bounds.center.x = X_BORDER + soccerBall[i].bounds.radius; // Shoehorn soccer ball back in to world space
				soccerBall[i].position.x = soccerBall[i].bounds.center.x;
				soccerBall[i].velocity.x = -soccerBall[i].velocity.x; // Mirror the velocity of the soccer ball
				return valid;
			}
			else if(soccerBall[i].bounds.center.x +  soccerBall[i].bounds.radius > WORLD_WIDTH - X_BORDER) {
				soccerBall[i].bounds.center.x = WORLD_WIDTH - X_BORDER - soccerBall[i].bounds.radius; // Shoehorn soccer ball back in to world space
				soccerBall[i].position.x = soccerBall[i].bounds.center.x;
				soccerBall[i].velocity.x = -soccerBall[i].velocity.x; // Mirror the velocity of the soccer ball
				return valid;
			}
		}
		valid = true;
		return valid;
	}
	

}
