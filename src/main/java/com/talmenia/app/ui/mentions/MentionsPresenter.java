/*
 * Presenter for the mentions screen that adds nothing to its base class. The injectable empty
 * constructor lets Dagger build it.
 */
package com.talmenia.app.ui.mentions;

import com.talmenia.app.ui.base.TalmeniaBasePresenter;

import javax.inject.Inject;

public class MentionsPresenter extends TalmeniaBasePresenter<MentionsView> {

	@Inject
	public MentionsPresenter() {
	}
}
