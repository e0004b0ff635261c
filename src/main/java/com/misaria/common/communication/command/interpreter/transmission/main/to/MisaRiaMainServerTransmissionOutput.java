package com.misaria.common.communication.command.interpreter.transmission.main.to;

import com.misaria.common.communication.command.interpreter.to.MisaRiaCommandInterpreterOutput;

/**
 * Reply of the main server's transmission endpoint
 */
public class MisaRiaMainServerTransmissionOutput extends MisaRiaCommandInterpreterOutput {
    private static final long serialVersionUID = 1L;
    /**
     * True if the command could not be executed; the reason tells why
     */
    private final boolean empty;
    /**
     * Reason of the empty reply
     */
    private final String emptyReason;

    /**
     * The constructor does not tie empty to globalError or emptyReason: any combination, including
     * a null reason, is accepted.
     */
    public MisaRiaMainServerTransmissionOutput(boolean globalError, String throwableStackAsString, Object output, boolean empty, String emptyReason) {
        super(globalError, throwableStackAsString, output);
        this.empty = empty;
        this.emptyReason = emptyReason;
    }

    public boolean getEmpty() {
        return empty;
    }

    public String getEmptyReason() {
        return emptyReason;
    }
}
