/*
 * Thrown by produceOpenSocket when connect or setSoTimeout fails; the socket is closed before it
 * is thrown.
 */
package com.misaria.impl.util.communication.exception;

public class MisaRiaCommunicationProtocolUtilSocketFactoryException extends MisaRiaCommunicationProtocolUtilException {

    public MisaRiaCommunicationProtocolUtilSocketFactoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
