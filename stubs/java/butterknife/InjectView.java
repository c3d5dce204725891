/* Stand-in for Butter Knife's older @InjectView (com.jakewharton:butterknife <= 6.x): marks what
 * the tree's $$ViewInjector classes inject; read by no code at run time. */
package butterknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface InjectView {
    int value();
}
