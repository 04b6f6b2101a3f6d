package fr.evdefen.client.services.fileSystem;

public interface IHCMFileSystem {
    /**
     * Must hold at least two characters; only the leading drive prefix is used.
     */
    boolean isRemovableDrive(String letter);
}
