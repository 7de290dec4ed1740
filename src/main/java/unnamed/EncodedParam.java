/*
 * Parameter annotation kept at runtime that carries a name and an encoding string, so reflection
 * can read both when the method is called.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法参数注解: 名称与编码方式
 */
@Documented
@Target(value = {ElementType.PARAMETER})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface EncodedParam {
    String value() default "";

    /**
     * 编码方式, 默认 binary
     */
    String encoding() default "binary";
}
