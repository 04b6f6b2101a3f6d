/*
 * Declares the native image-resize calls, which use a task handle: start a resize, wait on the
 * handle, then fetch the status, which also closes the handle, or cancel it.
 */
package fr.evdefen.client.services.imageManagement;

import com.sun.jna.platform.win32.WinNT;

public interface IHCMImageManagementNative {

    /**
     * Height comes before width in this signature.
     */
    WinNT.HANDLE HCMC_ResizeImageAsync(final String src, final String dst, final int height, final int width, final boolean keepRatio);

    boolean HCMC_WaitResizeImageAsync(final WinNT.HANDLE hTask, final int timeout);

    boolean HCMC_GetResizeImageAsyncStatusAndClose(final WinNT.HANDLE hTask);

    void HCMC_CancelResizeImageAsync(final WinNT.HANDLE hTask);

}
