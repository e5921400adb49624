/*
 * Holds the asset folder that ScriptReader puts before every script file name, as in
 * script/res.txt.
 */
package com.cyrodor.android.novel;

public final class Config {
    /** Folder of the script data in the assets; a script NAME is the file NAME.tcp in it. */
    public static final String scriptDir = "script/";
}
