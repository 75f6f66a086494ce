/*
 * Callbacks through which the configurator presenter reports found devices, Bluetooth and
 * connection state, the stored value, loading and messages.
 */
package com.talmenia.app.ui.configurator;

import com.talmenia.app.ui.base.BaseMvpView;
import com.polidea.rxandroidble2.RxBleDevice;

public interface ConfiguratorView extends BaseMvpView {
    void showToast(String message);
    void setBtState(boolean currentState);
    void setShutterItem(RxBleDevice rxBleDevice);
    void setConnectionState(boolean connected);
    void setCurrentValue(int currentValue);
    void startLoader();
    void stopLoader();
}
