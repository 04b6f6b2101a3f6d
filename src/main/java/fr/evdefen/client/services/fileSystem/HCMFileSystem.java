/*
 * Performs file system operations on Windows. Removable drive detection goes through the client's
 * native file system library, and deletes and moves go through kernel32 calls. A false result from
 * kernel32 becomes an IOException that names the files. Both native interfaces are injected
 * through the constructor and never change afterwards.
 */
package fr.evdefen.client.services.fileSystem;

import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.ptr.IntByReference;

import fr.evdefen.client.services.IKernel32;

import java.io.File;
import java.io.IOException;

public class HCMFileSystem implements IHCMFileSystem {

    private final IHCMFileSystemNative hcmFileSystemNative;
    private final IKernel32 kernel32;

    public HCMFileSystem(IHCMFileSystemNative hcmFileSystemNative, IKernel32 kernel32) {
        this.hcmFileSystemNative = hcmFileSystemNative;
        this.kernel32 = kernel32;
    }

    @Override
    public boolean isRemovableDrive(String letter) {
        IntByReference isRemovableDrive = new IntByReference(0);
        // Only the first two characters are passed, so "E:\" becomes "E:". A string shorter than
        // two characters throws StringIndexOutOfBoundsException. The native boolean result is
        // ignored; the answer comes only from the out value, which starts at 0 and so reads false
        // if never written.
        hcmFileSystemNative.HCMC_IsRemovableDrive(letter.substring(0, 2), isRemovableDrive);
        return isRemovableDrive.getValue() != 0;
    }

    @Override
    public void deleteFile(File file) throws IOException {
        // The absolute path is used, so a relative File resolves against the process working
        // directory.
        if (!kernel32.DeleteFile(file.getAbsolutePath())) {
            throw new IOException("Fail to delete file " + file);
        }
    }

    @Override
    public void moveFile(File sourceFile, File targetFile) throws IOException {
        // The target is replaced when it exists, and the file is copied when the move crosses volumes.
        if (!kernel32.MoveFileEx(sourceFile.getAbsolutePath(), targetFile.getAbsolutePath(),
                WinBase.MOVEFILE_REPLACE_EXISTING | WinBase.MOVEFILE_COPY_ALLOWED)) {
            throw new IOException("Fail to move file " + sourceFile + " to " + targetFile);
        }
    }
}
