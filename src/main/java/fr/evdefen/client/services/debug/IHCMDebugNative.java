package fr.evdefen.client.services.debug;

/**
 * Bound by JNA to the functions exported by HCMClient.dll, so each method name must match an
 * exported symbol exactly. Under JNA a Java long maps to a 64-bit native integer and a double to a
 * native double.
 */
public interface IHCMDebugNative {

	/**
	 * Permet de générer un crash natif.
	 */
	void HCMC_GenerateNativeCrash();
	
	/**
	 * Permet d'obtenir la charge actuelle du CPU.
	 * 
	 * @return La charge actuelle du CPU.
	 */
	double HCMC_GetCPULoad();
	
	/**
	 * Permet d'obtenir la taille de la mémoire physique disponible.
	 * 
	 * @return La taille de la mémoire physique disponible.
	 */
	long HCMC_GetAvailablePhysicalMemorySize();

	/**
	 * Permet d'obtenir la taille de la mémoire paging file disponible.
	 * 
	 * @return La taille de la mémoire paging file disponible.
	 */
	long HCMC_GetAvailablePagingFileSize();

	/**
	 * Permet de démarrer une surveillance des performances et de la charge système.
	 * 
	 * @param monitoringDataFile Le nom et le chemin du fichier qui va être utilisé pour stocker les données de la surveillance.
	 * @param nPeriod La période de mise à jour des données stockées dans le fichier.
	 * @return <ul>
	 *         <li>true si la surveillance a été correctement démarrée.</li>
	 *         <li>false sinon.</li>
	 *         </ul>
	 */
	boolean HCMC_StartProbeMonitoring(String monitoringDataFile, int nPeriod);

	/**
	 * Permet d'arrêter une surveillance des performances et de la charge système.
	 * 
	 * @return <ul>
	 *         <li>true si la surveillance a été correctement arrêtée.</li>
	 *         <li>false sinon.</li>
	 *         </ul>
	 */
	boolean HCMC_StopProbeMonitoring();
}
