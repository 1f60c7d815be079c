/*
 * Combines four inherited contracts with access to a repository and a scope, a one-argument result
 * callback and a refresh trigger.
 */
package app.settings;

import kotlin.jvm.functions.Function1;

import config.SettingsListener;
import config.SettingsReader;
import config.SettingsWriter;

public interface SettingsHost extends component.Component, SettingsListener, SettingsReader, SettingsWriter {
    void setOnResult(Function1 onResult);

    data.Repository getRepository();

    scope.Scope getScope();

    void refresh();
}
