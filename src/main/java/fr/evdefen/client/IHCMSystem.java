/*
 * Gathers every client service, from USB and license to power, front panel, file system, debug,
 * network, image and screen management, into one interface. One object can then be handed to any
 * code that needs any of these services.
 */
package fr.evdefen.client;

import fr.evdefen.client.services.debug.IHCMDebug;
import fr.evdefen.client.services.fileSystem.IHCMFileSystem;
import fr.evdefen.client.services.frontPanel.IHCMFrontPanel;
import fr.evdefen.client.services.imageManagement.IHCMImageManagement;
import fr.evdefen.client.services.license.IHCMLicense;
import fr.evdefen.client.services.license.base.IHCMLicenseBase;
import fr.evdefen.client.services.network.IHCMNetwork;
import fr.evdefen.client.services.powerManagement.IHCMPowerManagement;
import fr.evdefen.client.services.screenManagement.IHCMScreenManagement;
import fr.evdefen.client.services.usb.IHCMUSB;

/**
 * Extends both IHCMLicenseBase and IHCMLicense, so an implementation must satisfy both license
 * contracts.
 */
public interface IHCMSystem extends IHCMUSB, IHCMLicenseBase, IHCMPowerManagement, IHCMFrontPanel, IHCMFileSystem, IHCMDebug, IHCMNetwork, IHCMImageManagement, IHCMScreenManagement, IHCMLicense {
    boolean isFullyInitialized();

    boolean startEvents();

    void terminate();
}
