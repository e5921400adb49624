/*
 * Looks up a state's display name in one shared table and returns "?" for unknown ids.
 */
package com.cyrodor.android.novel;

import java.util.HashMap;

public final class StateNames {

    private static HashMap<Integer,String> names = new StateNameMap();

    public static String getStateName(int state) {
        return names.containsKey(state)
            ? names.get(state) : "?";
    }
}
