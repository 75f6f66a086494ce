/*
 * Dagger factory for MentionsPresenter, which has no dependencies. create always returns the
 * single factory held by the nested holder class. get and newInstance build a new presenter on
 * every call.
 */
package com.talmenia.app.ui.mentions;

import dagger.internal.Factory;

public final class MentionsPresenter_Factory implements Factory<MentionsPresenter> {
  @Override
  public MentionsPresenter get() {
    return newInstance();
  }

  public static MentionsPresenter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MentionsPresenter newInstance() {
    return new MentionsPresenter();
  }

  private static final class InstanceHolder {
    private static final MentionsPresenter_Factory INSTANCE = new MentionsPresenter_Factory();
  }
}
