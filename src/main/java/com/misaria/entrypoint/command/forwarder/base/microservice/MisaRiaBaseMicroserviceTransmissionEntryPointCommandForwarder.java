/*
 * Sends a command object to a remote endpoint and returns the decoded reply, for subclasses that
 * supply the target. The constructor stores the socket factory and picks up shared serializer and
 * transmission helper instances. forwardCommand then hands every connection setting, the factory
 * and a serialize/deserialize callback to the helper in one call. Helper failures come back as one
 * of three forwarder exceptions: not connected, read timeout, or everything else.
 */
package com.misaria.entrypoint.command.forwarder.base.microservice;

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

public class MisaRiaBaseMicroserviceTransmissionEntryPointCommandForwarder {

    /**
     * The anonymous callback in forwardCommand reads this field each time it runs, so a serializer
     * set through setMisaRiaSerializer applies to later sends on this instance.
     */
    private MisaRiaSerializer misaRiaSerializer;
    private MisaRiaCommunicationProtocolUtilSocketFactory misaRiaCommunicationProtocolUtilSocketFactory;
    private MisaRiaCommunicationTransmissionProtocolUtil misaRiaCommunicationTransmissionProtocolUtil;

    public MisaRiaBaseMicroserviceTransmissionEntryPointCommandForwarder(MisaRiaCommunicationProtocolUtilSocketFactory misaRiaCommunicationProtocolUtilSocketFactory) {
        this.misaRiaCommunicationProtocolUtilSocketFactory = misaRiaCommunicationProtocolUtilSocketFactory;
        // Defaults to the FST-based serializer singleton, which the setter at the end of the class
        // can replace.
        misaRiaSerializer = MisaRiaFSTSerializerImpl.getInstance();
        misaRiaCommunicationTransmissionProtocolUtil = MisaRiaCommunicationTransmissionProtocolUtil.getInstance();

    }

    /**
     * Protected, so only subclasses and classes in this package can send through it. T is chosen
     * by the caller and is not checked here. Because of erasure, the cast at the return does
     * nothing at run time, and a reply of the wrong type fails with ClassCastException where the
     * caller stores it.
     */
    protected <T> T forwardCommand(Object input,
                                            String address,
                                            int transmissionPort,
                                            int connectionTimeout,
                                            int readTimeout,
                                            PrintStreamFunction printStreamFunction) throws MisaRiaEntryPointCommandForwarderException, MisaRiaEntryPointCommandForwarderNotConnectedException, MisaRiaEntryPointCommandForwarderReadTimeoutException {
        try {
            // The settings go through unchanged, in the helper's order: readTimeout first, then
            // connectionTimeout after the port. Swapping the two int timeouts would still compile.
            return (T) misaRiaCommunicationTransmissionProtocolUtil.sendAndReceiveObjectWithPrintStreamingAndSocketManaging(readTimeout,
                    address,
                    transmissionPort,
                    connectionTimeout,
                    input,
                    false,
                    misaRiaCommunicationProtocolUtilSocketFactory,
                    printStreamFunction,
                    new SerializeDeserializeFunction() {
                        @Override
                        public byte[] serialize(Object input) throws SerializeDeserializeFunctionException {
                            try {
                                // Every outgoing object is serialized with null as the second
                                // argument.
                                return misaRiaSerializer.serialize(input, null);
                            } catch (MisaRiaSerializeException e) {
                                throw new SerializeDeserializeFunctionException("an error occurred during deserializing input caused by:", e);
                            }
                        }

                        @Override
                        public Object deserialize(byte[] outputAsByteArray) throws SerializeDeserializeFunctionException {
                            try {
                                // Reply bytes are decoded by the same serializer field that
                                // encoded the request.
                                return misaRiaSerializer.deserialize(outputAsByteArray);
                            } catch (MisaRiaSerializeException e) {
                                throw new SerializeDeserializeFunctionException("an error occurred during deserialize input caused by:", e);
                            }
                        }
                    });
        } catch (MisaRiaCommunicationProtocolUtilNotConnectedException e) {
            // The not-connected and read-timeout catches sit before the general helper exception
            // because Java uses the first clause that matches. Each new exception keeps the helper
            // exception as its cause.
            throw new MisaRiaEntryPointCommandForwarderNotConnectedException("an error occurred during connecting with destination caused by:", e);
        } catch (MisaRiaCommunicationProtocolUtilReadTimeoutException e) {
            throw new MisaRiaEntryPointCommandForwarderReadTimeoutException("read timeout occurred, try to increase this value - error caused by:", e);
        } catch (MisaRiaCommunicationProtocolUtilException e) {
            // The input is concatenated into the message, so its toString output appears in the
            // error text.
            throw new MisaRiaEntryPointCommandForwarderException("an unexpected error occurred during sending input object:" + input + " caused by:", e);
        }
    }

    /**
     * Replaces the default FST serializer for every later call to forwardCommand on this instance.
     */
    public void setMisaRiaSerializer(MisaRiaSerializer misaRiaSerializer) {
        this.misaRiaSerializer = misaRiaSerializer;
    }
}
