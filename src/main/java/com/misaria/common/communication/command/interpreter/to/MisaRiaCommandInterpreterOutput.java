package com.misaria.common.communication.command.interpreter.to;

import java.io.Serializable;

/**
 * Reply of a command interpreter
 */
public class MisaRiaCommandInterpreterOutput implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * True if the command failed on the remote side
     */
    private final boolean globalError;
    /**
     * Stack of the remote failure as text
     */
    private final String throwableStackAsString;
    /**
     * Output of the operation
     */
    private final Object output;

    /**
     * Nothing ties the three values together, so a reply may carry an error flag, a stack text and
     * an output at once.
     */
    public MisaRiaCommandInterpreterOutput(boolean globalError, String throwableStackAsString, Object output) {
        this.globalError = globalError;
        this.throwableStackAsString = throwableStackAsString;
        this.output = output;
    }

    public boolean isGlobalError() {
        return globalError;
    }

    public String getThrowableStackAsString() {
        return throwableStackAsString;
    }

    public Object getOutput() {
        return output;
    }
}
