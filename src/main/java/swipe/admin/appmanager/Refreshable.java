package swipe.admin.appmanager;

/**
 * Marker interface with no methods, passed to onRefreshData as its first argument.
 */
public interface Refreshable {
}
