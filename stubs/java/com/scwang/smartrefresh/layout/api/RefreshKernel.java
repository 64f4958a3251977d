// Stand-in for SmartRefreshLayout's kernel, the layout's services offered to its header.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;

public interface RefreshKernel {
    void requestDrawBackgroundFor(@NonNull RefreshHeader header, int backgroundColor);
}
