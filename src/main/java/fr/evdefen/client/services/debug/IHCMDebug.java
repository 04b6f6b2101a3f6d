package fr.evdefen.client.services.debug;

/**
 * Debug services exposed through IHCMSystem.
 */
public interface IHCMDebug {
    void generateNativeCrash();
    double getCPULoad();
}
