/* Stand-in for React Native's UIManager: pure Java, no native bridge (see README). */
package com.facebook.react.bridge;

import android.view.View;

/** Implemented by com.facebook.react.uimanager.JavaUIManager. */
public interface UIManager {
  /** The view with this tag; IllegalViewOperationException if there is none. */
  View resolveView(int reactTag);
}
