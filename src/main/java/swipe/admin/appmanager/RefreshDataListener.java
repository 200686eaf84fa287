package swipe.admin.appmanager;

/**
 * Implemented by BaseActivity and handed to JsonCaller; receives a Refreshable and an operation
 * id.
 */
public interface RefreshDataListener {
     void onRefreshData(Refreshable refreshable,int operationId);
}
