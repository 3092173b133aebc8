package permissions.dispatcher;

/**
 * Stand-in for the PermissionsDispatcher library (not served by any registry): handed to a
 * rationale method; proceed() asks the system for the permissions, cancel() gives up.
 */
public interface PermissionRequest {
    void proceed();

    void cancel();
}
