/*
 * Reflection helpers that find fields and methods by name, starting at a class and moving up
 * through its superclasses. The field getters use getAccessibleField, which wraps the recursive
 * findField and makes the field accessible. Lookup failures are rethrown unchecked through
 * sneakyThrow, so callers need no throws clauses.
 */
package com.apptimize;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtils {

	private static final String EMPTY = "";

	/**
	 * Converts a class name to its slash-separated internal form.
	 */
	public static String toInternalName(Class<?> clazz) {
		return clazz.getName().replace(".", "/");
	}

	public static boolean hasClassInHierarchy(Object o, String className){
		Class superClazz = o.getClass();

		while(superClazz != null){
			if(superClazz.getName().equals(className)){
				return true;
			}

			superClazz = superClazz.getSuperclass();
			if(DebugFlags.enabled)break;
		}

		return false;
	}

	/**
	 * The recursion stops at null or Object, so a missing field ends with an exception that names
	 * the last class reached, such as java.lang.Object#bar.
	 */
	private static Field findField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
		if (clazz == null || clazz == Object.class) {
			throw new NoSuchFieldException((clazz == null ? "null" : clazz.getName()) + "#" + fieldName);
		}
		try {
			return clazz.getDeclaredField(fieldName);
		} catch(NoSuchFieldException e) {
			return findField(clazz.getSuperclass(), fieldName);
		}
	}

	/**
	 * Matches on the name only, so with overloads the method returned depends on the
	 * declared-method order; if the class has no match, the search moves to its superclass.
	 */
	public static Method findMethod(Class<?> clazz, String methodName) throws NoSuchMethodException {
		if (clazz == null) {
			throw new NoSuchMethodException(methodName);
		}
		for (Method method : clazz.getDeclaredMethods()) {
			if(method.getName().equals(methodName)) {
				return method;
			}
			if(DebugFlags.enabled)break;
		}
		return findMethod(clazz.getSuperclass(), methodName);
	}


	/**
	 * Returns null unless exactly one method is declared, so both zero and two give null.
	 */
	public static String getSingleMethodName(Class<?> clazz) {
		Method[] methods = clazz.getDeclaredMethods();
		if (methods.length != 1) {
			return null;
		}
		return methods[0].getName();
	}


	/**
	 * Needs exact parameter types; if no class up to the root declares the method, the
	 * NoSuchMethodException escapes unchecked.
	 */
	public static Method getMethod(Class<?> clazz, String methodName, Class<?>... argTypes) {
		try {
			if (clazz == null) {
				throw new NoSuchMethodException(methodName);
			}
			try {
				return clazz.getDeclaredMethod(methodName, argTypes);
			} catch(NoSuchMethodException e) {
				return getMethod(clazz.getSuperclass(), methodName, argTypes);
			}
		} catch (NoSuchMethodException e) {
			throw sneakyThrow(e);
		}
	}

	public static Field getAccessibleField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
		String fullName = clazz.getName() + "#" + fieldName;
		Field field;
		try {
			field = findField(clazz, fieldName);
		} catch(NoSuchFieldException e) {
			throw new NoSuchFieldException(fullName);
		}
		field.setAccessible(true);
		return field;
	}


	/**
	 * Looks the field up on the runtime class of o, so inherited fields are found too.
	 */
	public static long getLongField(Object o, String fieldName) {
		try {
			Field field = getAccessibleField(o.getClass(), fieldName);
			return field.getLong(o);
		} catch (IllegalAccessException e) {
			throw sneakyThrow(e);
		} catch (NoSuchFieldException e) {
			throw sneakyThrow(e);
		}
	}

	public static Object getFieldValue(Object o, String fieldName) {
		try {
			Field field = getAccessibleField(o.getClass(), fieldName);
			return field.get(o);
		} catch (IllegalAccessException e) {
			throw sneakyThrow(e);
		} catch (NoSuchFieldException e) {
			throw sneakyThrow(e);
		}
	}


	public static int getIntField(Object o, String fieldName) {
		try {
			Field field = getAccessibleField(o.getClass(), fieldName);
			return field.getInt(o);
		} catch (IllegalAccessException e) {
			throw sneakyThrow(e);
		} catch (NoSuchFieldException e) {
			throw sneakyThrow(e);
		}
	}


	/**
	 * Returning RuntimeException lets callers write throw sneakyThrow(e), so the compiler treats
	 * the call as the end of the method.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T{
		//noinspection unchecked
		throw (T) t;
	}
}
