/*
 * Attaches one Runnable to a USB event and detaches it.
 */
package fr.evdefen.client.services.usb;

public interface IHCMUSB {
    void registerOnUSBEvent(USBEvent event, Runnable onEventRunnable);

    void unregisterOnUSBEvent(USBEvent event);
}
