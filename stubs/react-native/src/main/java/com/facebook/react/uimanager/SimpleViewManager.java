/* Stand-in for React Native's SimpleViewManager: pure Java, no native bridge (see README). */
package com.facebook.react.uimanager;

import android.view.View;

/** A manager of views without React children. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T, Object> {}
