/*
 * Sends a command object to a remote host over a socket and returns the decoded reply. The shared
 * serializer field drives both directions through an anonymous callback, and every failure
 * surfaces as one forwarder exception.
 */
package com.misaria.entrypoint.command.forwarder.base;

import com.misaria.entrypoint.command.forwarder.exception.MisaRiaEntryPointCommandForwarderException;
import com.misaria.impl.serialize.MisaRiaFSTSerializerImpl;
import com.misaria.impl.util.communication.factory.socket.MisaRiaCommunicationProtocolUtilSocketFactory;
import com.misaria.impl.util.communication.function.PrintStreamFunction;
import com.misaria.impl.util.communication.function.SerializeDeserializeFunction;
import com.misaria.impl.util.communication.function.exception.SerializeDeserializeFunctionException;
import com.misaria.impl.util.communication.protocol.transmission.MisaRiaCommunicationTransmissionProtocolUtil;
import com.misaria.interfaces.serialize.MisaRiaSerializer;
import com.misaria.interfaces.serialize.exception.MisaRiaSerializeException;

public class MisaRiaBaseEntryPointCommandForwarder {

    /**
     * Read on each callback invocation rather than captured once, so a serializer set through the
     * setter applies to later forwards in both directions.
     */
    private MisaRiaSerializer misaRiaSerializer = MisaRiaFSTSerializerImpl.getInstance();

    /**
     * The cast to T is unchecked, so a reply of the wrong type passes through here and only fails
     * with ClassCastException where the caller assigns the result, outside this try block.
     */
    protected <T> T forwardCommand(Object input, String address, int transmissionPort,
                                   int connectionTimeout, int readTimeout, PrintStreamFunction printStreamFunction) throws MisaRiaEntryPointCommandForwarderException {
        try {

            return (T) MisaRiaCommunicationTransmissionProtocolUtil.getInstance().sendAndReceiveObjectWithPrintStreamingAndSocketManaging(readTimeout, address, transmissionPort, connectionTimeout, input, false, new MisaRiaCommunicationProtocolUtilSocketFactory(), printStreamFunction, new SerializeDeserializeFunction() {
                @Override
                public byte[] serialize(Object input) throws SerializeDeserializeFunctionException {
                    try {
                        // Passes null as the second serializer argument.
                        return misaRiaSerializer.serialize(input, null);
                    } catch (MisaRiaSerializeException e) {
                        // Rewraps the checked serializer exception because the callback's
                        // signature only allows SerializeDeserializeFunctionException.
                        throw new SerializeDeserializeFunctionException("an error occurred during serialize input caused by:", e);
                    }
                }

                @Override
                public Object deserialize(byte[] outputAsByteArray) throws SerializeDeserializeFunctionException {
                    try {
                        return misaRiaSerializer.deserialize(outputAsByteArray);
                    } catch (MisaRiaSerializeException e) {
                        throw new SerializeDeserializeFunctionException("an error occurred during deserialize input caused by:", e);
                    }
                }
            });
        } catch (Throwable th) {
            // Catching Throwable also wraps Errors and callback exceptions; the message
            // concatenates input, so its toString runs here and a null input prints as "null".
            throw new MisaRiaEntryPointCommandForwarderException("an unexpected error occurred during sending input object:" + input + " caused by:", th);
        }
    }

    /**
     * Replaces the serializer for all subsequent forwardCommand calls on this instance.
     */
    public void setMisaRiaSerializer(MisaRiaSerializer misaRiaSerializer) {
        this.misaRiaSerializer = misaRiaSerializer;
    }

}
