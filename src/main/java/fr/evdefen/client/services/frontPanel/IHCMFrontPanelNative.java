package fr.evdefen.client.services.frontPanel;

import com.sun.jna.Callback;

/**
 * Bound by name to exports of the loaded native library through the instance that HCMSystem passes
 * in.
 */
public interface IHCMFrontPanelNative {

	/**
	 * Permet d'activer ou de desactiver la réception des évènement de la face avant.
	 * 
	 * @param callback Callback/Fonction appelée lors de la réception d'un évènement,
	 *                 ou null pour désactiver la réception.
	 *                 
	 * @return <ul>
	 *         <li>True si l'enregistrement du callback a réussi.</li>
	 *         <li>False sinon.</li>
	 *         </ul>
	 */
	public boolean HCMC_SetFrontPanelEvent(FrontPanelEvent callback);

	/**
	 * Permet d'initialiser l'appli B (toggle app).
	 * 
	 * @param pidPanelApp PID de la panel app (A).
	 * @param HCMToggleAppFullPath Chemin absolu de l'appli B (toggle app).
	 * @param pTargetWindowClassName Nom utilisé pour retrouver l'appli B.
	 *                              
	 * @return <ul>
	 *         <li>True si l'initialisation a réussi.</li>
	 *         <li>False sinon.</li>
	 *         </ul>
	 */
	public boolean HCMC_InitializeToggleApp(int pidPanelApp, String HCMToggleAppFullPath, String pTargetWindowClassName);

	/**
	 * Permet d'alterner entre l'appli A (Panel) et l'appli B (toggle app).
	 * 
	 * @return <ul>
	 *         <li>True si l'application affichée a été changée.</li>
	 *         <li>False sinon.</li>
	 *         </ul>
	 */
	public boolean HCMC_ToggleApp();

	/**
	 * Permet de terminer l'appli B (toggle app).
	 */
	public void HCMC_TerminateToggleApp();

	/**
	 * A JNA callback interface, which must declare a single method. eventId is expected in 0 to
	 * 15, the range HCMFrontPanel translates. Any other value makes the handler throw.
	 */
	interface FrontPanelEvent extends Callback {
		void onFrontPanelEvent(int eventId, int nRepeat, boolean longPress);
	}

}
