/* Stand-in for React Native's ViewGroupManager: pure Java, no native bridge (see README). */
package com.facebook.react.uimanager;

import android.view.ViewGroup;

/** A manager of views that can hold React children. */
public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T, Object> {}
