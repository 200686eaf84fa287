/*
 * Marker interface with no methods, used to type the requests passed to RefreshDataListener.
 */
package com.elvodex.appmanager;

public interface Refreshable {
}
