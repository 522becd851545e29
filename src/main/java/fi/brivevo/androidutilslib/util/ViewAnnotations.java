/*
 * Binds views to an object by reflection. Fields marked ViewId are set to the view with that id,
 * and methods marked ViewOnClick become click listeners on their view. apply walks the object's
 * class and then each superclass, looking up every id under the given root view, and it fails at
 * once if any id has no view.
 */
package fi.brivevo.androidutilslib.util;

import android.app.Activity;
import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewAnnotations
{
    /**
     * Sets the field to the view with this id.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface ViewId
    {
        int value();
    }

    /**
     * Calls the method, which takes one View, when the view with this id is clicked.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface ViewOnClick
    {
        int value();
    }

    public static void apply(Activity activity)
    {
        // Searches the whole window's decor view, so the content view must already be set, or
        // findView throws.
        apply(activity, activity.getWindow().getDecorView());
    }

    /**
     * Binds the annotated fields and methods of the target and its superclasses, private ones
     * too. A missing view throws a RuntimeException.
     */
    public static void apply(final Object target, View root)
    {
        try {
            // Walks from the runtime class up to Object, so annotated members declared in a
            // superclass are bound as well.
            for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    ViewId viewId = field.getAnnotation(ViewId.class);
                    if (viewId != null) {
                        field.setAccessible(true);
                        field.set(target, findView(root, viewId.value(), field.getName()));
                    }
                }
                for (final Method method : type.getDeclaredMethods()) {
                    ViewOnClick onClick = method.getAnnotation(ViewOnClick.class);
                    if (onClick != null) {
                        method.setAccessible(true);
                        // The method is invoked with the clicked view, so it must take exactly one
                        // View parameter; any other signature fails only when the view is clicked.
                        findView(root, onClick.value(), method.getName()).setOnClickListener(view -> {
                            try {
                                method.invoke(target, view);
                            } catch (InvocationTargetException e){
                                // Rethrows the method's own exception, unwrapped from the
                                // reflection wrapper.
                                throw new RuntimeException(e.getCause());
                            } catch (IllegalAccessException e){
                                throw new RuntimeException(e);
                            }
                        });
                    }
                }
            }
        } catch (IllegalAccessException e){
            throw new RuntimeException(e);
        }
    }

    private static View findView(View root, int id, String member)
    {
        View view = root.findViewById(id);
        if (view == null) {
            // The message gives the id in hex and the member's name; for example, id 255 for the
            // field grid reads "No view with id 0xff for grid".
            throw new RuntimeException("No view with id 0x" + Integer.toHexString(id) + " for " + member);
        }
        return view;
    }
}
