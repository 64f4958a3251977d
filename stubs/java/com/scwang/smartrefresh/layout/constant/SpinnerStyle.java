// Stand-in for SmartRefreshLayout's spinner styles; Translate is the header moving down with the content.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
