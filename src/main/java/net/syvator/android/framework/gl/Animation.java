package net.syvator.android.framework.gl;

public class Animation {
  final TextureRegion[] keyFrames;
  final float frameDuration;

  public Animation(float frameDuration, TextureRegion... keyFrames) {
    this.frameDuration = frameDuration;
    this.keyFrames = keyFrames;
  }

  /**
   * Mode 0 loops through the frames; any other mode stops on the last frame.
   */
  public TextureRegion getKeyFrame(float stateTime, int mode) {
    // Whole frames elapsed: 0.075 s at 0.05 s per frame is frame 1. In mode 0, frame 37 of 36
    // wraps to 1.
    int frameNumber = (int) (stateTime / frameDuration);
    if (mode == 0) {
      return keyFrames[frameNumber % keyFrames.length];
    }
    return keyFrames[Math.min(frameNumber, keyFrames.length - 1)];
  }
}
