/* Stand-in for React Native's ReactApplicationContext: pure Java, no native bridge (see README). */
package com.facebook.react.bridge;

import android.content.Context;

/** The instance-wide context that native modules receive; wraps the Application. */
public class ReactApplicationContext extends ReactContext {
  public ReactApplicationContext(Context context) {
    super(context);
  }
}
