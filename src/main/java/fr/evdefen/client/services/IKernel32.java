package fr.evdefen.client.services;

import com.sun.jna.Library;
import com.sun.jna.win32.W32APIOptions;

import java.util.Map;

/**
 * The Kernel32.dll calls made by HCMFileSystem. The W32 options add the W suffix and pass the
 * names as wide strings.
 */
public interface IKernel32 extends Library {

    Map<String, Object> OPTIONS = W32APIOptions.DEFAULT_OPTIONS;

    boolean DeleteFile(String lpFileName);

    boolean MoveFileEx(String lpExistingFileName, String lpNewFileName, int dwFlags);
}
