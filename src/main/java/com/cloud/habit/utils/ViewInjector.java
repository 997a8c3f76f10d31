package com.cloud.habit.utils;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;

import com.cloud.habit.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * Fills {@link ViewInject} fields. Each annotated field declared in the given class or in one of
 * its superclasses gets the view whose id is the R.id field of the same name, looked up in the
 * root view. A field whose id is unknown, whose view is absent or of another type is left as it
 * was.
 */
public final class ViewInjector {
    private static final String TAG = "ViewInjector";
    private static final HashMap<String, Integer> ID_CACHE = new HashMap<String, Integer>();

    private ViewInjector() {
    }

    /**
     * Injects the annotated fields of cls and its superclasses into target. The root is the
     * target itself for a View, the window decor for an Activity or Dialog, otherwise the view
     * returned by the target's getView() (a fragment).
     */
    public static void inject(Class<?> cls, Object target) {
        inject(cls, target, findRoot(target));
    }

    /** Injects the annotated fields of cls and its superclasses into target, from root. */
    public static void inject(Class<?> cls, Object target, View root) {
        if (target == null || root == null) {
            return;
        }
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(ViewInject.class)
                        || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                int id = idOf(field.getName());
                if (id == 0) {
                    Log.w(TAG, "no R.id." + field.getName() + " for " + c.getName());
                    continue;
                }
                View view = root.findViewById(id);
                if (view == null || !field.getType().isInstance(view)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    Log.w(TAG, "cannot set " + field, e);
                }
            }
        }
    }

    /** The value of R.id.name, or 0 when R has no such id. */
    public static int idOf(String name) {
        synchronized (ID_CACHE) {
            Integer cached = ID_CACHE.get(name);
            if (cached != null) {
                return cached;
            }
            int id = 0;
            try {
                id = R.id.class.getField(name).getInt(null);
            } catch (Exception e) {
                id = 0;
            }
            ID_CACHE.put(name, id);
            return id;
        }
    }

    static View findRoot(Object target) {
        if (target instanceof View) {
            return (View) target;
        }
        if (target instanceof Activity) {
            return ((Activity) target).getWindow().getDecorView();
        }
        if (target instanceof Dialog) {
            return ((Dialog) target).getWindow().getDecorView();
        }
        if (target != null) {
            try {
                Method getView = target.getClass().getMethod("getView");
                Object view = getView.invoke(target);
                if (view instanceof View) {
                    return (View) view;
                }
            } catch (Exception e) {
                Log.w(TAG, "no root view for " + target.getClass().getName());
            }
        }
        return null;
    }
}
