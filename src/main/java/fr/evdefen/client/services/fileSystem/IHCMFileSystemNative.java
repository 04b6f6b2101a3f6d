package fr.evdefen.client.services.fileSystem;

import com.sun.jna.ptr.IntByReference;

/**
 * pIsRemovable is an out parameter. Its value means something only when the call returns true.
 */
public interface IHCMFileSystemNative {

	/**
	 * Permet de déterminer si une unité de disque représente un disque amovible ou non
	 * 
	 * @param driveLetter Initiale de l'unité du disque.
	 * @param pIsRemovable Reçoit une valeur non nulle si l'unité est un disque amovible, zéro dans le cas contraire.
	 *                     
	 * @return <ul>
	 *         <li>true si la fonction aboutit.</li>
	 *         <li>false sinon.</li>
	 *         </ul>
	 */
	public boolean HCMC_IsRemovableDrive(String driveLetter, IntByReference pIsRemovable);
}
