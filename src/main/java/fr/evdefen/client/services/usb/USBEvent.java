/*
 * Maps each USB event to the integer the native interface uses for it, read through
 * getNativeValue.
 */
package fr.evdefen.client.services.usb;

public enum USBEvent {
    DeviceAdded(IHCMUSBNative.EventUSBValues.EventUSBDeviceAdded),
    DeviceRemoved(IHCMUSBNative.EventUSBValues.EventUSBDeviceRemoved);

    private final int nativeValue;

    USBEvent(final int nativeValue) {
        this.nativeValue = nativeValue;
    }

    public int getNativeValue() {
        return nativeValue;
    }
}
