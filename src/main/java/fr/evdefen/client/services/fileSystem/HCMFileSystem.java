package fr.evdefen.client.services.fileSystem;

import com.sun.jna.ptr.IntByReference;

public class HCMFileSystem implements IHCMFileSystem {

    private final IHCMFileSystemNative hcmFileSystemNative;

    public HCMFileSystem(IHCMFileSystemNative hcmFileSystemNative) {
        this.hcmFileSystemNative = hcmFileSystemNative;
    }

    @Override
    public boolean isRemovableDrive(String letter) {
        IntByReference isRemovableDrive = new IntByReference(0);
        // Only the first two characters are passed, e.g. "E:\\data" becomes "E:". Input shorter
        // than two characters throws StringIndexOutOfBoundsException.
        hcmFileSystemNative.HCMCB_IsRemovableDrive(letter.substring(0, 2), isRemovableDrive);
        return isRemovableDrive.getValue() != 0;
    }
}
