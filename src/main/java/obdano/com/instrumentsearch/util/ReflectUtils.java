/*
 * Finds fields and methods by name on an object's runtime class and then its superclasses,
 * stopping before Object, and reads, writes or invokes them after setAccessible so private members
 * work too. The first class declaring a match wins, so a subclass member shadows a same-named one
 * higher up. Reflection failures are printed and turn into null, except that getFieldValue and
 * setFieldValue need the field to exist: otherwise getDeclaredField returns null and setAccessible
 * throws NullPointerException.
 */
package obdano.com.instrumentsearch.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射帮助类
 */
public class ReflectUtils {
    /**
     * 获取字段，沿父类向上查找。<br>
     * 找不到时返回null
     *
     * @param object    对象
     * @param fieldName 字段名称
     * @return 字段
     */
    public static Field getDeclaredField(Object object, String fieldName) {
        Class<?> clazz = object.getClass();
        // If the object's class is Object itself the loop never runs and null comes back; members
        // declared only on Object are never found.
        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredField(fieldName);
            } catch (Exception e) {
                // 当前类没有该字段，继续查找父类
            }
            clazz = clazz.getSuperclass();
        }

        return null;
    }

    /**
     * 获取方法，沿父类向上查找。<br>
     * 找不到时返回null
     *
     * @param object     对象
     * @param methodName 方法名称
     * @param types      方法形参列表
     * @return 方法
     */
    public static Method getDeclaredMethod(Object object, String methodName, Class<?>... types) {
        Class<?> clazz = object.getClass();
        while (clazz != Object.class) {
            try {
                // Parameter types must match exactly: int.class and Integer.class find different
                // methods.
                return clazz.getDeclaredMethod(methodName, types);
            } catch (Exception e) {
                // 当前类没有该方法，继续查找父类
            }
            clazz = clazz.getSuperclass();
        }

        return null;
    }

    /**
     * 获取字段值。
     *
     * @param object    对象
     * @param fieldName 字段的属性名称
     * @return 字段的值
     */
    public static Object getFieldValue(Object object, String fieldName) {
        Object value = null;
        Field field = getDeclaredField(object, fieldName);
        field.setAccessible(true);
        try {
            value = field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static Object getValue(Object object, String fieldName) throws Exception {
        if (object == null) return null;
        if (StringUtils.isEmpty(fieldName)) return null;

        Class<?> clazz = object.getClass();
        while (clazz != Object.class) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                // Lookup and read failures alike are caught, so the search moves on to the
                // superclass; a field that is found but cannot be read can still end in null.
                return field.get(object);
            } catch (Exception e) {
                // 当前类没有该字段，继续查找父类
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    /**
     * 获得方法值
     * @param object
     * @param methodName
     * @param types
     * @param args
     * @return
     */
    public static Object invokeMethod(Object object,String methodName, Class<?>[] types,Object[] args) {
        Method m = getDeclaredMethod(object, methodName, types);
        if (m != null) {
            m.setAccessible(true);
            try {
                // Primitive results come back boxed and a void method gives null, so null cannot
                // tell a void method, a null result and a failure apart.
                return m.invoke(object, args);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                // Wraps an exception thrown by the invoked method itself; it is printed and null
                // is returned.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 设置字段值。
     *
     * @param object    对象
     * @param fieldName 字段名
     * @param value     值
     */
    public static void setFieldValue(Object object, String fieldName, Object value) {
        Field field = getDeclaredField(object, fieldName);
        field.setAccessible(true);
        try {
            field.set(object, value);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
