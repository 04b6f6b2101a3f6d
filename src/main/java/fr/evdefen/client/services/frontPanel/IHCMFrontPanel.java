/*
 * Declares front panel services. Callers register one callback for key, wheel and power events,
 * and can set up an application given by path and process name, then toggle it and shut it down.
 */
package fr.evdefen.client.services.frontPanel;

import com.sun.jna.Callback;

public interface IHCMFrontPanel {
    boolean registerFrontPanelEvent(OnFrontPanelEvent onFrontPanelEvent);
    void unregisterFrontPanelEvent();

    boolean initializeToggleApp(String customAppFullPath, String customProcessName);
    boolean toggleApp();
    void terminateToggleApp();

    /**
     * Extends JNA Callback so native code can invoke it directly with the event, its repeat count
     * and its long press flag.
     */
    interface OnFrontPanelEvent extends Callback {
        void onFrontPanelEvent(EnumFrontPanelEvent eFPEvent, int nRepeat, boolean longPress);
    }
}
