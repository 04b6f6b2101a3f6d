package fr.evdefen.client.services;

import com.sun.jna.Callback;

/**
 * Given to the services that hand callbacks to the native side, so each one is set up before it is
 * registered and released after it is unregistered.
 */
public interface ICallbackManager {
    void register(Callback callback);

    void unregister(Callback callback);
}
