/*
 * Stand-in for the device's GPU and the GL thread that libgdx's Android backend runs on a phone.
 * The host (a JVM under Robolectric) has no EGL and starts no GL thread, so this class hands
 * libgdx a GL that does nothing (every call returns zero, false or null; glGetString names an
 * OpenGL ES 1.1 context), and drives the surface the way the GL thread would: one
 * onSurfaceChanged when the surface appears, then one onDrawFrame per frame.
 */
package com.dravitia.stubs.gpu;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

public final class GpuStandIn {

	public static final int WIDTH = 640;
	public static final int HEIGHT = 960;

	private static final GL10 GL = (GL10) Proxy.newProxyInstance(GpuStandIn.class.getClassLoader(),
			new Class<?>[] { GL10.class, GL11.class }, (proxy, method, args) -> {
				Class<?> type = method.getReturnType();
				if (method.getName().equals("glGetString")) {
					return "OpenGL ES-CM 1.1";
				} else if (method.getDeclaringClass() == Object.class) {
					return method.getName().equals("equals") ? proxy == args[0]
							: method.getName().equals("hashCode") ? 0 : "GpuStandIn";
				} else if (type == boolean.class) {
					return false;
				} else if (type == int.class) {
					return 0;
				} else if (type == float.class) {
					return 0f;
				}
				return null;
			});

	private GpuStandIn() {
	}

	/** The surface appears: libgdx sets up its GL wrappers, then creates the game. */
	public static void surfaceCreated(AndroidApplication app) throws Exception {
		AndroidGraphics graphics = (AndroidGraphics) app.getGraphics();
		Method setupGL = AndroidGraphics.class.getDeclaredMethod("setupGL", GL10.class);
		setupGL.setAccessible(true);
		setupGL.invoke(graphics, GL);
		graphics.onSurfaceChanged(GL, WIDTH, HEIGHT);
	}

	/** Nanoseconds between two frames of the GL thread (30 a second). */
	public static final long FRAME_NANOS = 33000000L;

	/**
	 * One frame of the GL thread: runs the game's render(). The frame comes FRAME_NANOS after the
	 * last one, as on a phone that keeps up, however long the host took in between.
	 */
	public static void drawFrame(AndroidApplication app) throws Exception {
		Field last = AndroidGraphics.class.getDeclaredField("lastFrameTime");
		last.setAccessible(true);
		last.setLong(app.getGraphics(), System.nanoTime() - FRAME_NANOS);
		((AndroidGraphics) app.getGraphics()).onDrawFrame(GL);
	}
}
