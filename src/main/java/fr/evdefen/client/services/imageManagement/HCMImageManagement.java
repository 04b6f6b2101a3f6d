/*
 * Resizes an image file through a native asynchronous task but presents it as a blocking call:
 * start the task, wait on its handle with no timeout, then read its result and close the handle in
 * one step.
 */
package fr.evdefen.client.services.imageManagement;

import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;

public class HCMImageManagement implements IHCMImageManagement {

    private final IHCMImageManagementNative hcmImageManagementNative;

    public HCMImageManagement(final IHCMImageManagementNative hcmImageManagementNative) {
        this.hcmImageManagementNative = hcmImageManagementNative;
    }

    @Override
    public boolean resizeImage(final String src, final String dst, final int width, final int height, final boolean keepRatio) {
        // The native call takes height before width, so the arguments are passed in that order
        // here even though this method's own parameters list width first.
        final WinNT.HANDLE hTask = hcmImageManagementNative.HCMC_ResizeImageAsync(src, dst, height, width, keepRatio);
        // Blocks the calling thread until the task ends, because its status is read only after
        // completion.
        hcmImageManagementNative.HCMC_WaitResizeImageAsync(hTask, WinBase.INFINITE);
        // Reads the outcome and closes the handle, so the handle must not be used again after this
        // call.
        return hcmImageManagementNative.HCMC_GetResizeImageAsyncStatusAndClose(hTask);
    }

}
