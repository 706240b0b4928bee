/*
 * Stand-in for Amazon SQS, the queue service that the token vault's push service
 * (PushNotificationService) long-polls for the results of its tokens' payments. It speaks the SQS
 * query API (form-encoded POST, XML replies of API version 2012-11-05) over plain HTTP on loopback
 * port 9324 (setting sqs_endpoint): CreateQueue, GetQueueUrl, ReceiveMessage (long poll up to
 * WaitTimeSeconds, MD5OfBody; a received message stays hidden for the visibility timeout and comes
 * back unless deleted) and DeleteMessage (queue URL plus receipt handle). Signatures are not
 * checked. The issuer TSP stand-in puts its payment results on a vault's queue with send().
 */
package stubs.sqs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.Stubs;

public final class SqsStub implements AutoCloseable {

    public static final int PORT = 9324;
    private static final String NS = "http://queue.amazonaws.com/doc/2012-11-05/";
    private static final int DEFAULT_VISIBILITY_S = 30;

    private final Map<String, Queue> queues = new ConcurrentHashMap<>();
    private final HttpServer server;
    private volatile boolean closed;

    private static final class Message {
        final String id = UUID.randomUUID().toString();
        final String body;
        String receipt;
        long visibleAt;

        Message(String body) {
            this.body = body;
        }
    }

    private final class Queue {
        /**
         * Messages stay until they are deleted; unlike SQS, there is no retention period after
         * which they expire.
         */
        final List<Message> messages = new ArrayList<>();

        synchronized void add(Message m) {
            messages.add(m);
            notifyAll();
        }

        /** Waits up to waitMs for visible messages and hides those it hands out for visibilityMs. */
        synchronized List<Message> receive(int max, long waitMs, long visibilityMs) throws InterruptedException {
            long end = System.currentTimeMillis() + waitMs;
            while (true) {
                long now = System.currentTimeMillis();
                List<Message> out = new ArrayList<>();
                long nextVisible = end;
                for (Message m : messages) {
                    if (m.visibleAt <= now && out.size() < max) {
                        m.receipt = UUID.randomUUID().toString();
                        m.visibleAt = now + visibilityMs;
                        out.add(m);
                    } else if (m.visibleAt > now) {
                        nextVisible = Math.min(nextVisible, m.visibleAt);
                    }
                }
                if (!out.isEmpty() || now >= end || closed) {
                    return out;
                }
                wait(Math.max(1, nextVisible - now));
            }
        }

        synchronized boolean delete(String receipt) {
            return receipt != null && messages.removeIf(m -> receipt.equals(m.receipt));
        }

        synchronized int size() {
            return messages.size();
        }
    }

    private static final class SqsError extends Exception {
        final String code;

        SqsError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public SqsStub() throws IOException {
        server = Stubs.serve(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0), "stub-sqs", "/", this::handle);
    }

    /** Puts body on the named queue, creating the queue when it is missing. */
    public void send(String queueName, String body) {
        queue(queueName).add(new Message(body));
    }

    /** Messages the queue holds, hidden or not (0 for a missing queue). */
    public int size(String queueName) {
        Queue q = queues.get(queueName);
        return q == null ? 0 : q.size();
    }

    public boolean exists(String queueName) {
        return queues.containsKey(queueName);
    }

    private Queue queue(String name) {
        return queues.computeIfAbsent(name, n -> new Queue());
    }

    private String url(String name) {
        // The URL is plain HTTP on the loopback address with the path /queue/NAME, not SQS's host
        // and account path, and queueName accepts only that path form.
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + PORT + "/queue/" + name;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String xml;
        try {
            Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            p.putAll(form(ex.getRequestURI().getRawQuery()));
            String action = p.getOrDefault("Action", "");
            xml = reply(action, act(action, p, queueName(ex.getRequestURI().getPath(), p.get("QueueUrl"))));
        } catch (SqsError e) {
            status = 400;
            xml = "<ErrorResponse xmlns=\"" + NS + "\"><Error><Type>Sender</Type><Code>" + e.code + "</Code><Message>"
                    + Stubs.xml(e.getMessage()) + "</Message><Detail/></Error><RequestId>" + UUID.randomUUID()
                    + "</RequestId></ErrorResponse>";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            status = 500;
            xml = "<ErrorResponse/>";
        }
        byte[] out = ("<?xml version=\"1.0\"?>" + xml).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The queue a request names: by its path (/queue/NAME) or by its QueueUrl parameter. */
    private static String queueName(String path, String queueUrl) {
        if (queueUrl != null) {
            path = URI.create(queueUrl).getPath();
        }
        return path != null && path.startsWith("/queue/") ? path.substring("/queue/".length()) : null;
    }

    private String act(String action, Map<String, String> p, String queueName) throws SqsError, InterruptedException {
        switch (action) {
            case "CreateQueue":
                // Any queue name is accepted and queue attributes such as a default
                // VisibilityTimeout are ignored, unlike SQS, which checks names and applies those
                // attributes.
                queue(required(p, "QueueName"));
                return "<QueueUrl>" + Stubs.xml(url(p.get("QueueName"))) + "</QueueUrl>";
            case "GetQueueUrl":
                return "<QueueUrl>" + Stubs.xml(url(existing(required(p, "QueueName")))) + "</QueueUrl>";
            case "ReceiveMessage": {
                Queue q = queues.get(existing(queueName));
                // MaxNumberOfMessages and WaitTimeSeconds are used without range checks, whereas
                // SQS refuses values outside 1 to 10 messages and 0 to 20 seconds.
                int max = Integer.parseInt(p.getOrDefault("MaxNumberOfMessages", "1"));
                int wait = Integer.parseInt(p.getOrDefault("WaitTimeSeconds", "0"));
                int visibility = Integer.parseInt(p.getOrDefault("VisibilityTimeout", String.valueOf(DEFAULT_VISIBILITY_S)));
                StringBuilder sb = new StringBuilder();
                for (Message m : q.receive(max, wait * 1000L, visibility * 1000L)) {
                    sb.append("<Message><MessageId>").append(m.id).append("</MessageId><ReceiptHandle>").append(m.receipt)
                            .append("</ReceiptHandle><MD5OfBody>").append(Stubs.hex("MD5", m.body)).append("</MD5OfBody><Body>")
                            .append(Stubs.xml(m.body)).append("</Body></Message>");
                }
                return sb.toString();
            }
            case "DeleteMessage":
                if (!queues.get(existing(queueName)).delete(p.get("ReceiptHandle"))) {
                    throw new SqsError("ReceiptHandleIsInvalid", "The receipt handle is not valid.");
                }
                return null;
            // SendMessage and every other SQS action not handled above give InvalidAction here, so
            // messages reach a queue only through send().
            default:
                throw new SqsError("InvalidAction", "The action " + action + " is not valid for this endpoint.");
        }
    }

    private String existing(String queueName) throws SqsError {
        if (queueName == null || !queues.containsKey(queueName)) {
            throw new SqsError("AWS.SimpleQueueService.NonExistentQueue", "The specified queue does not exist.");
        }
        return queueName;
    }

    private static String required(Map<String, String> p, String name) throws SqsError {
        String v = p.get(name);
        if (v == null) {
            throw new SqsError("MissingParameter", "The request must contain the parameter " + name + ".");
        }
        return v;
    }

    private static String reply(String action, String result) {
        return "<" + action + "Response xmlns=\"" + NS + "\">"
                + (result == null ? "" : "<" + action + "Result>" + result + "</" + action + "Result>")
                + "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata></"
                + action + "Response>";
    }

    private static Map<String, String> form(String s) {
        Map<String, String> p = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return p;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }

    @Override
    public void close() {
        closed = true;
        for (Queue q : queues.values()) {
            synchronized (q) {
                q.notifyAll();
            }
        }
        Stubs.stop(server);
    }
}
