/*
 * Contract for a choice view that joins the base view, listener, bound and scope roles. It exposes
 * a one-argument listener setter, its ChoiceBinding, a Flow scope, its Presenter and a readiness
 * flag.
 */
package ui.choice;

import base.BaseView;

import binding.ChoiceBinding;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.Flow;

import component.BoundComponent;
import component.ListenerHolder;
import component.ScopeHolder;

import presenter.Presenter;

public interface ChoiceView extends BaseView, ListenerHolder, BoundComponent, ScopeHolder {
  void setListener(final Function1 listener);

  ChoiceBinding getBinding();

  Flow getScope();

  Presenter getPresenter();

  boolean isReady();
}
