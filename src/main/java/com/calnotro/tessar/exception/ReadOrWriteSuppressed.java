/*
 * Tags an IOException with one shared marker exception in its suppressed list, and later checks
 * whether that marker is the newest entry. From KitKat on, the public Throwable methods do the
 * work. Below KitKat, the static block looks up the hidden methods or the suppressedExceptions
 * field once. Each call then tries the method first and falls back to the field.
 */
package com.calnotro.tessar.exception;

import android.os.Build;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public final class ReadOrWriteSuppressed {

    private static Method addSuppressedExceptionMethod = null;

    private static Method getSuppressedExceptionMethod = null;

    private static Field suppressedField = null;

    /**
     * Every call adds and checks this one instance, and Throwable.equals compares identity, so
     * only this exact object counts as the marker.
     */
    private static final RuntimeException RWException = new RuntimeException("ReadOrWriteException");

    static {
        // The reflective lookups run only below KitKat. A failed lookup leaves its slot null, and
        // the call sites use that null to pick the next fallback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Method method = null;
            try {
                method = Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class);
            } catch (Exception e) {
            }
            addSuppressedExceptionMethod = method;

            Method getMethod = null;
            try {
                getMethod = Throwable.class.getDeclaredMethod("getSuppressed");
            } catch (Exception e) {
            }
            getSuppressedExceptionMethod = getMethod;

            Field field = null;
            try {
                field = Throwable.class.getDeclaredField("suppressedExceptions");
                // The field is private, so it must be made accessible before it can be read.
                field.setAccessible(true);
            } catch (Exception e) {
            }
            suppressedField = field;
        }
    }

    @SuppressWarnings("unchecked")
    public static void addSuppressed(IOException exception) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            exception.addSuppressed(RWException);
            return;
        }

        // If the invocation fails, the exception is swallowed and the method returns without
        // trying the field.
        if (addSuppressedExceptionMethod != null) {
            try {
                addSuppressedExceptionMethod.invoke(exception, RWException);
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e) {
            }

            return;
        }

        try {
            // A null list means nothing is added.
            List<Throwable> suppressed = (List<Throwable>) suppressedField.get(exception);
            if (suppressed != null) {
                suppressed.add(RWException);
            }
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        }
    }

    @SuppressWarnings("unchecked")
    public static boolean haveRWSuppressed(IOException exception) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final Throwable[] se = exception.getSuppressed();

            if (se != null && se.length > 0) {
                return se[se.length - 1].equals(RWException);
            }

            return false;
        }

        if (getSuppressedExceptionMethod != null) {
            Throwable[] se = null;
            try {
                se = (Throwable[]) getSuppressedExceptionMethod.invoke(exception);
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e) {
            }

            // A failed reflective call leaves se null, which gives false.
            if (se != null && se.length > 0) {
                return se[se.length - 1].equals(RWException);
            }

            return false;
        }

        try {
            List<Throwable> list = (List<Throwable>) suppressedField.get(exception);

            if (list != null && list.size() > 0) {
                return list.get(list.size() - 1).equals(RWException);
            }

        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        }

        return false;
    }

}
