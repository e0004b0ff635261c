/*
 * Forwards one command object to a remote address and returns the decoded reply, handing socket
 * opening, the exchange and print streaming to the shared transmission protocol utility. The
 * serializer field is reached only through an anonymous serialize/deserialize callback that the
 * utility invokes, so encoding rules live here while the wire handling lives in the utility.
 * Failures from the utility are translated into the forwarder's own exception types: a connection
 * failure, a read timeout, and any other communication error. The serializer can be replaced after
 * construction, and later calls use the new one.
 */
package com.misaria.entrypoint.command.forwarder.base.main.information;

import com.misaria.entrypoint.command.forwarder.exception.MisaRiaEntryPointCommandForwarderException;
import com.misaria.entrypoint.command.forwarder.exception.MisaRiaEntryPointCommandForwarderNotConnectedException;
import com.misaria.entrypoint.command.forwarder.exception.MisaRiaEntryPointCommandForwarderReadTimeoutException;
import com.misaria.impl.serialize.MisaRiaFSTSerializerImpl;
import com.misaria.impl.util.communication.exception.MisaRiaCommunicationProtocolUtilException;
import com.misaria.impl.util.communication.exception.MisaRiaCommunicationProtocolUtilNotConnectedException;
import com.misaria.impl.util.communication.exception.MisaRiaCommunicationProtocolUtilReadTimeoutException;
import com.misaria.impl.util.communication.factory.socket.MisaRiaCommunicationProtocolUtilSocketFactory;
import com.misaria.impl.util.communication.function.PrintStreamFunction;
import com.misaria.impl.util.communication.function.SerializeDeserializeFunction;
import com.misaria.impl.util.communication.function.exception.SerializeDeserializeFunctionException;
import com.misaria.impl.util.communication.protocol.transmission.MisaRiaCommunicationTransmissionProtocolUtil;
import com.misaria.interfaces.serialize.MisaRiaSerializer;
import com.misaria.interfaces.serialize.exception.MisaRiaSerializeException;

/**
 * Base main server information entry point command forwarder
 */
public class MisaRiaBaseMainServerInformationEntryPointCommandForwarder {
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
    public MisaRiaBaseMainServerInformationEntryPointCommandForwarder(MisaRiaCommunicationProtocolUtilSocketFactory misaRiaCommunicationProtocolUtilSocketFactory) {
        // Kept as given and passed to the utility on every forward; the utility opens and manages
        // the socket with it.
        this.misaRiaCommunicationProtocolUtilSocketFactory = misaRiaCommunicationProtocolUtilSocketFactory;
        // Defaults to the FST serializer singleton until setMisaRiaSerializer replaces it.
        this.misaRiaSerializer = MisaRiaFSTSerializerImpl.getInstance();
        // Shared singleton utility; the class holds no per-connection state, so each
        // forwardCommand call stands on its own.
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
     * @throws MisaRiaEntryPointCommandForwarderException                        if a unspecified exception occurred
     * @throws MisaRiaEntryPointCommandForwarderNotConnectedException            if we cannot connect with destination
     * @throws MisaRiaEntryPointCommandForwarderReadTimeoutException             in the case of read timeout
     */
    protected <T> T forwardCommand(Object input, String address, int transmissionPort, int connectionTimeout,
                                   int readTimeout, PrintStreamFunction printStreamFunction)
            throws MisaRiaEntryPointCommandForwarderException,
            MisaRiaEntryPointCommandForwarderNotConnectedException,
            MisaRiaEntryPointCommandForwarderReadTimeoutException {
        try {
            // The utility takes the read timeout first, then address, port and connection timeout,
            // which is not this method's parameter order; all three numbers are ints, so a swap
            // here would still compile. The cast to T is unchecked, so a reply of another type
            // fails with ClassCastException only where the caller uses the result.
            return (T) misaRiaCommunicationTransmissionProtocolUtil.
                    sendAndReceiveObjectWithPrintStreamingAndSocketManaging(readTimeout, address, transmissionPort,
                            connectionTimeout, input, false, misaRiaCommunicationProtocolUtilSocketFactory,
                            printStreamFunction, new SerializeDeserializeFunction() {
                                // The callback reads the outer misaRiaSerializer field on each
                                // call, so a serializer set through the setter applies to later
                                // exchanges without rebuilding anything.
                                @Override
                                public byte[] serialize(Object input) throws SerializeDeserializeFunctionException {
                                    try {
                                        // Serializer failures are rewrapped because the callback's
                                        // signature only lets
                                        // SerializeDeserializeFunctionException reach the utility.
                                        return misaRiaSerializer.serialize(input, null);
                                    } catch (MisaRiaSerializeException e) {
                                        throw new SerializeDeserializeFunctionException
                                                ("an error occurred during deserializing input caused by:", e);
                                    }
                                }

                                @Override
                                public Object deserialize(byte[] outputAsByteArray)
                                        throws SerializeDeserializeFunctionException {
                                    try {
                                        // The bytes come from the utility's receive step; the
                                        // result is returned as Object and only cast to T by the
                                        // outer return.
                                        return misaRiaSerializer.deserialize(outputAsByteArray);
                                    } catch (MisaRiaSerializeException e) {
                                        throw new SerializeDeserializeFunctionException
                                                ("an error occurred during deserialize input caused by:", e);
                                    }
                                }
                            });
        } catch (MisaRiaCommunicationProtocolUtilNotConnectedException e) {
            // A failed connection keeps the original cause, so callers can tell an unreachable
            // destination apart from other failures.
            throw new MisaRiaEntryPointCommandForwarderNotConnectedException
                    ("an error occurred during connecting with destination caused by:", e);
        } catch (MisaRiaCommunicationProtocolUtilReadTimeoutException e) {
            // A read timeout gets its own type, so a caller can catch it separately, for example
            // to retry with a larger readTimeout.
            throw new MisaRiaEntryPointCommandForwarderReadTimeoutException
                    ("read timeout occurred, try to increase this value - error caused by:", e);
        } catch (MisaRiaCommunicationProtocolUtilException e) {
            // Every other utility failure ends here; the message includes the input's string form,
            // built only when this path is taken.
            throw new MisaRiaEntryPointCommandForwarderException
                    ("an unexpected error occurred during sending input object:" + input + " caused by:", e);
        }
    }

    /**
     * Set misaRia serializer
     *
     * @param misaRiaSerializer misaRia serializer
     */
    public void setMisaRiaSerializer(MisaRiaSerializer misaRiaSerializer) {
        // Replaces the serializer for later forwards; no other field needs to change because the
        // callback reads this field each time.
        this.misaRiaSerializer = misaRiaSerializer;
    }
}
