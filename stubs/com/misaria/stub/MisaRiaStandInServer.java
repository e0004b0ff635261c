/*
 * STAND-IN, not part of the library: stands in for the main server's information and transmission
 * endpoints and for a microservice's transmission endpoint, which are hosts that are not here. It
 * speaks the library's exchange through the library's own protocol util and serializer, prints one
 * line per command and answers EXECUTE with the input it received.
 */
package com.misaria.stub;

import com.misaria.common.communication.command.interpreter.information.main.to.MisaRiaMainServerInformationInput;
import com.misaria.common.communication.command.interpreter.information.main.to.MisaRiaMainServerInformationOutput;
import com.misaria.common.communication.command.interpreter.transmission.main.to.MisaRiaMainServerTransmissionInput;
import com.misaria.common.communication.command.interpreter.transmission.main.to.MisaRiaMainServerTransmissionOutput;
import com.misaria.common.communication.command.interpreter.transmission.microservice.to.MisaRiaMicroserviceTransmissionInput;
import com.misaria.common.communication.command.interpreter.transmission.microservice.to.MisaRiaMicroserviceTransmissionOutput;
import com.misaria.common.communication.command.interpreter.to.MisaRiaCommandInterpreterInput;
import com.misaria.common.communication.command.interpreter.to.MisaRiaCommandInterpreterOutput;
import com.misaria.control.information.command.interpreter.information.main.MisaRiaMainServerInformationCommandInterpreterOperationType;
import com.misaria.control.information.command.interpreter.transmission.main.MisaRiaMainServerTransmissionCommandInterpreterOperationType;
import com.misaria.control.information.command.interpreter.transmission.microservice.MisaRiaMicroserviceTransmissionCommandInterpreterOperationType;
import com.misaria.impl.serialize.MisaRiaFSTSerializerImpl;
import com.misaria.impl.util.communication.exception.MisaRiaCommunicationProtocolUtilException;
import com.misaria.impl.util.communication.input.MisaRiaCommunicationProtocolInput;
import com.misaria.impl.util.communication.protocol.transmission.MisaRiaCommunicationTransmissionProtocolUtil;
import com.misaria.impl.util.net.MisaRiaNetUtil;
import com.misaria.interfaces.serialize.MisaRiaSerializer;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in server of the main server and the microservices, on the loopback address
 */
public class MisaRiaStandInServer {
    /**
     * The operation types the stand-in executes
     */
    private static final List<Enum<?>> EXECUTE_OPERATION_TYPES = Arrays.asList(
            MisaRiaMainServerInformationCommandInterpreterOperationType.EXECUTE,
            MisaRiaMainServerTransmissionCommandInterpreterOperationType.EXECUTE,
            MisaRiaMicroserviceTransmissionCommandInterpreterOperationType.EXECUTE);
    /**
     * Server socket
     */
    private final ServerSocket serverSocket;
    /**
     * Transmission protocol util instance
     */
    private final MisaRiaCommunicationTransmissionProtocolUtil misaRiaCommunicationTransmissionProtocolUtil =
            MisaRiaCommunicationTransmissionProtocolUtil.getInstance();
    /**
     * misaRia serializer instance
     */
    private final MisaRiaSerializer misaRiaSerializer = MisaRiaFSTSerializerImpl.getInstance();

    /**
     * Listen on port
     *
     * @param port port, 0 for a free one
     * @throws IOException if the port cannot be bound
     */
    public MisaRiaStandInServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /**
     * Start the stand-in on the port given as the first argument and serve until stopped
     *
     * @param args port
     * @throws IOException if the port cannot be bound
     */
    public static void main(String[] args) throws IOException {
        MisaRiaStandInServer misaRiaStandInServer = new MisaRiaStandInServer(Integer.parseInt(args[0]));
        System.out.println("stand-in server listening on port:" + misaRiaStandInServer.getPort());
        misaRiaStandInServer.acceptConnections();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * Serve connections in a background thread
     */
    public void start() {
        Thread thread = new Thread(this::acceptConnections);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Stop accepting connections
     *
     * @throws IOException if the server socket cannot be closed
     */
    public void close() throws IOException {
        serverSocket.close();
    }

    private void acceptConnections() {
        try {
            while (true) {
                Socket socket = serverSocket.accept();
                Thread thread = new Thread(() -> serve(socket));
                thread.setDaemon(true);
                thread.start();
            }
        } catch (IOException e) {
            // the server socket was closed
        }
    }

    private void serve(Socket socket) {
        try {
            while (true) {
                MisaRiaCommunicationProtocolInput frame = misaRiaCommunicationTransmissionProtocolUtil.receiveInput(socket);
                if (frame.getControlTag() == 2) {
                    misaRiaCommunicationTransmissionProtocolUtil.send(socket, (byte) 3, null);
                } else if (frame.getControlTag() == 3) {
                    Object output = answer(socket, (MisaRiaCommandInterpreterInput<?>) misaRiaSerializer.deserialize(frame.getInput()));
                    misaRiaCommunicationTransmissionProtocolUtil.send(socket, (byte) 4, null);
                    misaRiaCommunicationTransmissionProtocolUtil.send(socket, (byte) 3, misaRiaSerializer.serialize(output));
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            // the client went away or sent what the stand-in cannot read: the connection ends
        } finally {
            MisaRiaNetUtil.closeResourceOnSocketAndSocket(socket, true);
        }
    }

    private MisaRiaCommandInterpreterOutput answer(Socket socket, MisaRiaCommandInterpreterInput<?> command)
            throws MisaRiaCommunicationProtocolUtilException {
        Enum<?> operationType = command.getOperationType();
        String userName = command instanceof MisaRiaMainServerTransmissionInput transmission ? transmission.getUserName() : null;
        String line = "operation:" + operationType + (userName == null ? "" : " user:" + userName) + " input:" + command.getInput();
        misaRiaCommunicationTransmissionProtocolUtil.send(socket, (byte) 1, line.getBytes(StandardCharsets.UTF_8));
        String throwableStackAsString = null;
        if (!EXECUTE_OPERATION_TYPES.contains(operationType)) {
            StringWriter stringWriter = new StringWriter();
            new IllegalArgumentException("unknown operation type:" + operationType).printStackTrace(new PrintWriter(stringWriter));
            throwableStackAsString = stringWriter.toString();
        }
        boolean globalError = throwableStackAsString != null;
        Object output = globalError ? null : command.getInput();
        if (command instanceof MisaRiaMainServerInformationInput) {
            return new MisaRiaMainServerInformationOutput(globalError, throwableStackAsString, output);
        }
        if (command instanceof MisaRiaMicroserviceTransmissionInput) {
            return new MisaRiaMicroserviceTransmissionOutput(globalError, throwableStackAsString, output);
        }
        boolean empty = !globalError && output == null;
        return new MisaRiaMainServerTransmissionOutput(globalError, throwableStackAsString, output, empty,
                empty ? "nothing to execute: the command has no input" : null);
    }
}
