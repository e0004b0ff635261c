/*
 * Runs four commands against a server already listening on localhost at the port given as the
 * first argument, sharing one socket factory and one print function across every call. The
 * information, transmission and microservice forwarders each take a fixed EXECUTE command and
 * return an Object, which is printed. A second call on the transmission forwarder passes two
 * callbacks instead of a fixed command. The input callback hands out "first", then "second", then
 * null, each paired with EXECUTE. The output callback prints each result object it receives.
 */
package com.misaria.example;

import com.misaria.control.information.command.interpreter.information.main.MisaRiaMainServerInformationCommandInterpreterOperationType;
import com.misaria.control.information.command.interpreter.transmission.main.MisaRiaMainServerTransmissionCommandInterpreterOperationType;
import com.misaria.control.information.command.interpreter.transmission.microservice.MisaRiaMicroserviceTransmissionCommandInterpreterOperationType;
import com.misaria.entrypoint.command.forwarder.function.MisaRiaAbstractCommandForwarderCallbackWithArgsOutputFunction;
import com.misaria.entrypoint.command.forwarder.function.MisaRiaAbstractCommandForwarderCallbackWithResultInputFunction;
import com.misaria.entrypoint.command.forwarder.information.main.MisaRiaMainServerInformationEntryPointCommandForwarder;
import com.misaria.entrypoint.command.forwarder.transmission.main.MisaRiaMainServerTransmissionEntryPointCommandForwarder;
import com.misaria.entrypoint.command.forwarder.transmission.microservice.MisaRiaMicroserviceTransmissionEntryPointCommandForwarder;
import com.misaria.impl.util.communication.factory.socket.MisaRiaCommunicationProtocolUtilSocketFactory;
import com.misaria.impl.util.communication.function.PrintStreamFunction;

import java.util.Iterator;
import java.util.List;

/**
 * Example: sends commands through each forwarder to a server already listening on localhost
 */
public class MisaRiaEntryPointCommandForwarderExample {

    /**
     * Run the example
     *
     * @param args port of the server
     * @throws Exception if a command fails
     */
    public static void main(String[] args) throws Exception {
        // A missing argument throws ArrayIndexOutOfBoundsException and a non-numeric one throws
        // NumberFormatException, both before any connection is attempted.
        int port = Integer.parseInt(args[0]);
        // The shown factory has no fields, so this one instance is passed to all three forwarders.
        MisaRiaCommunicationProtocolUtilSocketFactory socketFactory = new MisaRiaCommunicationProtocolUtilSocketFactory();
        // Implements PrintStreamFunction's single print method, so every text the server prints
        // during any of the commands below is written to standard output with this prefix.
        PrintStreamFunction printStreamFunction = text -> System.out.println("server printed: " + text);

        // The forwarder is created and used once; its result is typed only as Object, so it is
        // printed through toString.
        Object information = new MisaRiaMainServerInformationEntryPointCommandForwarder(socketFactory).forwardCommand(
                MisaRiaMainServerInformationCommandInterpreterOperationType.EXECUTE, "status", "localhost", port,
                1000, 5000, printStreamFunction);
        System.out.println("information result: " + information);

        // Kept in a variable because it serves two calls: one with a fixed command and one driven
        // by callbacks.
        MisaRiaMainServerTransmissionEntryPointCommandForwarder transmissionForwarder =
                new MisaRiaMainServerTransmissionEntryPointCommandForwarder(socketFactory);
        Object transmission = transmissionForwarder.forwardCommand(
                MisaRiaMainServerTransmissionCommandInterpreterOperationType.EXECUTE, "deploy", "localhost", port,
                1000, 5000, "alice", printStreamFunction);
        System.out.println("transmission result: " + transmission);

        // List.of gives an immutable list; the iterator is captured by the anonymous callback
        // below and consumed one element per getNextObject call.
        Iterator<String> inputs = List.of("first", "second").iterator();
        transmissionForwarder.forwardCommand("localhost", port, 1000, 5000, printStreamFunction,
                new MisaRiaAbstractCommandForwarderCallbackWithResultInputFunction("alice") {
                    @Override
                    public Object getNextObject() {
                        // Checking hasNext first makes the third call and every later one return
                        // null instead of throwing NoSuchElementException.
                        return inputs.hasNext() ? inputs.next() : null;
                    }

                    @Override
                    public MisaRiaMainServerTransmissionCommandInterpreterOperationType getNextMisaRiaMainServerTransmissionCommandInterpreterOperationType() {
                        // Every input gets the same operation type, since EXECUTE is the enum's
                        // only constant.
                        return MisaRiaMainServerTransmissionCommandInterpreterOperationType.EXECUTE;
                    }
                },
                new MisaRiaAbstractCommandForwarderCallbackWithArgsOutputFunction() {
                    @Override
                    public void setResultObject(Object resultObject) {
                        // Prints once for each result object handed to this callback.
                        System.out.println("callback result: " + resultObject);
                    }
                });

        // The input 42 is autoboxed to Integer, so the input need not be a String.
        Object microservice = new MisaRiaMicroserviceTransmissionEntryPointCommandForwarder(socketFactory).forwardCommand(
                MisaRiaMicroserviceTransmissionCommandInterpreterOperationType.EXECUTE, 42, "localhost", port,
                1000, 5000, printStreamFunction);
        System.out.println("microservice result: " + microservice);
    }
}
