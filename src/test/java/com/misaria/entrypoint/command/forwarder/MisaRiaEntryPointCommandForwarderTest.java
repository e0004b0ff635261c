package com.misaria.entrypoint.command.forwarder;

import com.misaria.common.communication.command.interpreter.transmission.main.to.MisaRiaMainServerTransmissionInput;
import com.misaria.common.communication.command.interpreter.transmission.microservice.to.MisaRiaMicroserviceTransmissionInput;
import com.misaria.common.communication.command.interpreter.transmission.microservice.to.MisaRiaMicroserviceTransmissionOutput;
import com.misaria.control.information.command.interpreter.information.main.MisaRiaMainServerInformationCommandInterpreterOperationType;
import com.misaria.control.information.command.interpreter.transmission.main.MisaRiaMainServerTransmissionCommandInterpreterOperationType;
import com.misaria.control.information.command.interpreter.transmission.microservice.MisaRiaMicroserviceTransmissionCommandInterpreterOperationType;
import com.misaria.entrypoint.command.forwarder.base.MisaRiaBaseEntryPointCommandForwarder;
import com.misaria.entrypoint.command.forwarder.exception.MisaRiaEntryPointCommandForwarderException;
import com.misaria.entrypoint.command.forwarder.exception.MisaRiaEntryPointCommandForwarderNoPossibilityOfExecutionException;
import com.misaria.entrypoint.command.forwarder.exception.MisaRiaEntryPointCommandForwarderNotConnectedException;
import com.misaria.entrypoint.command.forwarder.exception.MisaRiaEntryPointCommandForwarderReadTimeoutException;
import com.misaria.entrypoint.command.forwarder.function.MisaRiaAbstractCommandForwarderCallbackWithArgsOutputFunction;
import com.misaria.entrypoint.command.forwarder.function.MisaRiaAbstractCommandForwarderCallbackWithResultInputFunction;
import com.misaria.entrypoint.command.forwarder.information.main.MisaRiaMainServerInformationEntryPointCommandForwarder;
import com.misaria.entrypoint.command.forwarder.transmission.main.MisaRiaMainServerTransmissionEntryPointCommandForwarder;
import com.misaria.entrypoint.command.forwarder.transmission.microservice.MisaRiaMicroserviceTransmissionEntryPointCommandForwarder;
import com.misaria.impl.util.communication.exception.MisaRiaCommunicationProtocolUtilNoInputDataAvailableException;
import com.misaria.impl.util.communication.factory.socket.MisaRiaCommunicationProtocolUtilSocketFactory;
import com.misaria.impl.util.communication.function.PrintStreamFunction;
import com.misaria.interfaces.function.MisaRiaCallbackWithResultFunction;
import com.misaria.interfaces.serialize.exception.MisaRiaSerializeException;
import com.misaria.stub.MisaRiaStandInServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static com.misaria.control.information.command.interpreter.transmission.main.MisaRiaMainServerTransmissionCommandInterpreterOperationType.EXECUTE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class MisaRiaEntryPointCommandForwarderTest {
    private static final String ADDRESS = "localhost";
    private static final String EMPTY_REASON = "nothing to execute: the command has no input";
    private static MisaRiaStandInServer misaRiaStandInServer;
    private static int port;

    private final MisaRiaCommunicationProtocolUtilSocketFactory socketFactory = new MisaRiaCommunicationProtocolUtilSocketFactory();
    private final List<String> printed = new ArrayList<>();
    private final PrintStreamFunction printStreamFunction = printed::add;
    private final MisaRiaMainServerTransmissionEntryPointCommandForwarder transmissionForwarder =
            new MisaRiaMainServerTransmissionEntryPointCommandForwarder(socketFactory);

    @BeforeClass
    public static void startStandInServer() throws IOException {
        // Port 0 lets the operating system pick a free port. start serves on a daemon thread, so
        // setup returns at once.
        misaRiaStandInServer = new MisaRiaStandInServer(0);
        misaRiaStandInServer.start();
        port = misaRiaStandInServer.getPort();
    }

    /**
     * Closing the server socket ends the accept loop. Connection threads are daemons and do not
     * keep the JVM alive.
     */
    @AfterClass
    public static void stopStandInServer() throws IOException {
        misaRiaStandInServer.close();
    }

    @Test
    public void informationForwarderReturnsEachOutputAndStreamsPrintedLines() throws Exception {
        MisaRiaMainServerInformationEntryPointCommandForwarder forwarder = new MisaRiaMainServerInformationEntryPointCommandForwarder(socketFactory);
        assertEquals("status", forwarder.forwardCommand(MisaRiaMainServerInformationCommandInterpreterOperationType.EXECUTE,
                "status", ADDRESS, port, 1000, 5000, printStreamFunction));
        // The echoed value keeps its runtime type through serialization, so 42 comes back as an
        // Integer that unboxes to int.
        assertEquals(42, (int) forwarder.forwardCommand(MisaRiaMainServerInformationCommandInterpreterOperationType.EXECUTE,
                42, ADDRESS, port, 1000, 5000, printStreamFunction));
        // Information commands print operation and input but no user name, one line per command in
        // call order.
        assertEquals(List.of("operation:EXECUTE input:status", "operation:EXECUTE input:42"), printed);
    }

    @Test
    public void mainTransmissionForwarderReturnsOutputAndPrintsUserName() throws Exception {
        assertEquals("deploy", transmissionForwarder.forwardCommand(EXECUTE, "deploy", ADDRESS, port, 1000, 5000, "alice", printStreamFunction));
        assertEquals(List.of("operation:EXECUTE user:alice input:deploy"), printed);
    }

    @Test
    public void mainTransmissionCallbackForwarderHandsEachOutputInOrder() throws Exception {
        List<Object> results = new ArrayList<>();
        transmissionForwarder.forwardCommand(ADDRESS, port, 1000, 5000, printStreamFunction,
                inputFunction(EXECUTE, "first", 2, "third"), outputFunction(results));
        // Outputs reach the output function in the order the input function produced them, and
        // mixed types are kept.
        assertEquals(List.of("first", 2, "third"), results);
        // Three printed lines show that exactly three commands were sent: the input function
        // returns null after the third input.
        assertEquals(3, printed.size());
    }

    @Test
    public void microserviceForwarderReturnsOutput() throws Exception {
        assertEquals("resize", new MisaRiaMicroserviceTransmissionEntryPointCommandForwarder(socketFactory).forwardCommand(
                MisaRiaMicroserviceTransmissionCommandInterpreterOperationType.EXECUTE, "resize", ADDRESS, port, 1000, 5000, printStreamFunction));
    }

    @Test
    public void baseForwarderReturnsRemoteOutputObject() throws Exception {
        // Calls the base class directly and gets the whole remote output object, not just its
        // payload.
        MisaRiaMicroserviceTransmissionOutput output = new MicroserviceBaseForwarder().forward(new MisaRiaMicroserviceTransmissionInput(
                MisaRiaMicroserviceTransmissionCommandInterpreterOperationType.EXECUTE, "base"), printStreamFunction);
        assertEquals("base", output.getOutput());
    }

    @Test
    public void remoteGlobalErrorBecomesForwarderExceptionWithRemoteStack() {
        String remoteStack = "java.lang.IllegalArgumentException: unknown operation type:null";
        MisaRiaEntryPointCommandForwarderException single = assertThrows(MisaRiaEntryPointCommandForwarderException.class,
                () -> transmissionForwarder.forwardCommand(null, "deploy", ADDRESS, port, 1000, 5000, "alice", printStreamFunction));
        // In the single-command form, the remote stack appears in the thrown exception's own
        // message after the "remote exception details:" prefix.
        assertTrue(single.getMessage().contains("remote exception details:" + remoteStack));
        MisaRiaEntryPointCommandForwarderException callback = assertThrows(MisaRiaEntryPointCommandForwarderException.class,
                () -> transmissionForwarder.forwardCommand(ADDRESS, port, 1000, 5000, printStreamFunction,
                        inputFunction(null, "deploy"), outputFunction(new ArrayList<>())));
        // The callback form wraps the remote failure, so the stack text is in the cause's message.
        assertTrue(callback.getCause().getMessage().contains(remoteStack));
        MisaRiaEntryPointCommandForwarderException information = assertThrows(MisaRiaEntryPointCommandForwarderException.class,
                () -> new MisaRiaMainServerInformationEntryPointCommandForwarder(socketFactory).forwardCommand(null, "status",
                        ADDRESS, port, 1000, 5000, printStreamFunction));
        assertTrue(information.getCause().getMessage().contains(remoteStack));
    }

    @Test
    public void emptyReplyBecomesNoPossibilityOfExecutionWithReason() {
        assertEquals(EMPTY_REASON, assertThrows(MisaRiaEntryPointCommandForwarderNoPossibilityOfExecutionException.class,
                () -> transmissionForwarder.forwardCommand(EXECUTE, null, ADDRESS, port, 1000, 5000, "alice", printStreamFunction)).getMessage());
        // Builds its own main transmission input with a null payload, so the empty-reply path is
        // reached through the callback form.
        MisaRiaCallbackWithResultFunction commandWithoutInput = new MisaRiaCallbackWithResultFunction() {
            private boolean sent;

            @Override
            public <T> T call() {
                // Hands out the command once and null after that, so a repeated call sends nothing
                // more.
                T input = sent ? null : (T) new MisaRiaMainServerTransmissionInput(EXECUTE, null, "alice");
                sent = true;
                return input;
            }
        };
        assertEquals(EMPTY_REASON, assertThrows(MisaRiaEntryPointCommandForwarderNoPossibilityOfExecutionException.class,
                () -> transmissionForwarder.forwardCommand(ADDRESS, port, 1000, 5000, printStreamFunction,
                        commandWithoutInput, outputFunction(new ArrayList<>()))).getMessage());
    }

    @Test
    public void connectionFailuresBecomeForwarderExceptions() throws Exception {
        int closedPort;
        // Binding and then closing a server socket leaves a loopback port with nothing listening
        // on it.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = closed.getLocalPort();
        }
        // The refused connection is reported with the not-connected exception rather than the
        // general forwarder exception.
        assertThrows(MisaRiaEntryPointCommandForwarderNotConnectedException.class,
                () -> transmissionForwarder.forwardCommand(EXECUTE, "deploy", ADDRESS, closedPort, 1000, 5000, "alice", printStreamFunction));
        // Bound but never accepted from, so the client connects but never gets a reply.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The last numeric argument, lowered here from 5000 to 200, limits the wait for an
            // answer. When it runs out, a read timeout exception becomes the cause.
            MisaRiaEntryPointCommandForwarderException timeout = assertThrows(MisaRiaEntryPointCommandForwarderException.class,
                    () -> new MisaRiaMicroserviceTransmissionEntryPointCommandForwarder(socketFactory).forwardCommand(
                            MisaRiaMicroserviceTransmissionCommandInterpreterOperationType.EXECUTE, "resize", ADDRESS,
                            silent.getLocalPort(), 1000, 200, printStreamFunction));
            assertTrue(timeout.getCause() instanceof MisaRiaEntryPointCommandForwarderReadTimeoutException);
        }
        try (ServerSocket closing = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread closer = new Thread(() -> {
                try (Socket accepted = closing.accept()) {
                    // Reading one byte waits until the forwarder has started sending, so the close
                    // comes after the request has begun.
                    accepted.getInputStream().read();
                } catch (IOException e) {
                    // the test fails on the client side
                }
            });
            closer.start();
            MisaRiaEntryPointCommandForwarderException closedBeforeAnswer = assertThrows(MisaRiaEntryPointCommandForwarderException.class,
                    () -> transmissionForwarder.forwardCommand(EXECUTE, "deploy", ADDRESS, closing.getLocalPort(), 1000, 5000, "alice", printStreamFunction));
            // A connection that closes before any reply comes out as the protocol util's
            // no-input-data exception, kept as the cause.
            assertTrue(closedBeforeAnswer.getCause() instanceof MisaRiaCommunicationProtocolUtilNoInputDataAvailableException);
        }
    }

    @Test
    public void unserializableInputBecomesForwarderExceptionCausedBySerializeException() {
        // A Thread as input fails in the serializer, and the forwarder keeps the serializer's
        // exception as the cause.
        MisaRiaEntryPointCommandForwarderException e = assertThrows(MisaRiaEntryPointCommandForwarderException.class,
                () -> transmissionForwarder.forwardCommand(EXECUTE, new Thread(), ADDRESS, port, 1000, 5000, "alice", printStreamFunction));
        assertTrue(e.getCause() instanceof MisaRiaSerializeException);
    }

    /**
     * Hands out the given inputs one by one, all with user name "alice" and the same operation
     * type, then null once they are used up.
     */
    private static MisaRiaAbstractCommandForwarderCallbackWithResultInputFunction inputFunction(
            MisaRiaMainServerTransmissionCommandInterpreterOperationType operationType, Object... inputs) {
        // List.of throws on null elements, so none of these inputs can be null. A null from
        // getNextObject therefore only means the inputs are used up.
        Iterator<Object> iterator = List.of(inputs).iterator();
        return new MisaRiaAbstractCommandForwarderCallbackWithResultInputFunction("alice") {
            @Override
            public Object getNextObject() {
                return iterator.hasNext() ? iterator.next() : null;
            }

            @Override
            public MisaRiaMainServerTransmissionCommandInterpreterOperationType getNextMisaRiaMainServerTransmissionCommandInterpreterOperationType() {
                // Every command gets this same operation type, so passing null makes each command
                // a remote global error.
                return operationType;
            }
        };
    }

    /**
     * Appends each result the forwarder hands back to the given list, in delivery order.
     */
    private static MisaRiaAbstractCommandForwarderCallbackWithArgsOutputFunction outputFunction(List<Object> results) {
        return new MisaRiaAbstractCommandForwarderCallbackWithArgsOutputFunction() {
            @Override
            public void setResultObject(Object resultObject) {
                results.add(resultObject);
            }
        };
    }

    private static class MicroserviceBaseForwarder extends MisaRiaBaseEntryPointCommandForwarder {
        MisaRiaMicroserviceTransmissionOutput forward(Object input, PrintStreamFunction printStreamFunction) throws MisaRiaEntryPointCommandForwarderException {
            return forwardCommand(input, ADDRESS, port, 1000, 5000, printStreamFunction);
        }
    }
}
