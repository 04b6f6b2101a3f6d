/*
 * Wraps the native license library in Java types. openLicense turns the caller's Runnables and
 * feature listener into JNA callbacks, maps the Java mode to a native mode number, and asks the
 * library to fill the shared handle PP_licenseInfo. Every later query reads that handle. Most
 * return false or null while it is still null, turn native structures into Date and enum based
 * objects, and throw RuntimeException when the native call fails. Encryption and decryption copy
 * the bytes into native memory, transform them in place and copy them back out.
 */
package fr.evdefen.client.services.license;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import fr.evdefen.client.HCMClientNoLicenseEnvelopAvailable;

import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

public class HCMLicense implements IHCMLicense {

    private final IHCMLicenseNative hcmLicenseNative;

    /**
     * Holds the native license handle, null until HCMC_OpenLicense writes it. isLicenseOpened and
     * the query guards read its value.
     */
    private final PointerByReference PP_licenseInfo = new PointerByReference();

    /**
     * Kept in fields, not locals, because JNA frees a callback's native stub once the Java object
     * is garbage collected, and the native library may call these at any later time.
     */
    private IHCMLicenseNative.LicenseBrokenEvent onLicenseBrokenEvent;
    private IHCMLicenseNative.LicenseChangedEvent onLicenseChangedEvent;
    private IHCMLicenseNative.LicenseRecoveredEvent onLicenseRecoveredEvent;

    public HCMLicense(IHCMLicenseNative hcmLicenseNative) {
        this.hcmLicenseNative = hcmLicenseNative;
    }

    @Override
    public boolean openLicense(Runnable runOnLicenseBroken, Runnable runOnLicenseRecovered, LicenseChangedEvent licenseChangedEvent, LicenseMode licenseMode) {
        // transform runnable to eventCallback
        onLicenseBrokenEvent = new IHCMLicenseNative.LicenseBrokenEvent() {
            @Override
            public void onLicenseBroken(Pointer P_licenseInfo) {
                runOnLicenseBroken.run();
            }
        };
        onLicenseRecoveredEvent = new IHCMLicenseNative.LicenseRecoveredEvent() {
            @Override
            public void onLicenseRecovered(Pointer P_licenseInfo) {
                runOnLicenseRecovered.run();
            }
        };
        onLicenseChangedEvent = new IHCMLicenseNative.LicenseChangedEvent() {
            @Override
            public void onLicenseChanged(Pointer P_licenseInfo, Pointer pFeatureAvailableArray, int nFeatureCount) {
                // Reads nFeatureCount ints from native memory. For example, a count of 3 yields
                // three feature ids, each mapped through LICFeature.getFromId. The EnumSet drops
                // repeated ids.
                int[] pFeatureAvailableArrayArray = pFeatureAvailableArray.getIntArray(0, nFeatureCount);

                Set<LICFeature> featureSet = EnumSet.noneOf(LICFeature.class);
                for (int featureId: pFeatureAvailableArrayArray) {
                    featureSet.add(LICFeature.getFromId(featureId));
                }

                licenseChangedEvent.onLicenseChanged(featureSet);
            }
        };

        // no license envelope available: the license cannot be opened
        if (hcmLicenseNative instanceof HCMClientNoLicenseEnvelopAvailable) {
            return false;
        }

        int nlicenseMode;
        // Maps the Java mode to the native constant, so PC_Go becomes 2 and Target becomes
        // HCMC_M_PC_Target (4). The default case throws for any constant not listed here.
        switch (licenseMode) {
            case PC_Viewer:
                nlicenseMode = IHCMLicenseNative.LicenseMode.HCMC_M_PC_Viewer;
                break;
            case PC_Go:
                nlicenseMode = IHCMLicenseNative.LicenseMode.HCMC_M_PC_Go;
                break;
            case PC_Pro:
                nlicenseMode = IHCMLicenseNative.LicenseMode.HCMC_M_PC_Pro;
                break;
            case Target:
                nlicenseMode = IHCMLicenseNative.LicenseMode.HCMC_M_PC_Target;
                break;
            default:
                throw new UnsupportedOperationException();
        }

        // initialize the license
        if (hcmLicenseNative.HCMC_OpenLicense(PP_licenseInfo, onLicenseBrokenEvent, onLicenseRecoveredEvent, onLicenseChangedEvent, nlicenseMode))
            return true;
        return false;
    }

    @Override
    public boolean isLicenseOpened() {
        return PP_licenseInfo.getValue() != null;
    }

    /**
     * create date object from hcmclient system time object
     * @param rST hcm client system time
     * @return date
     */
    private static Date createDate(IHCMLicenseNative.SystemTime_t rST) {
        // The Date constructor counts years from 1900 and months from 0, so nYear is reduced by
        // 1900 and nMonth by 1; a month field of 1 becomes Date month 0. The result is read in the
        // JVM's default time zone.
        return new Date(rST.nYear.intValue() - 1900, rST.nMonth.intValue() - 1,
                rST.nDay.intValue(), rST.nHour.intValue(), rST.nMinute.intValue(), rST.nSecond.intValue());

    }

    @Override
    public Date getCurrentDate() {
        IHCMLicenseNative.SystemTime_t rCurrentDate = new IHCMLicenseNative.SystemTime_t();
        // Unlike the other queries, this one does not check the handle first, and any native
        // failure becomes a RuntimeException.
        if (!hcmLicenseNative.HCMC_GetCurrentDate(PP_licenseInfo.getValue(), rCurrentDate))
            throw new RuntimeException("Fail to retreive current date !");
        return createDate(rCurrentDate);
    }


    /**
     * create java object based on native structure of product validy
     * @param rPV product validity native structure
     * @return product validity
     */
    private static ProductValidity createProductValidity(IHCMLicenseNative.ProductValidity_t rPV) {
        // Copies the four flags, both time bounds and the total time. bPeriodStarted is not passed
        // on.
        return new ProductValidity(
                rPV.bTimeLimited, rPV.bUsable, rPV.bPresent, rPV.bExpired,
                createDate(rPV.rTimeStart), rPV.nTotalTime.longValue(), createDate(rPV.rTimeEnd));
    }

    @Override
    public ProductDescription getProductDescription() {
        // Throws while no license is open, whereas the availability queries return false and the
        // info queries return null.
        if (PP_licenseInfo.getValue() == null)
            throw new RuntimeException("License error !");

        IHCMLicenseNative.ProductDescription_t rPD = new IHCMLicenseNative.ProductDescription_t();
        if (!hcmLicenseNative.HCMC_GetProductDescription(PP_licenseInfo.getValue(), rPD))
            throw new RuntimeException("License error !");

        // create return object
        return new ProductDescription(
                // type
                ProductType.values()[rPD.eProductType],
                // validity
                createProductValidity(rPD.rProductValidity),
                createProductValidity(rPD.rProductUpdateValidity),
                // enum
                ProductOption_TFM.values()[rPD.eTFM],
                createProductValidity(rPD.rTFMValidity),
                ProductOption_ATFM.values()[rPD.eATFM],
                createProductValidity(rPD.rATFMValidity),
                ProductOption_Ana.values()[rPD.eAnalyze],
                createProductValidity(rPD.rAnalyzeValidity),
                ProductOption_Internal.values()[rPD.eInternal],
                createProductValidity(rPD.rInternalValidity)
        );
    }

    @Override
    public boolean isFeatureAvailable(LICFeature licFeature) {
        // A closed license reads as "not available" without calling the native library.
        if (PP_licenseInfo.getValue() == null)
            return false;

        // The out value starts at 0 and is read as a C boolean: any non-zero value means
        // available.
        IntByReference bAvailable = new IntByReference(0);
        if (!hcmLicenseNative.HCMC_IsFeatureAvailable(PP_licenseInfo.getValue(), licFeature.getValue(), bAvailable))
            throw new RuntimeException("License error !");
        return bAvailable.getValue() != 0;
    }

    @Override
    public boolean isPackageAvailable(LICPackage licPackage) {
        if (PP_licenseInfo.getValue() == null)
            return false;

        IntByReference bAvailable = new IntByReference(0);
        if (!hcmLicenseNative.HCMC_IsPackageAvailable(PP_licenseInfo.getValue(), licPackage.getValue(), bAvailable))
            throw new RuntimeException("License error !");
        return bAvailable.getValue() != 0;
    }

    @Override
    public FeatureInfo getPackageInfo(LICPackage licPackage) {
        // Returns null rather than throwing when no license is open.
        if (PP_licenseInfo.getValue() == null)
            return null;

        IHCMLicenseNative.FeatureInfo_t rFeatureInfoRef = new IHCMLicenseNative.FeatureInfo_t();
        if (!hcmLicenseNative.HCMC_GetPackageInfo(PP_licenseInfo.getValue(), licPackage.getValue(), rFeatureInfoRef))
            throw new RuntimeException("License error !");

        return new FeatureInfo(
                // package ID
                LICPackage.values()[rFeatureInfoRef.eLICPackage],
                // period information
                rFeatureInfoRef.bTimeLimited, rFeatureInfoRef.bUsable, rFeatureInfoRef.bPresent, rFeatureInfoRef.bExpired,
                createDate(rFeatureInfoRef.rTimeStart), rFeatureInfoRef.nTotalTime.longValue(), createDate(rFeatureInfoRef.rTimeEnd)
        );
    }

    @Override
    public FeatureInfo getFeatureInfo(LICFeature nLicFeature) {
        if (PP_licenseInfo.getValue() == null)
            return null;

        IHCMLicenseNative.FeatureInfo_t rFeatureInfoRef = new IHCMLicenseNative.FeatureInfo_t();
        if (!hcmLicenseNative.HCMC_GetFeatureInfo(PP_licenseInfo.getValue(), nLicFeature.getValue(), rFeatureInfoRef))
            throw new RuntimeException("License error !");

        return new FeatureInfo(
                // package ID
                LICPackage.values()[rFeatureInfoRef.eLICPackage],
                // period information
                rFeatureInfoRef.bTimeLimited, rFeatureInfoRef.bUsable, rFeatureInfoRef.bPresent, rFeatureInfoRef.bExpired,
                createDate(rFeatureInfoRef.rTimeStart), rFeatureInfoRef.nTotalTime.longValue(), createDate(rFeatureInfoRef.rTimeEnd)
        );
    }

    @Override
    public boolean reopenLicenseAndFeature() {
        // Passes the current handle value, which may be null if the license was never opened.
        return hcmLicenseNative.HCMC_ReopenLicenseAndFeatures(PP_licenseInfo.getValue());
    }

    @Override
    public void closeLicense() {
        // Passes the reference itself, as HCMC_OpenLicense does, so the native side sees the
        // holder of the handle rather than a copy of its value.
        hcmLicenseNative.HCMC_CloseLicense(PP_licenseInfo);
    }

    @Override
    public final byte[] encrypt(byte[] buf) {
        // Returns null when no license is open, as decrypt does.
        if (PP_licenseInfo.getValue() == null)
            return null;

        Pointer pBuffer = getJnaBuffer(buf);

        // The native call transforms the buffer in place, so the output is read back from the same
        // memory.
        if (!hcmLicenseNative.HCMC_Encrypt(PP_licenseInfo.getValue(), pBuffer, buf.length)) {
            throw new RuntimeException("Encrypt error !");
        }

        // The output always has the same length as the input.
        return pBuffer.getByteArray(0, buf.length);
    }

    @Override
    public final byte[] decrypt(byte[] buf) {
        if (PP_licenseInfo.getValue() == null)
            return null;

        Pointer pBuffer = getJnaBuffer(buf);

        if (!hcmLicenseNative.HCMC_Decrypt(PP_licenseInfo.getValue(), pBuffer, buf.length)) {
            throw new RuntimeException("Decrypt error !");
        }

        return pBuffer.getByteArray(0, buf.length);
    }

    private final Pointer getJnaBuffer(byte[] buffer) {
        int idx = 0;
        // Allocates native memory sized to the input; the native size of byte is 1, so the offsets
        // equal array indices.
        Pointer pBuffer = new Memory(buffer.length * Native.getNativeSize(byte.class));
        for (byte c: buffer) {
            pBuffer.setByte(idx * Native.getNativeSize(byte.class), c);
            idx += 1;
        }
        return pBuffer;
    }
}
