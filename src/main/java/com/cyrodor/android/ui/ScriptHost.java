package com.cyrodor.android.ui;

/**
 * What the app gives the engine beside the script (NovelBase.createDialog).
 */
public interface ScriptHost {
}
