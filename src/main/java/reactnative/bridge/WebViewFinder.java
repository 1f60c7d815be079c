/*
 * Finds a WebView for a React view tag and hands it to a callback. findWebView first checks the
 * thread through the injected UiThreadHelper. resolveView then asks the UIManager for the tag, and
 * when the result is a container, findWebViewIn searches it depth-first. The callback runs at most
 * once and only on success. Each failure path ends in a single "CSLIB" warning without calling the
 * callback, so the caller gets no failure signal.
 */
package reactnative.bridge;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.facebook.react.uimanager.UIManagerHelper;

/**
 * Resolves the WebView behind a React view tag, searching nested child views
 * when the resolved view is a container. Must be called on the UI thread.
 */
public class WebViewFinder {
  private final UiThreadHelper uiThreadHelper;

  public WebViewFinder(UiThreadHelper uiThreadHelper) {
    this.uiThreadHelper = uiThreadHelper;
  }

  /**
   * Off the UI thread nothing is resolved and the method only logs. A null view from resolveView
   * fails both instanceof checks and ends in "Resolved view is not a WebView."
   */
  public void findWebView(ReactApplicationContext reactApplicationContext, int viewId, WebViewCallback callback) {
    String message;
    if (uiThreadHelper.isOnUiThread()) {
      View view = resolveView(reactApplicationContext, viewId);
      if (view instanceof WebView) {
        WebView webView = (WebView) view;
        callback.onWebViewFound(webView);
        return;
      } else if (view instanceof ViewGroup) {
        WebView webView = findWebViewIn((ViewGroup) view);
        if (webView != null) {
          callback.onWebViewFound(webView);
          return;
        } else
          message = "Could not resolve WebView in children.";
      }
      else
        message = "Resolved view is not a WebView.";
    } else
      message = "findWebView should be run from the UI Thread.";

    Log.w("CSLIB", message);
  }

  /**
   * A null UIManager gives null without a log. An IllegalViewOperationException or
   * NullPointerException during lookup is logged as a warning and also gives null.
   */
  private View resolveView(ReactApplicationContext reactApplicationContext, int viewId) {
    try {
      UIManager uiManager = UIManagerHelper.getUIManager(reactApplicationContext, 1);
      if (uiManager != null) {
        View view = uiManager.resolveView(viewId);
        Log.d("CSLIB", "UIManager resolved view with tag @" + viewId);
        return view;
      }
    } catch (IllegalViewOperationException | NullPointerException e) {
      Log.w("CSLIB", "UIManager could not resolve view with tag @" + viewId);
    }
    return null;
  }

  /**
   * Searches children in index order, descending into a child group before moving to its next
   * sibling, and returns the first WebView found. For children [FrameLayout holding WebView A,
   * WebView B] it returns A. Groups with no children are skipped, and the root view itself is not
   * tested.
   */
  protected WebView findWebViewIn(ViewGroup view) {
    for (int i = 0; i < view.getChildCount(); i++) {
      View child = view.getChildAt(i);
      if (child instanceof WebView) {
        return (WebView) child;
      } else if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0) {
        WebView nestedWebView = findWebViewIn((ViewGroup) child);
        if (nestedWebView != null)
          return nestedWebView;
      }
    }
    return null;
  }

  /**
   * Called with the located WebView on the UI thread, since findWebView searches only there.
   */
  public interface WebViewCallback {
    void onWebViewFound(WebView webView);
  }
}
