/*
 * Builds the next main-server transmission input each time the callback is called. The payload and
 * operation type come from the subclass, and every input carries the user name given to the
 * constructor.
 */
package com.misaria.entrypoint.command.forwarder.function;

import com.misaria.common.communication.command.interpreter.transmission.main.to.MisaRiaMainServerTransmissionInput;
import com.misaria.control.information.command.interpreter.transmission.main.MisaRiaMainServerTransmissionCommandInterpreterOperationType;
import com.misaria.interfaces.function.MisaRiaCallbackWithResultFunction;

public abstract class MisaRiaAbstractCommandForwarderCallbackWithResultInputFunction implements MisaRiaCallbackWithResultFunction {
    private String userName;
    public MisaRiaAbstractCommandForwarderCallbackWithResultInputFunction(String userName) {
        this.userName = userName;
    }

    @Override
    public <T> T call() throws Throwable {
        // The payload is fetched first, and the operation type is requested only when a payload
        // exists. A null payload therefore makes the call return null without consuming an
        // operation type.
        Object o = getNextObject();
        if(o != null) {
            // Unchecked cast: the result is a MisaRiaMainServerTransmissionInput whatever T the
            // caller names.
            return (T) new MisaRiaMainServerTransmissionInput(getNextMisaRiaMainServerTransmissionCommandInterpreterOperationType(), o, userName);
        }
        return null;
    }

    public abstract Object getNextObject();
    public abstract MisaRiaMainServerTransmissionCommandInterpreterOperationType getNextMisaRiaMainServerTransmissionCommandInterpreterOperationType();
}
