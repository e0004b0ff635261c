package com.misaria.impl.util.communication.protocol.transmission;

import com.misaria.impl.util.communication.exception.MisaRiaCommunicationProtocolUtilException;
import com.misaria.impl.util.communication.exception.MisaRiaCommunicationProtocolUtilNoInputDataAvailableException;
import com.misaria.impl.util.communication.exception.MisaRiaCommunicationProtocolUtilNotConnectedException;
import com.misaria.impl.util.communication.exception.MisaRiaCommunicationProtocolUtilReadTimeoutException;
import com.misaria.impl.util.communication.exception.MisaRiaCommunicationProtocolUtilSocketFactoryException;
import com.misaria.impl.util.communication.factory.socket.MisaRiaCommunicationProtocolUtilSocketFactory;
import com.misaria.impl.util.communication.function.PrintStreamFunction;
import com.misaria.impl.util.communication.function.SerializeDeserializeFunction;
import com.misaria.impl.util.communication.function.exception.SerializeDeserializeFunctionException;
import com.misaria.impl.util.communication.input.MisaRiaCommunicationProtocolInput;
import com.misaria.impl.util.communication.output.MisaRiaCommunicationProtocolOutput;
import com.misaria.impl.util.net.MisaRiaNetUtil;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Transmission protocol util. A frame is a control tag, the length of its bytes and the bytes. Control tags:
 * 0 end of connection, 1 printed text, 2 start of exchange, 3 input or output, 4 end of printing.
 */
public class MisaRiaCommunicationTransmissionProtocolUtil {
    /**
     * Shared instance
     */
    private static final MisaRiaCommunicationTransmissionProtocolUtil INSTANCE = new MisaRiaCommunicationTransmissionProtocolUtil();

    /**
     * The class holds no state, so one shared instance serves every caller.
     */
    private MisaRiaCommunicationTransmissionProtocolUtil() {
    }

    /**
     * Get shared instance
     *
     * @return shared instance
     */
    public static MisaRiaCommunicationTransmissionProtocolUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Send input frame (client side)
     *
     * @param socket                            socket
     * @param misaRiaCommunicationProtocolInput input frame
     * @throws MisaRiaCommunicationProtocolUtilException if the frame cannot be sent
     */
    public void send(Socket socket, MisaRiaCommunicationProtocolInput misaRiaCommunicationProtocolInput)
            throws MisaRiaCommunicationProtocolUtilException {
        // A null input is sent as a frame of length 0.
        send(socket, misaRiaCommunicationProtocolInput.getControlTag(), misaRiaCommunicationProtocolInput.getInput());
    }

    /**
     * Receive output frame (client side)
     *
     * @param socket socket
     * @return output frame
     * @throws MisaRiaCommunicationProtocolUtilException                 if the frame cannot be read
     * @throws MisaRiaCommunicationProtocolUtilNoInputDataAvailableException if the peer closed before a frame arrived
     */
    public MisaRiaCommunicationProtocolOutput receive(Socket socket)
            throws MisaRiaCommunicationProtocolUtilException, MisaRiaCommunicationProtocolUtilNoInputDataAvailableException {
        try {
            // DataInputStream does no buffering, so no bytes are read ahead and lost. A fresh
            // wrapper on each call is therefore harmless.
            DataInputStream dataInputStream = new DataInputStream(socket.getInputStream());
            MisaRiaCommunicationProtocolOutput misaRiaCommunicationProtocolOutput = new MisaRiaCommunicationProtocolOutput();
            // Frame layout: 1 tag byte, then a 4-byte big-endian length, then that many bytes. Tag
            // 3 with 10 bytes takes 15 bytes.
            misaRiaCommunicationProtocolOutput.setControlTag(dataInputStream.readByte());
            // A length of 0 gives an empty array, never null.
            byte[] bytes = new byte[dataInputStream.readInt()];
            dataInputStream.readFully(bytes);
            misaRiaCommunicationProtocolOutput.setOutput(bytes);
            return misaRiaCommunicationProtocolOutput;
        } catch (EOFException e) {
            throw new MisaRiaCommunicationProtocolUtilNoInputDataAvailableException
                    ("no input data available, the connection was closed caused by:", e);
        } catch (SocketTimeoutException e) {
            // Surfaces as the read timeout subclass, so callers can tell it from other read
            // failures.
            throw new MisaRiaCommunicationProtocolUtilReadTimeoutException("read timeout occurred caused by:", e);
        } catch (IOException e) {
            throw new MisaRiaCommunicationProtocolUtilException("an error occurred during receiving data caused by:", e);
        }
    }

    /**
     * Receive input frame (server side)
     *
     * @param socket socket
     * @return input frame
     * @throws MisaRiaCommunicationProtocolUtilException                 if the frame cannot be read
     * @throws MisaRiaCommunicationProtocolUtilNoInputDataAvailableException if the peer closed before a frame arrived
     */
    public MisaRiaCommunicationProtocolInput receiveInput(Socket socket)
            throws MisaRiaCommunicationProtocolUtilException, MisaRiaCommunicationProtocolUtilNoInputDataAvailableException {
        // The server side reuses the client read, copying tag and bytes into an input frame; it
        // throws the same exceptions.
        MisaRiaCommunicationProtocolOutput frame = receive(socket);
        MisaRiaCommunicationProtocolInput misaRiaCommunicationProtocolInput = new MisaRiaCommunicationProtocolInput();
        misaRiaCommunicationProtocolInput.setControlTag(frame.getControlTag());
        misaRiaCommunicationProtocolInput.setInput(frame.getOutput());
        return misaRiaCommunicationProtocolInput;
    }

    /**
     * Hand each printed text frame to the print stream function until the end of printing
     *
     * @param socket              socket
     * @param printStreamFunction print stream function
     * @throws MisaRiaCommunicationProtocolUtilException                 if a frame cannot be read or is not expected
     * @throws MisaRiaCommunicationProtocolUtilNoInputDataAvailableException if the peer closed before a frame arrived
     */
    public void printByPrintStreamFunction(Socket socket, PrintStreamFunction printStreamFunction)
            throws MisaRiaCommunicationProtocolUtilException, MisaRiaCommunicationProtocolUtilNoInputDataAvailableException {
        MisaRiaCommunicationProtocolOutput misaRiaCommunicationProtocolOutput = receive(socket);
        // Any number of printed text frames may come, including none; each is decoded as UTF-8.
        while (misaRiaCommunicationProtocolOutput.getControlTag() == 1) {
            printStreamFunction.print(new String(misaRiaCommunicationProtocolOutput.getOutput(), StandardCharsets.UTF_8));
            misaRiaCommunicationProtocolOutput = receive(socket);
        }
        // Only tag 4 may end the printing; any other tag, such as an early output frame 3, fails
        // here.
        checkControlTag(misaRiaCommunicationProtocolOutput, (byte) 4);
    }

    /**
     * Open socket, run one exchange and close socket
     *
     * @param readTimeout                                   read timeout
     * @param address                                       address
     * @param transmissionPort                              transmission port
     * @param connectionTimeout                             connection timeout
     * @param input                                         input
     * @param inputAlreadySerialized                        if true, the input is a byte array sent as it is
     * @param misaRiaCommunicationProtocolUtilSocketFactory socket factory
     * @param printStreamFunction                           print stream function
     * @param serializeDeserializeFunction                  serialize deserialize function
     * @return output
     * @throws MisaRiaCommunicationProtocolUtilNotConnectedException if the socket cannot be opened
     * @throws MisaRiaCommunicationProtocolUtilReadTimeoutException  in the case of read timeout
     * @throws MisaRiaCommunicationProtocolUtilException             if another error occurred
     */
    public Object sendAndReceiveObjectWithPrintStreamingAndSocketManaging(
            int readTimeout, String address, int transmissionPort, int connectionTimeout, Object input,
            boolean inputAlreadySerialized, MisaRiaCommunicationProtocolUtilSocketFactory misaRiaCommunicationProtocolUtilSocketFactory,
            PrintStreamFunction printStreamFunction, SerializeDeserializeFunction serializeDeserializeFunction)
            throws MisaRiaCommunicationProtocolUtilException {
        Socket socket = null;
        try {
            socket = misaRiaCommunicationProtocolUtilSocketFactory.produceOpenSocket(address, transmissionPort,
                    connectionTimeout, readTimeout);
            // The input must be a byte array when inputAlreadySerialized is true. Serializing
            // after connecting means a failure here still closes the socket in finally.
            byte[] inputAsByteArray = inputAlreadySerialized ? (byte[]) input : serializeDeserializeFunction.serialize(input);
            // Handshake: the client opens with tag 2 and no bytes, and the server must answer with
            // tag 3 before the input is sent.
            send(socket, (byte) 2, null);
            checkControlTag(receive(socket), (byte) 3);
            send(socket, (byte) 3, inputAsByteArray);
            // All printed text is consumed first, so the output frame must directly follow the tag
            // 4 frame.
            printByPrintStreamFunction(socket, printStreamFunction);
            MisaRiaCommunicationProtocolOutput misaRiaCommunicationProtocolOutput = receive(socket);
            checkControlTag(misaRiaCommunicationProtocolOutput, (byte) 3);
            // Deserializing comes before the end frame is sent, so a failure here skips tag 0; the
            // socket is still closed.
            Object output = serializeDeserializeFunction.deserialize(misaRiaCommunicationProtocolOutput.getOutput());
            // Tag 0 tells the server the connection ends. The finally block then shuts down the
            // output and closes the socket.
            send(socket, (byte) 0, null);
            return output;
        } catch (MisaRiaCommunicationProtocolUtilSocketFactoryException e) {
            throw new MisaRiaCommunicationProtocolUtilNotConnectedException
                    ("an error occurred during connecting with destination caused by:", e);
        } catch (MisaRiaCommunicationProtocolUtilNoInputDataAvailableException | SerializeDeserializeFunctionException e) {
            // An early close by the peer and serialization failures both become the general
            // exception. Callers thus see only not connected, read timeout or the general type.
            throw new MisaRiaCommunicationProtocolUtilException("an error occurred during sending/receiving data caused by:", e);
        } finally {
            // Runs on success and on every failure. The socket is still null if the factory threw,
            // which the close handles.
            MisaRiaNetUtil.closeResourceOnSocketAndSocket(socket, true);
        }
    }

    /**
     * Send frame (the server side sends its output frames this way)
     *
     * @param socket     socket
     * @param controlTag control tag
     * @param bytes      bytes of the frame (may be null)
     * @throws MisaRiaCommunicationProtocolUtilException if the frame cannot be sent
     */
    public void send(Socket socket, byte controlTag, byte[] bytes) throws MisaRiaCommunicationProtocolUtilException {
        // A null array is sent as length 0; the receiver then gets an empty array, not null.
        byte[] frameBytes = bytes == null ? new byte[0] : bytes;
        try {
            // The whole frame goes in one write: 5 header bytes plus the payload. Tag 2 with no
            // bytes writes 02 00 00 00 00; ByteBuffer's default big-endian order matches readInt.
            socket.getOutputStream().write(ByteBuffer.allocate(5 + frameBytes.length)
                    .put(controlTag).putInt(frameBytes.length).put(frameBytes).array());
        } catch (IOException e) {
            throw new MisaRiaCommunicationProtocolUtilException("an error occurred during sending data caused by:", e);
        }
    }

    private void checkControlTag(MisaRiaCommunicationProtocolOutput misaRiaCommunicationProtocolOutput, byte controlTag)
            throws MisaRiaCommunicationProtocolUtilException {
        // Only the tag is compared; the frame's bytes are not looked at.
        if (misaRiaCommunicationProtocolOutput.getControlTag() != controlTag) {
            throw new MisaRiaCommunicationProtocolUtilException("bad communication state should be:" + controlTag
                    + " but is:" + misaRiaCommunicationProtocolOutput.getControlTag());
        }
    }
}
