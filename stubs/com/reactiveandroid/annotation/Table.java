// Stand-in for com.reactiveandroid.annotation.Table (ReActiveAndroid ORM, not served): the table a
// Model class is stored in, and the database it belongs to.
package com.reactiveandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

    Class<?> database();

    /** Table name; the class's simple name when empty. */
    String name() default "";
}
