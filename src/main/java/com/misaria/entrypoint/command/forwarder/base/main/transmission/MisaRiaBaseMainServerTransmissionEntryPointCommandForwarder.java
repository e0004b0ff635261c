/*
 * Sends commands to a remote endpoint over a socket using a tagged message exchange, either a
 * single command whose result is returned or a series of commands supplied and consumed through
 * callbacks. Both paths open a socket through the factory, send a tag-2 message and require a
 * tag-3 reply before any payload is sent. Each payload then goes out tagged 3 with serialized
 * bytes, print streaming is handled on the same socket, and a tag-3 reply carrying serialized
 * output must come back. A tag-0 message is sent after a successful exchange, and the socket is
 * closed in a finally block whether the exchange succeeded or not. The protocol steps are run here
 * one by one, with the utility used only for single send, receive and print operations.
 */
package com.misaria.entrypoint.command.forwarder.base.main.transmission;

import com.misaria.entrypoint.command.forwarder.exception.MisaRiaEntryPointCommandForwarderException;
import com.misaria.entrypoint.command.forwarder.exception.MisaRiaEntryPointCommandForwarderNoPossibilityOfExecutionException;
import com.misaria.entrypoint.command.forwarder.exception.MisaRiaEntryPointCommandForwarderNotConnectedException;
import com.misaria.impl.serialize.MisaRiaFSTSerializerImpl;
import com.misaria.impl.util.communication.exception.MisaRiaCommunicationProtocolUtilException;
import com.misaria.impl.util.communication.exception.MisaRiaCommunicationProtocolUtilNoInputDataAvailableException;
import com.misaria.impl.util.communication.exception.MisaRiaCommunicationProtocolUtilSocketFactoryException;
import com.misaria.impl.util.communication.factory.socket.MisaRiaCommunicationProtocolUtilSocketFactory;
import com.misaria.impl.util.communication.function.PrintStreamFunction;
import com.misaria.impl.util.communication.input.MisaRiaCommunicationProtocolInput;
import com.misaria.impl.util.communication.output.MisaRiaCommunicationProtocolOutput;
import com.misaria.impl.util.communication.protocol.transmission.MisaRiaCommunicationTransmissionProtocolUtil;
import com.misaria.impl.util.net.MisaRiaNetUtil;
import com.misaria.interfaces.function.MisaRiaCallbackWithArgsFunction;
import com.misaria.interfaces.function.MisaRiaCallbackWithResultFunction;
import com.misaria.interfaces.serialize.MisaRiaSerializer;
import com.misaria.interfaces.serialize.exception.MisaRiaSerializeException;

import java.net.Socket;

/**
 * Base transmission entry point command forwarder
 */
public class MisaRiaBaseMainServerTransmissionEntryPointCommandForwarder {
    /**
     * misaRia serializer instance
     */
    private MisaRiaSerializer misaRiaSerializer;
    /**
     * Socket factory instance
     */
    private MisaRiaCommunicationProtocolUtilSocketFactory misaRiaCommunicationProtocolUtilSocketFactory;
    /**
     * Transmission protocol util instance
     */
    private MisaRiaCommunicationTransmissionProtocolUtil misaRiaCommunicationTransmissionProtocolUtil;

    /**
     * Base constructor
     *
     * @param misaRiaCommunicationProtocolUtilSocketFactory socket factory
     */
    public MisaRiaBaseMainServerTransmissionEntryPointCommandForwarder(MisaRiaCommunicationProtocolUtilSocketFactory misaRiaCommunicationProtocolUtilSocketFactory) {
        // Kept as given; each forwardCommand call uses it to open a new socket.
        this.misaRiaCommunicationProtocolUtilSocketFactory = misaRiaCommunicationProtocolUtilSocketFactory;
        // Defaults to the FST serializer singleton until setMisaRiaSerializer replaces it.
        this.misaRiaSerializer = MisaRiaFSTSerializerImpl.getInstance();
        // Shared singleton utility; all connection state lives in the local socket of each call,
        // so calls do not share a socket.
        this.misaRiaCommunicationTransmissionProtocolUtil = MisaRiaCommunicationTransmissionProtocolUtil.getInstance();
    }

    /**
     * Forward with returning result of execution
     *
     * @param input               input
     * @param address             address
     * @param transmissionPort    transmission port
     * @param connectionTimeout   connection timeout
     * @param readTimeout         read timeout
     * @param printStreamFunction print stream function
     * @param <T>                 type
     * @return result of execution
     * @throws MisaRiaEntryPointCommandForwarderException             if a unspecified exception occurred
     * @throws MisaRiaEntryPointCommandForwarderNotConnectedException if we cannot connect with destination
     */
    protected <T> T forwardCommand(Object input, String address, int transmissionPort, int connectionTimeout,
                                   int readTimeout, PrintStreamFunction printStreamFunction)
            throws MisaRiaEntryPointCommandForwarderException, MisaRiaEntryPointCommandForwarderNotConnectedException {
        // Declared outside the try so the finally block can close it; it stays null if
        // produceOpenSocket throws, and that null is what the close helper then receives.
        Socket socket = null;
        try {
            // Only a failure from this factory call is mapped to NotConnectedException; failures
            // after the socket is open become the generic forwarder exception.
            socket = misaRiaCommunicationProtocolUtilSocketFactory.produceOpenSocket(address, transmissionPort,
                    connectionTimeout, readTimeout);
            // Serialized after the socket opens but before anything is sent, so a serialization
            // failure sends nothing and the finally block still closes the socket.
            byte[] inputAsByteArray = misaRiaSerializer.serialize(input, null);
            MisaRiaCommunicationProtocolInput misaRiaCommunicationProtocolInput = new MisaRiaCommunicationProtocolInput();
            // The opening message carries only a control tag and no payload.
            misaRiaCommunicationProtocolInput.setControlTag((byte) 2);
            misaRiaCommunicationTransmissionProtocolUtil.send(socket, misaRiaCommunicationProtocolInput);
            MisaRiaCommunicationProtocolOutput misaRiaCommunicationProtocolOutput = misaRiaCommunicationTransmissionProtocolUtil.receive(socket);
            byte controlTag = misaRiaCommunicationProtocolOutput.getControlTag();
            // Any reply tag other than 3 stops the exchange before the payload is sent; a reply
            // tagged 0, for example, produces "should be:3 but is:0", and the finally block still
            // closes the socket.
            if (controlTag != 3) {
                throw new MisaRiaEntryPointCommandForwarderException("bad communication state should be:3 but is:"
                        + controlTag);
            }
            // A new input object is built for each message, so nothing set on the opening message
            // carries over to the payload message.
            misaRiaCommunicationProtocolInput = new MisaRiaCommunicationProtocolInput();
            misaRiaCommunicationProtocolInput.setControlTag((byte) 3);
            misaRiaCommunicationProtocolInput.setInput(inputAsByteArray);
            misaRiaCommunicationTransmissionProtocolUtil.send(socket, misaRiaCommunicationProtocolInput);
            // Called after the payload is sent and before the result is read, with the caller's
            // function and the same socket.
            misaRiaCommunicationTransmissionProtocolUtil.printByPrintStreamFunction(socket, printStreamFunction);
            /*
             * Receive
             */
            misaRiaCommunicationProtocolOutput = misaRiaCommunicationTransmissionProtocolUtil.receive(socket);
            controlTag = misaRiaCommunicationProtocolOutput.getControlTag();
            // The result message must also carry tag 3; anything else aborts before its bytes are
            // deserialized.
            if (controlTag != 3) {
                throw new MisaRiaEntryPointCommandForwarderException("bad communication state should be:3 but is:"
                        + controlTag);
            }
            byte[] outputAsByteArray = misaRiaCommunicationProtocolOutput.getOutput();
            // Deserialized before the tag-0 message is sent, so a failure here skips that message
            // and goes straight to closing the socket.
            Object output = misaRiaSerializer.deserialize(outputAsByteArray);
            misaRiaCommunicationProtocolInput = new MisaRiaCommunicationProtocolInput();
            // Tag 0 is sent before the result is returned, so a failure while sending it throws
            // away a result that was already decoded.
            misaRiaCommunicationProtocolInput.setControlTag((byte) 0);
            misaRiaCommunicationTransmissionProtocolUtil.send(socket, misaRiaCommunicationProtocolInput);
            // The cast to T is unchecked; a reply of another type fails with ClassCastException
            // only where the caller uses the result.
            return (T) output;
        } catch (MisaRiaCommunicationProtocolUtilSocketFactoryException e) {
            throw new MisaRiaEntryPointCommandForwarderNotConnectedException
                    ("an error occurred during connecting with destination caused by:", e);
        } catch (MisaRiaCommunicationProtocolUtilException e) {
            // Send and receive failures on an open socket are reported as the generic forwarder
            // exception, not as NotConnected.
            throw new MisaRiaEntryPointCommandForwarderException
                    ("an unexpected error occurred during sending/receiving data caused by:", e);
        } catch (MisaRiaCommunicationProtocolUtilNoInputDataAvailableException e) {
            throw new MisaRiaEntryPointCommandForwarderException("an unexpected error " +
                    "occurred during sending/receiving (no input data available) data caused by:", e);
        } catch (MisaRiaSerializeException e) {
            throw new MisaRiaEntryPointCommandForwarderException("an unexpected error occurred " +
                    "during serializing / deserializing object caused by:", e);
        } finally {
            // Runs on success and on every exception path, so each call releases its own socket.
            MisaRiaNetUtil.closeResourceOnSocketAndSocket(socket, true);
        }
    }

    /**
     * Forward without returning result of execute
     *
     * @param address                  address
     * @param transmissionPort         transmission port
     * @param connectionTimeout        connection timeout
     * @param readTimeout              read timeout
     * @param printStreamFunction      print stream function
     * @param inputNotifyFunction      input notify function
     * @param outputNotifyFunction     output notify function
     * @throws MisaRiaEntryPointCommandForwarderException                        if a unspecified exception occurred
     * @throws MisaRiaEntryPointCommandForwarderNotConnectedException            if we cannot connect with destination
     * @throws MisaRiaEntryPointCommandForwarderNoPossibilityOfExecutionException if the command cannot be executed
     */
    protected void forwardCommand(String address, int transmissionPort, int connectionTimeout, int readTimeout,
                                  PrintStreamFunction printStreamFunction, MisaRiaCallbackWithResultFunction inputNotifyFunction,
                                  MisaRiaCallbackWithArgsFunction outputNotifyFunction)
            throws MisaRiaEntryPointCommandForwarderException, MisaRiaEntryPointCommandForwarderNotConnectedException,
            MisaRiaEntryPointCommandForwarderNoPossibilityOfExecutionException {
        // Declared outside the try so the finally block can close it; it stays null if the factory
        // throws.
        Socket socket = null;
        try {
            socket = misaRiaCommunicationProtocolUtilSocketFactory.produceOpenSocket(address, transmissionPort,
                    connectionTimeout, readTimeout);
            MisaRiaCommunicationProtocolInput misaRiaCommunicationProtocolInput =
                    new MisaRiaCommunicationProtocolInput();
            // The same opening message as the single-command path, exchanged once per socket no
            // matter how many commands follow.
            misaRiaCommunicationProtocolInput.setControlTag((byte) 2);
            misaRiaCommunicationTransmissionProtocolUtil.send(socket, misaRiaCommunicationProtocolInput);
            MisaRiaCommunicationProtocolOutput misaRiaCommunicationProtocolOutput =
                    misaRiaCommunicationTransmissionProtocolUtil.receive(socket);
            byte controlTag = misaRiaCommunicationProtocolOutput.getControlTag();
            // A reply tag other than 3 stops before the input callback is ever called.
            if (controlTag != 3) {
                throw new MisaRiaEntryPointCommandForwarderException("bad communication state should be:3 but is:"
                        + controlTag);
            }
            // Each pass is one full request and reply on the same socket: if the input callback
            // yields A, then B, then null, two rounds run with two output callback calls and then
            // tag 0 is sent; if it yields null at once, only the opening exchange and tag 0
            // happen.
            while (true) {
                // A null return is the only way the loop ends without an exception.
                Object input = inputNotifyFunction.call();
                if (input == null) {
                    break;
                }
                // Serialized per command after the opening exchange, so a serialization failure
                // leaves the peer waiting for a payload until the socket is closed.
                byte[] inputAsByteArray = misaRiaSerializer.serialize(input, null);
                misaRiaCommunicationProtocolInput = new MisaRiaCommunicationProtocolInput();
                misaRiaCommunicationProtocolInput.setControlTag((byte) 3);
                misaRiaCommunicationProtocolInput.setInput(inputAsByteArray);
                misaRiaCommunicationTransmissionProtocolUtil.send(socket, misaRiaCommunicationProtocolInput);
                // Called between each payload send and its result receive, with the caller's
                // function and the same socket.
                misaRiaCommunicationTransmissionProtocolUtil.printByPrintStreamFunction(socket, printStreamFunction);
                /*
                 * Receive
                 */
                misaRiaCommunicationProtocolOutput = misaRiaCommunicationTransmissionProtocolUtil.receive(socket);
                controlTag = misaRiaCommunicationProtocolOutput.getControlTag();
                // Checked on every round; a wrong tag in any round ends the whole series.
                if (controlTag != 3) {
                    throw new MisaRiaEntryPointCommandForwarderException("bad communication state should be:3 but is:"
                            + controlTag);
                }
                byte[] outputAsByteArray = misaRiaCommunicationProtocolOutput.getOutput();
                Object output = misaRiaSerializer.deserialize(outputAsByteArray);
                // Called synchronously before the next input is requested, so outputs reach the
                // callback in the order their commands were sent.
                outputNotifyFunction.call(output);
            }
            misaRiaCommunicationProtocolInput = new MisaRiaCommunicationProtocolInput();
            misaRiaCommunicationProtocolInput.setControlTag((byte) 0);
            // Reached only after the input callback returns null; on any exception no tag-0
            // message is sent.
            misaRiaCommunicationTransmissionProtocolUtil.send(socket, misaRiaCommunicationProtocolInput);
        } catch (MisaRiaCommunicationProtocolUtilSocketFactoryException e) {
            // Only a failure while opening the socket is reported as NotConnected.
            throw new MisaRiaEntryPointCommandForwarderNotConnectedException
                    ("an error occurred during connecting with destination caused by:", e);
        } catch (MisaRiaCommunicationProtocolUtilException e) {
            throw new MisaRiaEntryPointCommandForwarderException
                    ("an unexpected error occurred during sending/receiving data caused by:", e);
        } catch (MisaRiaEntryPointCommandForwarderNoPossibilityOfExecutionException e) {
            // Rethrown unchanged, and placed before the Throwable clause, so callers receive this
            // type rather than a wrapped generic exception.
            throw e;
        } catch (MisaRiaCommunicationProtocolUtilNoInputDataAvailableException e) {
            throw new MisaRiaEntryPointCommandForwarderException("an unexpected error " +
                    "occurred during sending/receiving (no input data available) data caused by:", e);
        } catch (MisaRiaSerializeException e) {
            throw new MisaRiaEntryPointCommandForwarderException("an unexpected error occurred " +
                    "during serializing / deserializing object caused by:", e);
        } catch (Throwable t) {
            // Catches everything the earlier clauses did not match, including runtime exceptions
            // and errors from either callback, and reports it as the generic forwarder exception
            // with the original as cause.
            throw new MisaRiaEntryPointCommandForwarderException
                    ("an unexpected error occurred during sending/receiving object caused by:", t);
        } finally {
            // Runs on every path, including after the Throwable clause, so the socket is closed
            // however the series ended.
            MisaRiaNetUtil.closeResourceOnSocketAndSocket(socket, true);
        }
    }

    /**
     * Set misaRia serializer
     *
     * @param misaRiaSerializer misaRia serializer
     */
    public void setMisaRiaSerializer(MisaRiaSerializer misaRiaSerializer) {
        // Applies to later forwards; a series already running reads this field at each serialize
        // and deserialize, so it can pick up the new serializer mid-loop.
        this.misaRiaSerializer = misaRiaSerializer;
    }
}
