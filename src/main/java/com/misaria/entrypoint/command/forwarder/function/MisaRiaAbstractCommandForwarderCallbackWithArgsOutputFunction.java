/*
 * Unpacks a main-server transmission reply passed to a callback and hands its payload to a
 * subclass, turning remote errors and empty replies into exceptions. Subclasses implement only
 * setResultObject, which receives the output when neither condition holds.
 */
package com.misaria.entrypoint.command.forwarder.function;

import com.misaria.common.communication.command.interpreter.transmission.main.to.MisaRiaMainServerTransmissionOutput;
import com.misaria.entrypoint.command.forwarder.exception.MisaRiaEntryPointCommandForwarderException;
import com.misaria.entrypoint.command.forwarder.exception.MisaRiaEntryPointCommandForwarderNoPossibilityOfExecutionException;
import com.misaria.interfaces.function.MisaRiaCallbackWithArgsFunction;

public abstract class MisaRiaAbstractCommandForwarderCallbackWithArgsOutputFunction implements MisaRiaCallbackWithArgsFunction {
    @Override
    public void call(Object[] args) throws MisaRiaEntryPointCommandForwarderException,MisaRiaEntryPointCommandForwarderNoPossibilityOfExecutionException {
        // The reply must be the first argument. An empty array throws
        // ArrayIndexOutOfBoundsException, and any other type throws ClassCastException, before any
        // check runs.
        MisaRiaMainServerTransmissionOutput misaRiaMainServerTransmissionOutput = (MisaRiaMainServerTransmissionOutput) args[0];
        // The error flag is tested before the empty flag, so a reply marked as both reports the
        // remote stack trace and not the empty reason.
        if(misaRiaMainServerTransmissionOutput.isGlobalError()) {
            throw new MisaRiaEntryPointCommandForwarderException("an error occurred during executing command, remote exception details:"+misaRiaMainServerTransmissionOutput.getThrowableStackAsString());
        }
        if(misaRiaMainServerTransmissionOutput.getEmpty()) {
            throw new MisaRiaEntryPointCommandForwarderNoPossibilityOfExecutionException(misaRiaMainServerTransmissionOutput.getEmptyReason());
        }
        // Reached only when the reply is neither an error nor empty.
        setResultObject(misaRiaMainServerTransmissionOutput.getOutput());
    }

    public abstract void setResultObject(Object resultObject);
}
