// Stand-in for com.reactiveandroid.annotation.PrimaryKey (ReActiveAndroid ORM, not served): the
// model's Long id field, an auto-increment INTEGER PRIMARY KEY column named after the field.
package com.reactiveandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
