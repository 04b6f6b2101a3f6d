/*
 * Implements the debug service by passing each call and its arguments unchanged to the native
 * debug interface given at construction, returning native results without checks or conversion.
 */
package fr.evdefen.client.services.debug;

public class HCMDebug implements IHCMDebug {

	/**
	 * Supplied by HCMSystem as the loaded client proxy; it is not null-checked here.
	 */
	private final IHCMDebugNative hcmDebugNative;

	public HCMDebug(IHCMDebugNative hcmDebugNative) {
		this.hcmDebugNative = hcmDebugNative;
	}

	@Override
	public void generateNativeCrash() {
		hcmDebugNative.HCMC_GenerateNativeCrash();
	}

	@Override
	public double getCPULoad() {
		return hcmDebugNative.HCMC_GetCPULoad();
	}

	@Override
	public long getAvailablePagingFileSize() {
		return hcmDebugNative.HCMC_GetAvailablePagingFileSize();
	}

	@Override
	public long getAvailablePhysicalMemorySize() {
		return hcmDebugNative.HCMC_GetAvailablePhysicalMemorySize();
	}

	@Override
	public boolean startProbeMonitoring(String monitoringDataFile, int nPeriod) {
		return hcmDebugNative.HCMC_StartProbeMonitoring(monitoringDataFile, nPeriod);
	}

	@Override
	public boolean stopProbeMonitoring() {
		return hcmDebugNative.HCMC_StopProbeMonitoring();
	}

}
