/*
 * Callback given a Refreshable request and an integer status.
 */
package com.elvodex.appmanager;

public interface RefreshDataListener {

    void onRefreshData(Refreshable incomingRequest, int status);
}
