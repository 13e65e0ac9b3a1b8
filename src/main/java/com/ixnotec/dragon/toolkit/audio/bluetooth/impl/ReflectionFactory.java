/*
 * Static helpers that look up classes, constructors, methods and fields by name and return null
 * instead of throwing for the usual lookup failures. Callers must therefore check each result for
 * null before use.
 */
package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionFactory {
    private ReflectionFactory() {} // prevent a caller from creating an instance of
                                   // this class

    public static Object newObject(String classname) {
        Object obj = null;

        if (classname != null) {
            try {
                obj = Class.forName(classname).newInstance();
            } catch (ClassNotFoundException e) {
                // just return null
            } catch (IllegalAccessException e) {
                // just return null
            } catch (InstantiationException e) {
                // just return null
            }
        }
        return obj;
    }

    /**
     * Returns null for a null constructor, and also when the constructor itself throws, because
     * that arrives wrapped in InvocationTargetException.
     */
    public static Object newObject(Constructor<?> cstructor, Object... parms) {
        Object obj = null;

        if (cstructor != null) {
            try {
                obj = cstructor.newInstance(parms);
            } catch (IllegalAccessException e) {
                // just return null
            } catch (InstantiationException e) {
                // just return null
            } catch (InvocationTargetException e) {
                // just return null
            }
        }
        return obj;
    }

    /**
     * Public methods only, including inherited ones, as Class.getMethod finds them; a null class
     * or method name gives null.
     */
    public static Method getMethod(String classname, String methodname, Class<?>... parms) {
        Method method = null;

        if ((classname != null) && (methodname != null)) {
            try {
                method = Class.forName(classname).getMethod(methodname, parms);
            } catch (ClassNotFoundException e) {
                // just return null
            } catch (IllegalArgumentException e) {
                // just return null
            } catch (NoSuchMethodException e) {
                // just return null
            }
        }
        return method;
    }

    /**
     * Class.forName does not resolve primitive names, so these are mapped by hand; for example,
     * "int" yields Integer.TYPE. A name that is neither a class nor one of these nine primitives
     * gives null.
     */
    public static Class<?> getClassForName(String classname) {
        Class<?> cls = null;

        try {
            cls = Class.forName(classname);
        } catch (ClassNotFoundException e) {
            // classname may be a simple type, which Class.forName doesn't handle.
            if ("int".equals(classname)) {
                cls = Integer.TYPE;
            } else if ("boolean".equals(classname)) {
                cls = Boolean.TYPE;
            } else if ("float".equals(classname)) {
                cls = Float.TYPE;
            } else if ("double".equals(classname)) {
                cls = Double.TYPE;
            } else if ("char".equals(classname)) {
                cls = Character.TYPE;
            } else if ("byte".equals(classname)) {
                cls = Byte.TYPE;
            } else if ("void".equals(classname)) {
                cls = Void.TYPE;
            } else if ("short".equals(classname)) {
                cls = Short.TYPE;
            } else if ("long".equals(classname)) {
                cls = Long.TYPE;
            }
        }
        return cls;
    }

    /**
     * Resolves each parameter type name through getClassForName. For example,
     * ("android.content.Context", "...$ServiceListener", "int") becomes Context.class, the
     * listener interface and int.class.
     */
    public static Method getMethodFromStrings(String classname, String methodname, String... parmStrings) {
        Method method = null;
        Class<?> parmClasses[] = new Class<?>[parmStrings.length];
        for (int i = 0; i < parmClasses.length; i++) {
            parmClasses[i] = getClassForName(parmStrings[i]);
        }
        if ((classname != null) && (methodname != null)) {

            try {
                method = Class.forName(classname).getMethod(methodname, parmClasses);
            } catch (ClassNotFoundException e) {
                // just return null
            } catch (IllegalArgumentException e) {
                // just return null
            } catch (NoSuchMethodException e) {
                // just return null
            }
        }
        return method;
    }

    /**
     * Same name resolution as getMethodFromStrings, but for a public constructor.
     */
    public static Constructor<?> getConstructorFromStrings(String classname, String... parmStrings) {
        Constructor<?> Constructor = null;
        Class<?> parmClasses[] = new Class<?>[parmStrings.length];
        for (int i = 0; i < parmClasses.length; i++) {
            parmClasses[i] = getClassForName(parmStrings[i]);
        }
        if (classname != null) {

            try {
                Constructor = Class.forName(classname).getConstructor(parmClasses);
            } catch (ClassNotFoundException e) {
                // just return null
            } catch (IllegalArgumentException e) {
                // just return null
            } catch (NoSuchMethodException e) {
                // just return null
            }
        }
        return Constructor;
    }

    /**
     * Returns the public Field itself, not its value; a missing class or field gives null.
     */
    public static Field getField(String classname, String fieldName) {
        Field eventSource = null;
        if ((classname != null) && (fieldName != null)) {

            try {
                Class<?> cls = Class.forName(classname);
                eventSource = cls.getField(fieldName);
            } catch (ClassNotFoundException e) {
                // just return null
            } catch (NoSuchFieldException e) {
                // just return null
            }
        }
        return (eventSource);
    }

    /**
     * The value of a public static field, or null when the class is null or has no such field.
     */
    public static Object getFieldValue(Class<?> cls, String fieldName) {
        Object value = null;
        if ((cls != null) && (fieldName != null)) {
            try {
                // `get(null)` only reads static fields.
                value = cls.getField(fieldName).get(null);
            } catch (NoSuchFieldException e) {
                // just return null
            } catch (IllegalAccessException e) {
                // just return null
            }
        }
        return (value);
    }

}
