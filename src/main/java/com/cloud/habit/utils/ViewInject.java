package com.cloud.habit.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field to be filled from the inflated layout. The annotation takes no argument: the
 * view id is the R.id field named like the annotated field (field {@code btnok} gets
 * {@code R.id.btnok}). {@link ViewInjector} does the filling.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
}
