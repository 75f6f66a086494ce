/*
 * Dagger members injector that fills the presenter field of MentionsActivity. create wraps a
 * presenter provider. injectMembers takes one presenter from it on each call and passes it to the
 * static injectMentionsPresenter, which assigns the activity field directly, so that field cannot
 * be private.
 */
package com.talmenia.app.ui.mentions;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MentionsActivity_MembersInjector implements MembersInjector<MentionsActivity> {
  private final Provider<MentionsPresenter> mentionsPresenterProvider;

  public MentionsActivity_MembersInjector(Provider<MentionsPresenter> mentionsPresenterProvider) {
    this.mentionsPresenterProvider = mentionsPresenterProvider;
  }

  public static MembersInjector<MentionsActivity> create(
      Provider<MentionsPresenter> mentionsPresenterProvider) {
    return new MentionsActivity_MembersInjector(mentionsPresenterProvider);
  }

  @Override
  public void injectMembers(MentionsActivity instance) {
    injectMentionsPresenter(instance, mentionsPresenterProvider.get());
  }

  public static void injectMentionsPresenter(MentionsActivity instance,
      MentionsPresenter mentionsPresenter) {
    instance.mentionsPresenter = mentionsPresenter;
  }
}
