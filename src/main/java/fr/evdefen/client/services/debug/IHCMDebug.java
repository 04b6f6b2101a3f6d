/*
 * Declares diagnostic operations for native crashes, CPU and memory readings, and periodic probe
 * monitoring written to a file.
 */
package fr.evdefen.client.services.debug;

public interface IHCMDebug {
    void generateNativeCrash();
    double getCPULoad();
    long getAvailablePhysicalMemorySize();
    long getAvailablePagingFileSize();
    boolean startProbeMonitoring(String monitoringDataFile, int nPeriod);
    boolean stopProbeMonitoring();
}
