package fr.evdefen.client.services.license.base;

import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import fr.evdefen.client.services.exceptions.HCMSystemHASPException;
import fr.evdefen.client.services.license.LICFeature;

import java.util.EnumSet;
import java.util.Set;

public class HCMLicenseBase implements IHCMLicenseBase {

    //region Members

    private final IHCMLicenseBaseNative hcmLicenseBaseNative;

    // Kept as a field so the native callback is not garbage collected
    private IHCMLicenseBaseNative.LicenseDetectedEvent onLicenseDetectedEvent;

    //endregion (Members)

    //region HCM (HCM)

    /**
     * Constructor
     *
     * @param hcmLicenseBaseNative Native access to the license library
     */
    public HCMLicenseBase(IHCMLicenseBaseNative hcmLicenseBaseNative) {
        this.hcmLicenseBaseNative = hcmLicenseBaseNative;
    }

    //endregion (HCM)

    //region Lifecycle (Lifecycle)

    @Override
    public boolean isProtected() {
        return this.hcmLicenseBaseNative.HCMCB_IsProtected();
    }

    @Override
    public boolean canAccessToLicense() {
        return this.hcmLicenseBaseNative.HCMCB_CanAccessToLicense();
    }

    //endregion (Lifecycle)

    //region C2V / V2C (C2V / V2C)

    @Override
    public void createC2VFile(String filename, boolean onlyFingerprint) throws HCMSystemHASPException {

        // Get error code
        int nErrorCode = this.hcmLicenseBaseNative.HCMCB_CreateC2V(filename, onlyFingerprint);

        // Throw HASP exception if error
        if (nErrorCode != 0) {
            // Any non-zero code is a failure. The native text for that code becomes the exception
            // message.
            throw new HCMSystemHASPException(nErrorCode, this.hcmLicenseBaseNative.HCMCB_GetErrorDescription(nErrorCode));
        }
    }

    @Override
    public void updateFromV2CFile(String v2cFilename) throws HCMSystemHASPException {

        // Get error code
        int nErrorCode = this.hcmLicenseBaseNative.HCMCB_UpdateFromV2C(v2cFilename);

        // Throw HASP exception if error
        if (nErrorCode != 0) {
            // Same rule as for C2V creation: only 0 means success.
            throw new HCMSystemHASPException(nErrorCode, this.hcmLicenseBaseNative.HCMCB_GetErrorDescription(nErrorCode));
        }
    }

    //endregion (C2V / V2C)

    //region Feature available (Feature available)

    @Override
    public Set<LICFeature> getCurrentFeatureAvailable() {

        // Variables
        PointerByReference featureAvailableArrayRef;
        IntByReference featureAvailableCountRef;
        int[] featureAvailable;
        Set<LICFeature> featureSet;

        // Get features
        featureAvailableArrayRef = new PointerByReference();
        featureAvailableCountRef = new IntByReference();
        // The native call fills both out parameters. A false return throws before either is read.
        if (!this.hcmLicenseBaseNative.HCMCB_GetFeatureAvailableForViewer(featureAvailableArrayRef, featureAvailableCountRef)) {
            throw new RuntimeException();
        }

        // List of features
        featureAvailable = featureAvailableArrayRef.getValue().getIntArray(0, featureAvailableCountRef.getValue());
        featureSet = EnumSet.noneOf(LICFeature.class);

        // New available features
        for (int featureId : featureAvailable) {
            // EnumSet keeps one entry per feature, so duplicate ids collapse. An id with no
            // LICFeature constant throws from getFromId.
            featureSet.add(LICFeature.getFromId(featureId));
        }

        // Free features
        this.hcmLicenseBaseNative.HCMCB_FreeFeatureAvailableForViewer(featureAvailableArrayRef.getValue());

        // Return features
        return featureSet;
    }

    //endregion (Feature available)

    //region Licence detection monitoring (Licence detection monitoring)

    /**
     * Flag of licence detection monitoring
     */
    private boolean licenceDetectionMonitoringStarted = false;

    /**
     * Each call replaces the stored callback, so only the latest listener stays referenced from
     * Java. The flag is set only when the native start returns true.
     */
    @Override
    public boolean startLicenceDetectionMonitoring(final LicenseDetectedEvent licenseDetectedEvent) {

        // Create callback
        this.onLicenseDetectedEvent = new IHCMLicenseBaseNative.LicenseDetectedEvent() {
            @Override
            public void onLicenseDetected() {
                // Runs on the thread the native library calls back on.
                licenseDetectedEvent.onLicenseDetected();
            }
        };

        // Start monitoring
        if (!this.hcmLicenseBaseNative.HCMCB_StartLicenceDetectionMonitoring(this.onLicenseDetectedEvent)) {
            return false;
        }

        // Set by success flag
        this.licenceDetectionMonitoringStarted = true;

        // Return success
        return true;
    }

    @Override
    public boolean isLicenceDetectionMonitoringStarted() {
        return this.licenceDetectionMonitoringStarted;
    }

    /**
     * Clears the flag whether or not monitoring was started.
     */
    @Override
    public void stopLicenceDetectionMonitoring() {

        // Stop monitoring
        this.hcmLicenseBaseNative.HCMCB_StopLicenceDetectionMonitoring();

        // Flag
        this.licenceDetectionMonitoringStarted = false;
    }

    //endregion (Licence detection monitoring)
}
