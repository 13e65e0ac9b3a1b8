/*
 * Wraps the checked exceptions of common reflection calls in WrappedException so that callers
 * handle a single type. Each method otherwise returns the plain reflection result unchanged.
 */
package zte.com.cn.driver.mode.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import zte.com.cn.driver.mode.error.WrappedException;

public final class ReflectUtils {
	public static Class<?> loadClass( String className ) throws WrappedException {
		try {
		    // Class.forName loads and initializes the class, so its static initializers run here.
		    return Class.forName( className );
		}catch ( ClassNotFoundException ex ) {
			throw new WrappedException( ex );
		}
	}

	public static Method getPublicMethod( Class<?> clazz, String methodName, Class<?>... parameterTypes ) throws WrappedException {
		try {
			// getMethod finds only public methods, inherited ones included.
			return clazz.getMethod( methodName, parameterTypes );
		}catch ( NoSuchMethodException ex ) {
			throw new WrappedException( ex );
		}
	}
	
	public static Object invokeMethod( Method method, Object instance, Object ... args ) throws WrappedException {
		try {
			// instance may be null for static methods. An exception thrown by the target arrives
			// inside InvocationTargetException and is then wrapped again. Exceptions outside the
			// three caught types pass through unwrapped.
			return method.invoke( instance, args );
		}catch ( IllegalArgumentException | IllegalAccessException | InvocationTargetException ex ) {
			throw new WrappedException( ex );
		}
	}
	
	public static Method getDeclaredMethodOf( Class<?> clazz, String methodName, Class<?>... argTypes ) throws WrappedException {
		try {
			// getDeclaredMethod sees any access level but only methods declared on clazz itself.
			// Invoking a private result without setAccessible fails with IllegalAccessException,
			// which invokeMethod wraps.
			return clazz.getDeclaredMethod( methodName, argTypes );
		}catch ( NoSuchMethodException ex ) {
			throw new WrappedException( ex );
		}	
	}
}
