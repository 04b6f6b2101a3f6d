/*
 * Declares the native backlight and touch-screen calls; each returns a success flag and writes any
 * value it reads into an IntByReference out-parameter.
 */
package fr.evdefen.client.services.screenManagement;

import com.sun.jna.ptr.IntByReference;

public interface IHCMScreenManagementNative {

    // region BACKLIGHT
    boolean HCMC_GetScreenBacklightLevel(final IntByReference level);

    boolean HCMC_SetScreenBacklightLevel(final int screenBacklightLevel);
    // endregion

    // region TOUCHSCREEN
    boolean HCMC_TouchScreen_Enable(final boolean enable);

    /**
     * Writes an integer flag, non-zero meaning enabled, rather than a boolean.
     */
    boolean HCMC_TouchScreen_IsEnabled(final IntByReference isEnabled);

    boolean HCMC_TouchScreen_DoCalibration();

    boolean HCMC_TouchScreen_DoClearCalibration();
    // endregion

}
