/* Stand-in for React Native's ReactViewGroup: a plain FrameLayout (see README). */
package com.facebook.react.views.view;

import android.content.Context;
import android.widget.FrameLayout;

/** The container view of React's View component. */
public class ReactViewGroup extends FrameLayout {
  public ReactViewGroup(Context context) {
    super(context);
  }
}
