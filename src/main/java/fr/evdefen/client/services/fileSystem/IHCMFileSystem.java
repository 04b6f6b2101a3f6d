/*
 * Declares the file system service: removable drive detection, file deletion and file moves, with
 * failures reported as exceptions.
 */
package fr.evdefen.client.services.fileSystem;

import java.io.File;
import java.io.IOException;

public interface IHCMFileSystem {
    boolean isRemovableDrive(String letter);

    /**
     * InterruptedException is part of the contract, although HCMFileSystem never throws it.
     */
    void deleteFile(File file) throws IOException, InterruptedException;

    void moveFile(File sourceFile, File targetFile) throws IOException, InterruptedException;
}
