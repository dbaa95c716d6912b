// Stand-in for LiteOrm's annotations (not served by Maven Central): marks the primary-key field;
// AUTO_INCREMENT lets the database number new rows; read by LiteOrm.
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    AssignType value();

    enum AssignType {
        BY_MYSELF, AUTO_INCREMENT
    }
}
