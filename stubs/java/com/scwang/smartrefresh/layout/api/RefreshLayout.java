// Stand-in for SmartRefreshLayout's layout interface, handed to the header and the listener.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
