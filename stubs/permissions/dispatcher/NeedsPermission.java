// Stand-in for PermissionsDispatcher 2.x's runtime (not served by Maven Central): marks the method that needs the permissions.
// No processor runs: the project's own *PermissionsDispatcher classes call these methods.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface NeedsPermission {
    String[] value();
}
