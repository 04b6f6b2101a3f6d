/*
 * Stands in for the native license library when no license envelope is present. Every call that
 * would open or describe a license throws, the availability and reopen queries return false, and
 * close does nothing. HCMLicense.openLicense checks for this type and returns false before it
 * reaches HCMC_OpenLicense, so the license handle stays null. Its other guards then keep most
 * calls from reaching these bodies.
 */
package fr.evdefen.client;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import fr.evdefen.client.services.license.IHCMLicenseNative;

public class HCMClientNoLicenseEnvelopAvailable implements IHCMLicenseNative {
    /**
     * Initialization, event start and termination have no meaning without the native library, so
     * these three throw instead of reporting success or failure.
     */
    public boolean HCMC_Initialize() {
        throw new RuntimeException();
    }

    public boolean HCMC_StartEvent() {
        throw new RuntimeException();
    }

    public void HCMC_Terminate() {
        throw new RuntimeException();
    }

    @Override
    public boolean HCMC_IsProtected() {
        throw new RuntimeException();
    }

    @Override
    public boolean HCMC_OpenLicense(PointerByReference PP_licenseInfo, IHCMLicenseNative.LicenseBrokenEvent licenseBrokenEvent, IHCMLicenseNative.LicenseRecoveredEvent pf_licenseRecoveredEvent, IHCMLicenseNative.LicenseChangedEvent licenseChangedEvent, int nLicenseMode) {
        throw new RuntimeException();
    }

    @Override
    public boolean HCMC_ReopenLicenseAndFeatures(Pointer P_licenseInfo) {
        // A false result makes HCMLicense.reopenLicenseAndFeature report failure without an
        // exception.
        return false;
    }

    @Override
    public void HCMC_CloseLicense(PointerByReference PP_licenseInfo) { }

    @Override
    public boolean HCMC_IsFeatureAvailable(Pointer P_licenseInfo, int nLicFeature, IntByReference bAvailable) {
        // HCMLicense.isFeatureAvailable only gets here with a non-null handle, and a false result
        // makes it throw "License error !".
        return false;
    }

    @Override
    public boolean HCMC_IsPackageAvailable(Pointer P_licenseInfo, int nLicPackage, IntByReference bAvailable) {
        return false;
    }

    @Override
    public boolean HCMC_GetPackageInfo(Pointer P_licenseInfo, int nLicPackage, IHCMLicenseNative.FeatureInfo_t FeatureInfoRef) {
        // The info, date, description and crypto calls throw UnsupportedOperationException, not
        // RuntimeException.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean HCMC_GetFeatureInfo(Pointer P_licenseInfo, int nLicFeature, IHCMLicenseNative.FeatureInfo_t FeatureInfoRef) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean HCMC_GetProductDescription(Pointer P_licenseInfo, IHCMLicenseNative.ProductDescription_t rProductDescription) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean HCMC_GetCurrentDate(Pointer P_licenseInfo, IHCMLicenseNative.SystemTime_t rCurrentDate) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean HCMC_Encrypt(Pointer P_licenseInfo, Pointer pBuffer, int nBufferLen) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean HCMC_Decrypt(Pointer P_licenseInfo, Pointer pBuffer, int nBufferLen) {
        throw new UnsupportedOperationException();
    }
}
