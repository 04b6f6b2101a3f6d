/*
 * Registers at most one Runnable per USB event type with the native layer, wrapping it in a native
 * callback. The map records which events are registered and holds each wrapper while it stays
 * registered. A second registration for the same event throws until that event is unregistered.
 */
package fr.evdefen.client.services.usb;

import java.util.HashMap;
import java.util.Map;

public class HCMUSB implements IHCMUSB {

    /**
     * One native wrapper per event; an entry exists only after native registration succeeded.
     */
    private final Map<USBEvent, IHCMUSBNative.OnUSBEvent> onEventUSBMap = new HashMap<>();

    private final IHCMUSBNative iHCMUSBNative;

    public HCMUSB(final IHCMUSBNative iHCMUSBNative) {
        this.iHCMUSBNative = iHCMUSBNative;
    }

    @Override
    public void registerOnUSBEvent(final USBEvent event, final Runnable onEventRunnable) {
        // Duplicates are rejected, so unregisterOnUSBEvent must come first to replace a handler.
        if (this.onEventUSBMap.containsKey(event)) {
            throw new UnsupportedOperationException();
        }
        final IHCMUSBNative.OnUSBEvent onEvent = new IHCMUSBNative.OnUSBEvent() {
            @Override
            public void onUSBEvent() {
                onEventRunnable.run();
            }
        };
        // The entry is stored only on native success; on failure nothing is stored and a
        // message-less RuntimeException is thrown, so a retry is allowed.
        if (this.iHCMUSBNative.HCMC_RegisterUSBEvent(event.getNativeValue(), onEvent)) {
            this.onEventUSBMap.put(event, onEvent);
        } else {
            throw new RuntimeException();
        }
    }

    @Override
    public void unregisterOnUSBEvent(final USBEvent event) {
        // The map entry is dropped and the native unregister is called even if the event was never
        // registered.
        this.onEventUSBMap.remove(event);
        this.iHCMUSBNative.HCMC_UnregisterUSBEvent(event.getNativeValue());
    }

}
