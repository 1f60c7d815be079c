/*
 * Singleton ViewProviderOwner whose getViewProvider always returns ContentViewProvider.INSTANCE,
 * read once into a static field when the class initializes.
 */
package ui.provider;

import component.ViewProvider;
import component.ViewProviderOwner;

public final class DefaultViewProvider implements ViewProviderOwner {
  public static final DefaultViewProvider INSTANCE = new DefaultViewProvider();
  private static final ViewProvider viewProvider;

  static {
    viewProvider = ContentViewProvider.INSTANCE;
  }

  @Override
  public ViewProvider getViewProvider() {
    return viewProvider;
  }

  private DefaultViewProvider() {
  }
}
