package com.android.sns.sdk.ref;

import com.android.sns.sdk.entry.BaseStringEntry;
import com.android.sns.sdk.task.callback.EntryCallback;
import com.android.sns.sdk.util.SDKLog;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 反射工具
 */
public class ReflectHelper {

    private static final String TAG = "ReflectHelper";

    /**
     * Creates an instance of the named class with the constructor of those parameter types.
     * Returns null on any failure.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createInstanceByName(String className, Class<?>[] paramTypes, Object[] args) {
        try {
            // getConstructor finds only public constructors whose parameter types match exactly.
            // Any failure gives null, and so does an exception thrown inside the constructor.
            return (T) Class.forName(className).getConstructor(paramTypes).newInstance(args);
        } catch (Exception e) {
            SDKLog.e(TAG, "create " + className + " failed " + e);
            return null;
        }
    }

    /**
     * Creates the entry named by the callback's EntryCallback&lt;T&gt; type argument with its
     * no-argument constructor and lets it parse the body. Returns null on any failure.
     */
    public static BaseStringEntry getEntryInstance(EntryCallback<?> callback, String body) {
        try {
            // Only the interfaces that the callback's own class implements directly are checked. A
            // subclass of such a class, or a lambda, carries no type argument here and gives null.
            for (Type type : callback.getClass().getGenericInterfaces()) {
                if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == EntryCallback.class) {
                    // The type argument must be a plain class. A wildcard or a type variable fails
                    // this cast and gives null.
                    Class<?> entryClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
                    // Needs a public no-argument constructor. A parse that throws also gives null.
                    BaseStringEntry entry = (BaseStringEntry) entryClass.getConstructor().newInstance();
                    entry.parse(body);
                    return entry;
                }
            }
            SDKLog.e(TAG, "no entry type on " + callback.getClass().getName());
        } catch (Exception e) {
            SDKLog.e(TAG, "entry not made " + e);
        }
        return null;
    }

    /**
     * Calls a method declared by the target's class. Returns its result, or null when the
     * target is null or the call fails.
     */
    public static Object invokeDeclaredMethod(Object target, String name, Class<?>[] types, Object... args) {
        if (target == null) {
            return null;
        }
        try {
            // Finds only methods declared on the target's own class, not inherited ones.
            // setAccessible lets private methods be called too.
            Method method = target.getClass().getDeclaredMethod(name, types);
            method.setAccessible(true);
            // An exception thrown by the method is caught as well. So null means a failure, a void
            // method or a null result.
            return method.invoke(target, args);
        } catch (Exception e) {
            SDKLog.e(TAG, "invoke " + name + " failed " + e);
            return null;
        }
    }

    public static boolean isAnnotation(Field field, Class<? extends Annotation> annotation) {
        return field.isAnnotationPresent(annotation);
    }

    /**
     * Reads the annotation element of that name on the field; null on failure.
     */
    public static String getAnnotationValue(Field field, Class<? extends Annotation> annotation, String name) {
        try {
            // A field without the annotation gives a null instance, and so null. A non-String
            // element also gives null. The annotation must be retained at runtime to be seen.
            return (String) annotation.getMethod(name).invoke(field.getAnnotation(annotation));
        } catch (Exception e) {
            SDKLog.e(TAG, "annotation " + name + " not read " + e);
            return null;
        }
    }

    public static void setField(Object target, Field field, Object value) {
        try {
            // Failures are only logged. The caller is not told.
            field.setAccessible(true);
            field.set(target, value);
        } catch (Exception e) {
            SDKLog.e(TAG, "set " + field.getName() + " failed " + e);
        }
    }

    /**
     * Static members reached by class name.
     */
    public static class Static {

        /**
         * The value of the static field, or null on failure.
         */
        public static Object getFieldObject(String className, String fieldName) {
            try {
                // Finds only a field declared on that class. An instance field fails on the null
                // target and gives null.
                Field field = Class.forName(className).getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(null);
            } catch (Exception e) {
                SDKLog.e(TAG, "field " + className + "." + fieldName + " not read " + e);
                return null;
            }
        }

        /**
         * Calls the public static method and returns its result.
         */
        public static Object invokeMethod(String className, String name, Class<?>[] types, Object... args) throws Exception {
            // Finds public methods only, inherited ones included. Unlike the other helpers, this
            // one throws failures to the caller.
            return Class.forName(className).getMethod(name, types).invoke(null, args);
        }
    }
}
