/*
 * Sends one command to a main server and turns the reply into either a typed result or a forwarder
 * exception. The first forwardCommand packs the operation type, payload and user name into a
 * transmission input and hands it, with address, port, timeouts and print function, to the base
 * forwarder. It then checks the reply: a remote global error becomes a forwarder exception holding
 * the remote stack text, and an empty reply becomes a no-possibility-of-execution exception
 * holding the server's reason. Otherwise the payload is returned as the caller's type. The second
 * overload leaves a callback-driven exchange to the base forwarder. Both overloads pass the three
 * forwarder exception types through unchanged and wrap any other throwable.
 */
package com.misaria.entrypoint.command.forwarder.transmission.main;

import com.misaria.common.communication.command.interpreter.transmission.main.to.MisaRiaMainServerTransmissionInput;
import com.misaria.common.communication.command.interpreter.transmission.main.to.MisaRiaMainServerTransmissionOutput;
import com.misaria.control.information.command.interpreter.transmission.main.MisaRiaMainServerTransmissionCommandInterpreterOperationType;
import com.misaria.entrypoint.command.forwarder.base.main.transmission.MisaRiaBaseMainServerTransmissionEntryPointCommandForwarder;
import com.misaria.entrypoint.command.forwarder.exception.MisaRiaEntryPointCommandForwarderException;
import com.misaria.entrypoint.command.forwarder.exception.MisaRiaEntryPointCommandForwarderNoPossibilityOfExecutionException;
import com.misaria.entrypoint.command.forwarder.exception.MisaRiaEntryPointCommandForwarderNotConnectedException;
import com.misaria.impl.util.communication.factory.socket.MisaRiaCommunicationProtocolUtilSocketFactory;
import com.misaria.impl.util.communication.function.PrintStreamFunction;
import com.misaria.interfaces.function.MisaRiaCallbackWithArgsFunction;
import com.misaria.interfaces.function.MisaRiaCallbackWithResultFunction;

public class MisaRiaMainServerTransmissionEntryPointCommandForwarder extends MisaRiaBaseMainServerTransmissionEntryPointCommandForwarder {

    /**
     * Passes the socket factory straight to the base forwarder; this class adds no fields of its
     * own.
     */
    public MisaRiaMainServerTransmissionEntryPointCommandForwarder(MisaRiaCommunicationProtocolUtilSocketFactory misaRiaCommunicationProtocolUtilSocketFactory) {
        super(misaRiaCommunicationProtocolUtilSocketFactory);
    }

    public <T> T forwardCommand(
            MisaRiaMainServerTransmissionCommandInterpreterOperationType misaRiaMainServerTransmissionCommandInterpreterOperationType,
            Object input,
            String address, Integer transmissionPort,
            Integer connectionTimeout, Integer readTimeout,
            String userName,
            PrintStreamFunction printStreamFunction) throws MisaRiaEntryPointCommandForwarderException
            , MisaRiaEntryPointCommandForwarderNotConnectedException, MisaRiaEntryPointCommandForwarderNoPossibilityOfExecutionException {
        try {
            // The user name goes inside the input object together with the operation type and
            // payload, so the base forwarder gets all three as one object.
            MisaRiaMainServerTransmissionInput misaRiaMainServerTransmissionInput = new
                    MisaRiaMainServerTransmissionInput(misaRiaMainServerTransmissionCommandInterpreterOperationType, input, userName);

            // The assignment assumes the base forwarder answers a main-server transmission input with a
            // main-server transmission output. Any other type throws ClassCastException, which the
            // final catch wraps.
            MisaRiaMainServerTransmissionOutput misaRiaMainServerTransmissionOutput =
                    super.forwardCommand(misaRiaMainServerTransmissionInput, address, transmissionPort, connectionTimeout, readTimeout
                            , printStreamFunction);

            // This runs before the empty check, so a reply flagged both as a global error and as
            // empty is reported as the remote error.
            if (misaRiaMainServerTransmissionOutput.isGlobalError() == true) {
                throw new MisaRiaEntryPointCommandForwarderException("an error occurred during executing command:"
                        + misaRiaMainServerTransmissionCommandInterpreterOperationType + " - remote exception details:" +
                        misaRiaMainServerTransmissionOutput.getThrowableStackAsString());
            }

            // An empty reply gets its own exception type carrying the server's reason text, so
            // callers can tell it apart from a remote error.
            if (misaRiaMainServerTransmissionOutput.getEmpty() == true) {
                throw new MisaRiaEntryPointCommandForwarderNoPossibilityOfExecutionException(misaRiaMainServerTransmissionOutput.getEmptyReason());
            }

            // The cast to T is unchecked because of erasure. If T is wrong, the ClassCastException
            // is thrown at the caller's assignment, outside this try. A null payload comes back as
            // null.
            return (T) misaRiaMainServerTransmissionOutput.getOutput();
        } catch (MisaRiaEntryPointCommandForwarderNoPossibilityOfExecutionException misaRiaEntryPointCommandForwarderNoPossibilityOfExecutionException) {
            throw misaRiaEntryPointCommandForwarderNoPossibilityOfExecutionException;
        } catch (MisaRiaEntryPointCommandForwarderException misaRiaEntryPointCommandForwarderException) {
            throw misaRiaEntryPointCommandForwarderException;
        } catch (MisaRiaEntryPointCommandForwarderNotConnectedException misaRiaEntryPointCommandForwarderNotConnectedException) {
            throw misaRiaEntryPointCommandForwarderNotConnectedException;
        } catch (Throwable throwable) {
            // Any other throwable, such as a ClassCastException from the output assignment or a
            // runtime failure inside the base call, is wrapped here. The message names the
            // operation type, and the original is kept as the cause.
            throw new MisaRiaEntryPointCommandForwarderException("an unexpected error occurred " +
                    "during executing command:" + misaRiaMainServerTransmissionCommandInterpreterOperationType + " caused by:", throwable);
        }
    }

    /**
     * This overload builds no transmission input. The base forwarder runs the exchange through the
     * result callback and the args callback, and this method only sorts the exceptions that come
     * out of it.
     */
    public void forwardCommand(String address, Integer transmissionPort,
                               Integer connectionTimeout, Integer readTimeout,
                               PrintStreamFunction printStreamFunction,
                               MisaRiaCallbackWithResultFunction misaRiaCallbackWithResultFunction,
                               MisaRiaCallbackWithArgsFunction misaRiaCallbackWithArgsFunction) throws MisaRiaEntryPointCommandForwarderException
            , MisaRiaEntryPointCommandForwarderNotConnectedException, MisaRiaEntryPointCommandForwarderNoPossibilityOfExecutionException {
        try {
            super.forwardCommand(address, transmissionPort, connectionTimeout, readTimeout
                    , printStreamFunction
                    , misaRiaCallbackWithResultFunction
                    , misaRiaCallbackWithArgsFunction);
        } catch (MisaRiaEntryPointCommandForwarderException misaRiaEntryPointCommandForwarderException) {
            throw misaRiaEntryPointCommandForwarderException;
        } catch (MisaRiaEntryPointCommandForwarderNotConnectedException misaRiaEntryPointCommandForwarderNotConnectedException) {
            throw misaRiaEntryPointCommandForwarderNotConnectedException;
        } catch (MisaRiaEntryPointCommandForwarderNoPossibilityOfExecutionException misaRiaEntryPointCommandForwarderNoPossibilityOfExecutionException) {
            throw misaRiaEntryPointCommandForwarderNoPossibilityOfExecutionException;
        } catch (Throwable throwable) {
            // Unlike the typed overload, the message names no operation type, because none is
            // passed in.
            throw new MisaRiaEntryPointCommandForwarderException("an unexpected error occurred " +
                    "during executing command caused by:", throwable);
        }
    }

}
