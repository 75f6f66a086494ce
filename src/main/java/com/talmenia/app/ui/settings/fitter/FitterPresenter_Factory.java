/*
 * Supplies FitterPresenter objects, which have no dependencies. create returns one shared factory
 * held in a lazily loaded nested class, while get and newInstance build a new presenter on each
 * call.
 */
package com.talmenia.app.ui.settings.fitter;

import dagger.internal.Factory;

public final class FitterPresenter_Factory implements Factory<FitterPresenter> {
  @Override
  public FitterPresenter get() {
    return newInstance();
  }

  public static FitterPresenter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FitterPresenter newInstance() {
    return new FitterPresenter();
  }

  private static final class InstanceHolder {
    private static final FitterPresenter_Factory INSTANCE = new FitterPresenter_Factory();
  }
}
