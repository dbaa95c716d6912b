// Stand-in for PermissionsDispatcher 2.x's runtime (not served by Maven Central): marks a class that
// asks for runtime permissions. No processor runs: its *PermissionsDispatcher class is the project's own.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RuntimePermissions {
}
