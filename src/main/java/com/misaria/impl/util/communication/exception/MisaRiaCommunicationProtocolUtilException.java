/*
 * Base checked failure of the protocol util; checkControlTag uses the message-only form, and the
 * three subclasses use the cause form.
 */
package com.misaria.impl.util.communication.exception;

public class MisaRiaCommunicationProtocolUtilException extends Exception {

    public MisaRiaCommunicationProtocolUtilException(String message) {
        super(message);
    }

    public MisaRiaCommunicationProtocolUtilException(String message, Throwable cause) {
        super(message, cause);
    }
}
