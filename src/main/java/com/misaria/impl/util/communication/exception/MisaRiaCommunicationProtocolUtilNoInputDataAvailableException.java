package com.misaria.impl.util.communication.exception;

/**
 * The peer closed the connection before a frame arrived (not a protocol util exception: callers tell the two apart)
 */
public class MisaRiaCommunicationProtocolUtilNoInputDataAvailableException extends Exception {

    /**
     * Checked, but outside that hierarchy: catching the protocol util exception does not catch
     * this one.
     */
    public MisaRiaCommunicationProtocolUtilNoInputDataAvailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
