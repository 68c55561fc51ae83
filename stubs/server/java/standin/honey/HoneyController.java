// Stand-in for a Honey LAN home controller (com.dalbeno.smarthome.data.HoneyHost's device), a
// device: one on 127.0.0.1 with its own web and UDP ports and an account (admin / admin). UDP
// lines: "$verify,<user>,<md5hex of the password's UTF-16LE>\n" answers "$verify,<token>\n" or
// "$verify,error,104\n"; later "<token>$cfg,..." / "<token>$req,..." lines are recorded and
// acknowledged "$ack,<kind>,0\n" / "$res,<kind>,0\n" (a bad token: "$verify,error,103\n").
// HTTP POST /cgi-bin/getsysconf.cgi (form pwd, name, version) answers the controller's catalogue
// as XML (area, device, mode, scenario elements; see HoneyParse), 403 for a wrong account.
package standin.honey;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class HoneyController implements AutoCloseable {

    public static final String USER = "admin";
    public static final String PASSWORD = "admin";
    /** The catalogue it holds: two areas, a light, a curtain, an IR television with one mode and a scenario. */
    public static final String CATALOGUE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<sysconf>\n"
            + "<area id=\"1\" name=\"客厅\"/>\n<area id=\"2\" name=\"卧室\"/>\n"
            + "<device id=\"11\" type=\"1\" area=\"1\" name=\"吊灯\" dimmer=\"1\"/>\n"
            + "<device id=\"21\" type=\"4\" area=\"2\" name=\"窗帘\"/>\n"
            + "<device id=\"31\" type=\"13\" area=\"1\" name=\"客厅电视\"/>\n<mode id=\"31\" name=\"开关\" mode_id=\"1\"/>\n"
            + "<scenario id=\"5\" name=\"回家\"/>\n</sysconf>\n";

    private final DatagramSocket udp;
    private final HttpServer web;
    private final String token = UUID.randomUUID().toString().substring(0, 8);
    /** The commands it received after a login, in order. */
    public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

    public HoneyController() throws IOException {
        udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        web.createContext("/cgi-bin/getsysconf.cgi", ex -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            boolean ok = USER.equals(form.get("name")) && md5(PASSWORD).equals(form.get("pwd"));
            byte[] body = (ok ? CATALOGUE : "forbidden").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            ex.sendResponseHeaders(ok ? 200 : 403, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        web.start();
        Thread t = new Thread(this::serveUdp, "honey-udp");
        t.setDaemon(true);
        t.start();
    }

    /** The host entry the app keeps in prefs config/host for this controller. */
    public String hostConfig() {
        return "[{\"host\":\"127.0.0.1\",\"webport\":" + web.getAddress().getPort() + ",\"udpport\":" + udp.getLocalPort()
                + ",\"username\":\"" + USER + "\",\"password\":\"" + PASSWORD + "\"}]";
    }

    private void serveUdp() {
        byte[] buf = new byte[1024];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                String line = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).trim();
                String answer;
                if (line.startsWith("$verify,")) {
                    String[] f = line.substring(1).split(",");
                    answer = f.length == 3 && USER.equals(f[1]) && md5(PASSWORD).equals(f[2])
                            ? "$verify," + token : "$verify,error,104";
                } else if (line.startsWith(token + "$")) {
                    String command = line.substring(token.length() + 1);
                    commands.add(command);
                    String[] f = command.split(",");
                    answer = (f[0].equals("req") ? "$res," : "$ack,") + (f.length > 1 ? f[1] : "") + ",0";
                } else {
                    answer = "$verify,error,103";
                }
                byte[] out = (answer + "\n").getBytes(StandardCharsets.UTF_8);
                udp.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
            } catch (IOException e) {
                // closed
            }
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_16LE))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        udp.close();
        web.stop(0);
    }
}
