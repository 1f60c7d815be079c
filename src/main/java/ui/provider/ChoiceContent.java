/*
 * Contract for choice content that joins the base view, listener and scope roles. It exposes a
 * one-argument listener setter, a Flow scope, its item list and a reset operation.
 */
package ui.provider;

import base.BaseView;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.Flow;

import component.ListenerHolder;
import component.ScopeHolder;

public interface ChoiceContent extends BaseView, ListenerHolder, ScopeHolder {
  void setListener(final Function1 listener);

  Flow getScope();

  List getItems();

  void reset();
}
