// Stand-in for the system bar: holds whether it is shown (visible, hidden at first).
package com.cyrodor.android.novel.ui;

public final class SystemUi {
    public static boolean visible = false;

    public static boolean isVisible() {
        return visible;
    }
}
