/*
 * Callbacks the permission presenter uses to drive its screen.
 */
package com.talmenia.app.ui.permissionsRequest;

import com.talmenia.app.ui.base.BaseMvpView;

public interface PermissionRequestView extends BaseMvpView {
    void openSettings();

    void permissionManagement(int deviceCound);
}
