/*
 * Sends one information request to the main server and returns the payload of its reply. The
 * operation type and input are wrapped in an information input and sent through the inherited
 * forwardCommand. The reply is checked for a remote error before its output is returned. Any
 * failure, of any kind, leaves this method as a single forwarder exception that names the
 * operation.
 */
package com.misaria.entrypoint.command.forwarder.information.main;

import com.misaria.common.communication.command.interpreter.information.main.to.MisaRiaMainServerInformationInput;
import com.misaria.common.communication.command.interpreter.information.main.to.MisaRiaMainServerInformationOutput;
import com.misaria.control.information.command.interpreter.information.main.MisaRiaMainServerInformationCommandInterpreterOperationType;
import com.misaria.entrypoint.command.forwarder.base.main.information.MisaRiaBaseMainServerInformationEntryPointCommandForwarder;
import com.misaria.entrypoint.command.forwarder.exception.MisaRiaEntryPointCommandForwarderException;
import com.misaria.impl.util.communication.factory.socket.MisaRiaCommunicationProtocolUtilSocketFactory;
import com.misaria.impl.util.communication.function.PrintStreamFunction;

public class MisaRiaMainServerInformationEntryPointCommandForwarder extends MisaRiaBaseMainServerInformationEntryPointCommandForwarder {

    public MisaRiaMainServerInformationEntryPointCommandForwarder(MisaRiaCommunicationProtocolUtilSocketFactory misaRiaCommunicationProtocolUtilSocketFactory) {
        super(misaRiaCommunicationProtocolUtilSocketFactory);
    }

    /**
     * Overloads the inherited forwardCommand by adding the operation type as the first parameter.
     * The super.forwardCommand call below selects the parent's version.
     */
    public <T> T forwardCommand(MisaRiaMainServerInformationCommandInterpreterOperationType misaRiaMainServerInformationCommandInterpreterOperationType,
                            Object input,
                            String address,
                            Integer transmissionPort,
                            Integer connectionTimeout,
                            Integer readTimeout,
                            PrintStreamFunction printStreamFunction) throws MisaRiaEntryPointCommandForwarderException {
        try {
            MisaRiaMainServerInformationInput misaRiaMainServerInformationInput = new MisaRiaMainServerInformationInput(misaRiaMainServerInformationCommandInterpreterOperationType, input);
            // The reply type is fixed as an information output, so a reply of another type fails
            // with ClassCastException on assignment, inside the try, and is wrapped by the catch
            // below.
            MisaRiaMainServerInformationOutput misaRiaMainServerInformationOutput = super.<MisaRiaMainServerInformationOutput>forwardCommand(misaRiaMainServerInformationInput,
                    address,
                    transmissionPort,
                    connectionTimeout,
                    readTimeout,
                    printStreamFunction);
            // A null reply throws NullPointerException here, and the catch wraps it like any other
            // failure.
            if(misaRiaMainServerInformationOutput.isGlobalError()) {
                throw new MisaRiaEntryPointCommandForwarderException("an error occurred during executing command:"+misaRiaMainServerInformationCommandInterpreterOperationType+" - remote exception details:"+misaRiaMainServerInformationOutput.getThrowableStackAsString());
            }
            // The output is cast to the caller's T without a check.
            return (T) misaRiaMainServerInformationOutput.getOutput();
        } catch (Throwable throwable) {
            throw new MisaRiaEntryPointCommandForwarderException("an unexpected error occurred during executing command:"+misaRiaMainServerInformationCommandInterpreterOperationType+" caused by:", throwable);
        }
    }
}
