/*
 * Resizes one image file into another, optionally keeping its ratio.
 */
package fr.evdefen.client.services.imageManagement;

public interface IHCMImageManagement {
    boolean resizeImage(String src, String dst, int width, int height, boolean keepRatio);
}
