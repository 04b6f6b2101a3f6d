package fr.evdefen.client.services.license.base;

import fr.evdefen.client.services.exceptions.HCMSystemHASPException;
import fr.evdefen.client.services.license.LICFeature;

import java.util.Set;

/**
 * HCMLicenseBase reports C2V and V2C failures as HCMSystemHASPException, a failed feature query as
 * an unchecked exception, and a failed monitoring start by returning false. The started flag
 * reflects only the last successful start or any stop.
 */
@SuppressWarnings("unused")
public interface IHCMLicenseBase {

    //region Event (Event)

    /**
     * Event on license detected
     */
    interface LicenseDetectedEvent {
        /**
         * On license detected
         */
        void onLicenseDetected();
    }

    //endregion (Event)

    //region Lifecycle (Lifecycle)

    /**
     * Check if the key is a protected key or not
     *
     * @return True if the key is a protected key
     */
    boolean isProtected();

    /**
     * Access to the license
     *
     * @return True for access
     */
    boolean canAccessToLicense();

    //endregion (Lifecycle)

    //region C2V / V2C (C2V / V2C)

    /**
     * Create C2V file
     *
     * @param filename          The filename of the C2V
     * @param onlyFingerprint   Create with only the fingerprint
     * @throws HCMSystemHASPException Error during creation
     */
    void createC2VFile(String filename, boolean onlyFingerprint) throws HCMSystemHASPException;

    /**
     * Update the key with the V2C
     *
     * @param v2cFilename The V2C filename
     * @throws HCMSystemHASPException Error during updating
     */
    void updateFromV2CFile(String v2cFilename) throws HCMSystemHASPException;

    //endregion (C2V / V2C)

    //region Feature available (Feature available)

    /**
     * Get the current feature available
     *
     * @return The current feature available
     */
    Set<LICFeature> getCurrentFeatureAvailable();

    //endregion (Feature available)

    //region Licence detection monitoring (Licence detection monitoring)

    /**
     * Start the licence detection monitoring
     *
     * @param licenseDetectedEvent The event on license detection
     * @return True if start succeeded
     */
    boolean startLicenceDetectionMonitoring(LicenseDetectedEvent licenseDetectedEvent);

    /**
     * Check if licence detection monitoring is started
     *
     * @return True if started
     */
    boolean isLicenceDetectionMonitoringStarted();

    /**
     * Stop the licence detection monitoring
     */
    void stopLicenceDetectionMonitoring();

    //endregion (Licence detection monitoring)
}
