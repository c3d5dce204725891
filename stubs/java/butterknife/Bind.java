/* Stand-in for Butter Knife's @Bind (com.jakewharton:butterknife): marks what the tree's generated
 * $$ViewBinder classes bind; read by no code at run time. */
package butterknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD})
public @interface Bind {
    int[] value();
}
