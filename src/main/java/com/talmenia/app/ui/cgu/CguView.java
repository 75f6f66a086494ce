/*
 * View contract for the terms screen, declaring nothing beyond the base view.
 */
package com.talmenia.app.ui.cgu;

import com.talmenia.app.ui.base.BaseMvpView;

public interface CguView extends BaseMvpView {
}
