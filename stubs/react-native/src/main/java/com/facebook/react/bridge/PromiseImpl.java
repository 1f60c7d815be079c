/* Stand-in for React Native's PromiseImpl: pure Java, no native bridge (see README). */
package com.facebook.react.bridge;

/**
 * Settles once: the first resolve or reject wins and later calls are ignored. A rejection
 * invokes the reject callback with a map {code, message}.
 */
public class PromiseImpl implements Promise {
  private final Callback resolve;
  private final Callback reject;
  private boolean settled;

  public PromiseImpl(Callback resolve, Callback reject) {
    this.resolve = resolve;
    this.reject = reject;
  }

  private synchronized boolean settle() {
    if (settled) return false;
    settled = true;
    return true;
  }

  @Override
  public void resolve(Object value) {
    if (settle() && resolve != null) {
      resolve.invoke(value);
    }
  }

  @Override
  public void reject(String code, String message) {
    if (settle() && reject != null) {
      WritableMap error = new JavaOnlyMap();
      error.putString("code", code);
      error.putString("message", message);
      reject.invoke(error);
    }
  }
}
