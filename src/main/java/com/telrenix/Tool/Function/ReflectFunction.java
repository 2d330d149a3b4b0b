package com.telrenix.Tool.Function;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectFunction {
	/**
	 * Reads a field declared on declaringClass itself; any failure is logged and null is
	 * returned, so null can mean either a null value or a failed read.
	 */
	public static Object getPrivateAttributeValue(Object object, Class declaringClass, String fieldName) {
		Object result = null;

		try {
			result = invokeAttribute(object, declaringClass, fieldName);
		} catch (Exception e) {
			LogFunction.error("反射获取" + object.getClass().getName() + "的属性" + fieldName + "异常", e);
		}
		
		return result;
	}
	
	private static Object invokeAttribute(Object object, Class declaringClass, String fieldName) throws Exception {
        // getDeclaredField does not search superclasses, so declaringClass must be the exact
        // class that declares the field.
        Field targetField = declaringClass.getDeclaredField(fieldName);
        targetField.setAccessible(true);
        return targetField.get(object);
    }

	/**
	 * Write failures are logged and swallowed, so the caller cannot tell whether the field
	 * changed.
	 */
	public static void setPrivateAttributeValue(Object object, Class declaringClass, String fieldName, Object value) {
		try {
			invokeAttribute(object, declaringClass, fieldName, value);
		} catch (Exception e) {
			LogFunction.error("反射获取" + object.getClass().getName() + "的属性" + fieldName + "异常", e);
		}
	}
	
	private static void invokeAttribute(Object object, Class declaringClass, String fieldName, Object value) throws Exception {
        Field targetField = declaringClass.getDeclaredField(fieldName);
        targetField.setAccessible(true);
        targetField.set(object, value);
    }
	
	/**
	 * 调用对象方法
	 */
	public static Object invokeMethod(Object object, Class _class, String method) throws Exception {
        // getMethod finds only public methods with no parameters, including inherited ones;
        // failures propagate to the caller.
        Method superMethod = _class.getMethod(method);
        superMethod.setAccessible(true);
        return superMethod.invoke(object);
    }
}
