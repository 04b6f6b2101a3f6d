package fr.evdefen.client.services;

import com.sun.jna.Library;

import fr.evdefen.client.services.debug.IHCMDebugNative;
import fr.evdefen.client.services.fileSystem.IHCMFileSystemNative;
import fr.evdefen.client.services.frontPanel.IHCMFrontPanelNative;
import fr.evdefen.client.services.imageManagement.IHCMImageManagementNative;
import fr.evdefen.client.services.license.IHCMLicenseNative;
import fr.evdefen.client.services.license.base.IHCMLicenseBaseNative;
import fr.evdefen.client.services.powerManagement.IHCMPowerManagementNative;
import fr.evdefen.client.services.screenManagement.IHCMScreenManagementNative;
import fr.evdefen.client.services.usb.IHCMUSBNative;

import java.util.Collections;
import java.util.Map;

/**
 * JNA binding of HCMClient.dll. HCMSystem loads it once and hands the same instance to every
 * service as that service's native interface.
 */
public interface IHCMClientNative extends Library, IHCMUSBNative, IHCMPowerManagementNative, IHCMImageManagementNative,
        IHCMFrontPanelNative, IHCMDebugNative, IHCMScreenManagementNative, IHCMFileSystemNative,
        IHCMLicenseNative, IHCMLicenseBaseNative {

    /**
     * Plain C mapping: the HCMC_ names carry no A/W suffix.
     */
    Map<String, Object> OPTIONS = Collections.emptyMap();

    boolean HCMC_Initialize();

    boolean HCMC_StartEvent();

    void HCMC_Terminate();
}
