package ntripcaster;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/*
 * Stand-in for an NTRIP caster (the correction servers the app logs in to can't be had): a small
 * NTRIP v1 caster on 127.0.0.1 with a free port. A client sends "GET /<mount>" with Basic auth; the
 * one mount point's user and password get "ICY 200 OK" and then the mount's bytes (at once, or
 * every intervalMillis when that is above 0), a wrong or missing password gets
 * "HTTP/1.0 401 Unauthorized", another mount the source table. Lines a logged-in client sends
 * (its GGA) are kept in received(). close() is the server going away: every connection is closed.
 */
public final class NtripCaster implements Closeable {
    private final String mount;
    private final String credentials;
    private final byte[] data;
    private final long intervalMillis;
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
    private ServerSocket server;
    private volatile boolean closed;

    public NtripCaster(String mount, String user, String password, byte[] data, long intervalMillis) {
        this.mount = mount;
        this.credentials = user + ":" + password;
        this.data = data.clone();
        this.intervalMillis = intervalMillis;
    }

    public NtripCaster start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "ntrip-caster");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public List<String> received() {
        return received;
    }

    @Override
    public void close() {
        closed = true;
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        synchronized (clients) {
            for (Socket client : clients) {
                try {
                    client.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
    }

    private void accept() {
        while (!closed) {
            try {
                final Socket client = server.accept();
                clients.add(client);
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                }, "ntrip-caster-client");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            List<String> header = new ArrayList<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                header.add(line);
            }
            if (header.isEmpty() || !header.get(0).startsWith("GET /" + mount + " ")) {
                // The source table here is just a status line, a blank line, one STR record and
                // the end line. Only the record's mount, identifier and format are filled. An
                // NTRIP v1 caster also sends Server, Content-Type and Content-Length header lines
                // and fills the record's other fields.
                out.write(("SOURCETABLE 200 OK\r\n\r\nSTR;" + mount + ";" + mount + ";RTCM 3;;;;;;;;;;;;;;\r\n"
                        + "ENDSOURCETABLE\r\n").getBytes(StandardCharsets.US_ASCII));
                return;
            }
            if (!authorised(header)) {
                out.write("HTTP/1.0 401 Unauthorized\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("ICY 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (String line = readLine(in); line != null; line = readLine(in)) {
                            if (!line.isEmpty()) {
                                received.add(line);
                            }
                        }
                    } catch (IOException e) {
                        // the connection is gone
                    }
                }
            }, "ntrip-caster-reader");
            reader.setDaemon(true);
            reader.start();
            // With no interval the bytes go out once. The connection then stays open, with nothing
            // more sent, until the client closes or close() ends the reader below. A caster
            // instead streams its source's corrections for as long as the client stays connected.
            if (intervalMillis <= 0) {
                out.write(data);
                out.flush();
            }
            while (intervalMillis > 0 && !closed) {
                Thread.sleep(intervalMillis);
                out.write(data);
                out.flush();
            }
            reader.join();
        } catch (IOException | InterruptedException e) {
            // the client or the caster went away
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                // already closed
            }
            clients.remove(client);
        }
    }

    private boolean authorised(List<String> header) {
        for (String line : header) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Authorization")) {
                String value = line.substring(colon + 1).trim();
                if (value.regionMatches(true, 0, "Basic ", 0, 6)) {
                    try {
                        String decoded = new String(Base64.getDecoder().decode(value.substring(6).trim()),
                                StandardCharsets.UTF_8);
                        return decoded.equals(credentials);
                    } catch (IllegalArgumentException e) {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                return line.toString("US-ASCII").replace("\r", "");
            }
            line.write(b);
        }
        return line.size() > 0 ? line.toString("US-ASCII") : null;
    }
}
