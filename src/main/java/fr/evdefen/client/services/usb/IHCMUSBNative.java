/*
 * Declares the native USB event registration, which takes an integer event code and a JNA callback
 * that takes no arguments.
 */
package fr.evdefen.client.services.usb;

import com.sun.jna.Callback;

public interface IHCMUSBNative {

    boolean HCMC_RegisterUSBEvent(final int eventType, final OnUSBEvent onEvent);

    void HCMC_UnregisterUSBEvent(final int eventType);

    /**
     * Native USB event codes: 0 for a device added, 1 for a device removed.
     */
    public interface EventUSBValues {
        public final static int EventUSBDeviceAdded = 0;
        public final static int EventUSBDeviceRemoved = 1;
    }

    public static interface OnUSBEvent extends Callback {
        void onUSBEvent();
    }

}
