// Stand-in for PermissionsDispatcher 2.x's runtime (not served by Maven Central): handed to an
// @OnShowRationale method; proceed() asks the user, cancel() counts as refused.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
