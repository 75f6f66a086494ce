/*
 * Factory for CguPresenter, which needs no dependencies, so one shared factory is held; each get
 * returns a new presenter.
 */
package com.talmenia.app.ui.cgu;

import dagger.internal.Factory;

public final class CguPresenter_Factory implements Factory<CguPresenter> {
  @Override
  public CguPresenter get() {
    return newInstance();
  }

  public static CguPresenter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CguPresenter newInstance() {
    return new CguPresenter();
  }

  /**
   * The holder class delays creating the shared factory until create first reads it.
   */
  private static final class InstanceHolder {
    private static final CguPresenter_Factory INSTANCE = new CguPresenter_Factory();
  }
}
