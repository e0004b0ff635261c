/*
 * Carries the error flag, remote stack text and output of an information reply, all held by the
 * base class; it adds no fields.
 */
package com.misaria.common.communication.command.interpreter.information.main.to;

import com.misaria.common.communication.command.interpreter.to.MisaRiaCommandInterpreterOutput;

/**
 * Reply of the main server's information endpoint
 */
public class MisaRiaMainServerInformationOutput extends MisaRiaCommandInterpreterOutput {
    private static final long serialVersionUID = 1L;

    /**
     * Arguments go to the base unchanged, in the same order.
     */
    public MisaRiaMainServerInformationOutput(boolean globalError, String throwableStackAsString, Object output) {
        super(globalError, throwableStackAsString, output);
    }
}
