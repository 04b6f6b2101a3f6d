package fr.evdefen.client.services.exceptions;

/**
 * A HASP error code returned by the license library, with its description as the message.
 */
public class HCMSystemHASPException extends Exception {

    private final int errorCode;

    public HCMSystemHASPException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
