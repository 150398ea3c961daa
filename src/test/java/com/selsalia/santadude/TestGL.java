/*
 * Builds a GL10 proxy whose calls do nothing, so renderers can draw frames in a JVM test.
 */
package com.selsalia.santadude;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Plays the GPU's part: a GL10 whose calls do nothing (glReadPixels leaves the buffer as it is).
 */
public final class TestGL {

	private TestGL() {
	}

	public static GL10 gl() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					// hashCode and equals get identity behaviour, so the proxy can be compared and
					// hashed like a normal object.
					if (method.getName().equals("hashCode")) {
						return System.identityHashCode(proxy);
					}
					if (method.getName().equals("equals")) {
						return proxy == args[0];
					}
					Class<?> type = method.getReturnType();
					// int and boolean returns need a real value, because a null cannot be unboxed
					// to a primitive.
					if (type == int.class) {
						return 0;
					}
					if (type == boolean.class) {
						return false;
					}
					return null;
				});
	}
}
