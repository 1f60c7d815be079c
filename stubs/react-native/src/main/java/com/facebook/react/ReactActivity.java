/* Stand-in for React Native's ReactActivity: pure Java, no native bridge (see README). */
package com.facebook.react;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts one React app. The delegate is created in onCreate (so subclass fields are ready) and
 * gets every lifecycle call after the activity's own.
 */
public class ReactActivity extends AppCompatActivity {
  private ReactActivityDelegate delegate;

  /** The JS component to run; null runs none. */
  protected String getMainComponentName() {
    return null;
  }

  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName());
  }

  public ReactActivityDelegate getReactActivityDelegate() {
    if (delegate == null) {
      delegate = createReactActivityDelegate();
    }
    return delegate;
  }

  /** The app's instance manager (from its ReactNativeHost); for launchers and tests. */
  public ReactInstanceManager getReactInstanceManager() {
    return getReactActivityDelegate().getReactInstanceManager();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getReactActivityDelegate().onCreate(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    getReactActivityDelegate().onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    getReactActivityDelegate().onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    getReactActivityDelegate().onDestroy();
  }

  // @Nullable: newer androidx declares this parameter non-null in Kotlin, and Kotlin subclasses
  // (MainActivity) override it with Intent?.
  @Override
  public void onNewIntent(@Nullable Intent intent) {
    super.onNewIntent(intent);
    getReactActivityDelegate().onNewIntent(intent);
  }

  @Override
  @SuppressWarnings("deprecation")
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    getReactActivityDelegate().onActivityResult(requestCode, resultCode, data);
  }

  @Override
  @SuppressWarnings("deprecation")
  public void onBackPressed() {
    if (!getReactActivityDelegate().onBackPressed()) {
      super.onBackPressed();
    }
  }
}
