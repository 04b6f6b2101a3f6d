/*
 * Passes backlight and touch-screen requests straight to the native API, turning its boolean
 * results into return values or exceptions. Backlight reads report failure as -1, touch-screen
 * enable and state reads throw a checked Exception, and setting the backlight and calibration
 * return the native flag unchanged. Out-parameters are IntByReference values filled by the native
 * call.
 */
package fr.evdefen.client.services.screenManagement;

import com.sun.jna.ptr.IntByReference;

public class HCMScreenManagement implements IHCMScreenManagement {

    private final IHCMScreenManagementNative hcmScreenManagementNative;

    public HCMScreenManagement(final IHCMScreenManagementNative hcmScreenManagementNative) {
        this.hcmScreenManagementNative = hcmScreenManagementNative;
    }

    // region BACKLIGHT
    @Override
    public int getScreenBacklightLevel() {
        // When the native read fails, -1 is returned, as IHCMScreenManagement promises.
        final IntByReference levelRef = new IntByReference();
        if (hcmScreenManagementNative.HCMC_GetScreenBacklightLevel(levelRef)) {
            return levelRef.getValue();
        } else {
            return -1;
        }
    }

    @Override
    public boolean setScreenBacklightLevel(final int screenBacklightLevel) {
        // The level is not range-checked here; the native result is returned as is.
        return hcmScreenManagementNative.HCMC_SetScreenBacklightLevel(screenBacklightLevel);
    }
    // endregion

    // region TOUCHSCREEN
    @Override
    public void setTouchScreenEnable(final boolean enable) throws Exception {
        // Failure is reported only by exception, so callers cannot get a false return from this
        // method.
        if (!hcmScreenManagementNative.HCMC_TouchScreen_Enable(enable)) {
            throw new Exception("Fail to communicate with touch screen !");
        }
    }

    @Override
    public boolean isTouchScreenEnabled() throws Exception {
        // The native layer reports the state as an integer; any non-zero value means enabled, for
        // example 1 gives true and 0 gives false.
        final IntByReference isEnabled = new IntByReference(0);
        if (hcmScreenManagementNative.HCMC_TouchScreen_IsEnabled(isEnabled)) {
            return isEnabled.getValue() != 0;
        } else {
            throw new Exception("Fail to communicate with touch screen !");
        }
    }

    @Override
    public boolean doTouchScreenCalibration() {
        // Returns the native success flag directly; no state is kept here.
        return hcmScreenManagementNative.HCMC_TouchScreen_DoCalibration();
    }

    @Override
    public boolean doTouchScreenClearCalibration() {
        return hcmScreenManagementNative.HCMC_TouchScreen_DoClearCalibration();
    }
    // endregion

}
