/*
 * Stand-in for the GLWallpaperService library, which no package registry serves; a GL renderer
 * host is not rebuilt here. It hands the engine's surface callbacks to the renderer with a GL10
 * that draws nothing, and while the engine is visible in continuous mode it calls onDrawFrame
 * again and again on a thread of its own.
 */
package net.rbgrn.android.glwallpaperservice;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class GLWallpaperService extends WallpaperService {

    public class GLEngine extends Engine {
        public static final int RENDERMODE_CONTINUOUSLY = 1;

        // Every GL call answers its return type's default value and draws nothing.
        private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[] { GL10.class }, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                });
        private GLSurfaceView.Renderer renderer;
        private int renderMode;
        private boolean visible, hasSurface;
        private volatile Thread frames;

        public void setRenderer(GLSurfaceView.Renderer renderer) {
            this.renderer = renderer;
        }

        public void setRenderMode(int renderMode) {
            this.renderMode = renderMode;
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            synchronized (renderer) {
                // Called on the engine's own thread with a null EGLConfig, unlike the library,
                // whose GL thread makes the renderer calls and passes the config it chose.
                renderer.onSurfaceCreated(gl, null);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            synchronized (renderer) {
                renderer.onSurfaceChanged(gl, width, height);
            }
            hasSurface = true;
            startOrStopFrames();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            this.visible = visible;
            startOrStopFrames();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            hasSurface = false;
            startOrStopFrames();
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            visible = false;
            startOrStopFrames();
            super.onDestroy();
        }

        private void startOrStopFrames() {
            boolean run = visible && hasSurface && renderMode == RENDERMODE_CONTINUOUSLY;
            if (run && frames == null) {
                frames = new Thread(() -> {
                    while (Thread.currentThread() == frames) {
                        synchronized (renderer) {
                            renderer.onDrawFrame(gl);
                        }
                        try {
                            Thread.sleep(16);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                });
                frames.start();
            } else if (!run && frames != null) {
                Thread stopping = frames;
                frames = null;
                stopping.interrupt();
                try {
                    stopping.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
