// Stand-in for com.reactiveandroid.annotation.Column (ReActiveAndroid ORM, not served): a stored
// field. A field whose type is a Model is a foreign key to that model's table.
package com.reactiveandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /** Column name; the field's name when empty. */
    String name() default "";

    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;
}
