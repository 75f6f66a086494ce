/*
 * View contract for the mentions screen, adding nothing to the base view.
 */
package com.talmenia.app.ui.mentions;

import com.talmenia.app.ui.base.BaseMvpView;

public interface MentionsView extends BaseMvpView {
}
