// Stand-in for the torvato foundation SDK's data channel engine (the natives of
// com.torvato.foundation.shdt.SHDataChannelNative), which no registry serves; a Robolectric shadow
// (robolectric.properties shadows=). A channel to a known gateway (Gateways) connects: on a worker
// thread the listener hears state 2 (a gateway that does not exist: 1), and the SDK's broadcast
// com.torvato.smarthome.listener.onConnectState carries the same "state" (as HostListReceiver and
// ShiPingPlayActivity listen for it); disconnect reports 4. A connected channel forwards the
// gateway's controller port (12341) to a local port the home controller stand-in starts on, and
// relays UDP to a host for real (a loopback socket). Data sent goes nowhere; no video.
package standin.torvato;

import android.content.Intent;

import com.torvato.foundation.SHContext;
import com.torvato.foundation.shdt.IDataChannelListener;
import com.torvato.foundation.shdt.SHDTDefine;
import com.torvato.foundation.shdt.SHDataChannel;
import com.torvato.foundation.shdt.SHDataChannelNative;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SHDataChannelNative.class, isInAndroidSdk = false)
public class ShadowSHDataChannelNative {

    public static final String CONNECT_STATE_ACTION = "com.torvato.smarthome.listener.onConnectState";

    static final class Channel {
        final String identify;
        IDataChannelListener listener;
        SHDataChannel channel;
        volatile boolean connected;
        final Map<Integer, DatagramSocket[]> relays = new HashMap<>();

        Channel(String identify) {
            this.identify = identify;
        }
    }

    private static final Map<Long, Channel> CHANNELS = new HashMap<>();
    /** Local port of a controller forward → the gateway behind it. */
    private static final Map<Integer, Gateways.Gateway> FORWARDS = new HashMap<>();
    private static int nextPort = 20000;

    static synchronized Gateways.Gateway forwarded(int localPort) {
        return FORWARDS.get(localPort);
    }

    private static synchronized Channel channel(long handle) {
        return CHANNELS.get(handle);
    }

    static boolean connected(long handle) {
        Channel c = channel(handle);
        return c != null && c.connected;
    }

    static String identify(long handle) {
        Channel c = channel(handle);
        return c == null ? null : c.identify;
    }

    @Implementation
    protected static synchronized long createDataChannel(String username) {
        long handle = Gateways.newHandle();
        CHANNELS.put(handle, new Channel(username));
        return handle;
    }

    @Implementation
    protected static synchronized void destroyDataChannel(long handle) {
        Channel c = CHANNELS.remove(handle);
        if (c != null) {
            for (DatagramSocket[] relay : c.relays.values()) {
                relay[0].close();
                relay[1].close();
            }
        }
    }

    @Implementation
    protected static void setListener(long handle, IDataChannelListener listener) {
        Channel c = channel(handle);
        if (c != null) {
            c.listener = listener;
        }
    }

    @Implementation
    protected static void removeListener(long handle) {
        setListener(handle, null);
    }

    @Implementation
    protected static int sendData(long handle, int dataType, byte[] data) {
        return connected(handle) ? SHDTDefine.SHDT_ERROR_SUCCESS : SHDTDefine.SHDT_ERROR_NOT_CONNECTED;
    }

    @Implementation
    protected static int connect(long handle, int timeout, final SHContext context) {
        final Channel c = channel(handle);
        if (c == null) {
            return SHDTDefine.SHDT_ERROR_INVALID_PARAM;
        }
        c.channel = (SHDataChannel) context;
        new Thread(new Runnable() {
            public void run() {
                c.connected = Gateways.get(c.identify) != null;
                report(c, c.channel, c.connected ? 2 : 1);
            }
        }, "shdt-connect").start();
        return SHDTDefine.SHDT_ERROR_SUCCESS;
    }

    @Implementation
    protected static void disconnect(long handle) {
        Channel c = channel(handle);
        if (c != null && c.connected) {
            c.connected = false;
            report(c, c.channel, 4);
        }
    }

    private static void report(Channel c, SHDataChannel channel, int state) {
        IDataChannelListener listener = c.listener;
        if (listener != null && channel != null) {
            listener.onConnectState(channel, state);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(CONNECT_STATE_ACTION).putExtra("state", state));
    }

    @Implementation
    protected static synchronized int startPortForward(long handle, String ipAddress, int port, int[] localPort) {
        Channel c = CHANNELS.get(handle);
        if (c == null || !c.connected) {
            return SHDTDefine.SHDT_ERROR_NOT_CONNECTED;
        }
        if (port != 12341 || localPort == null || localPort.length == 0) {
            return SHDTDefine.SHDT_ERROR_INVALID_PARAM;
        }
        localPort[0] = nextPort++;
        FORWARDS.put(localPort[0], Gateways.get(c.identify));
        return SHDTDefine.SHDT_ERROR_SUCCESS;
    }

    @Implementation
    protected static synchronized void stopPortForward(long handle, int localPort) {
        FORWARDS.remove(localPort);
    }

    /** A real loopback UDP relay: what reaches the local port goes to ipAddress:port, replies come back. */
    @Implementation
    protected static int startPortForwardUdp(long handle, String ipAddress, int port, int[] localPort) {
        final Channel c = channel(handle);
        if (c == null || !c.connected) {
            return SHDTDefine.SHDT_ERROR_NOT_CONNECTED;
        }
        try {
            final DatagramSocket local = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            final DatagramSocket remote = new DatagramSocket();
            remote.connect(InetAddress.getByName(ipAddress), port);
            final SocketAddress[] client = new SocketAddress[1];
            pump(local, remote, client, true);
            pump(remote, local, client, false);
            localPort[0] = local.getLocalPort();
            synchronized (ShadowSHDataChannelNative.class) {
                c.relays.put(localPort[0], new DatagramSocket[] {local, remote});
            }
            return SHDTDefine.SHDT_ERROR_SUCCESS;
        } catch (Exception e) {
            return SHDTDefine.SHDT_ERROR_INVALID_PARAM;
        }
    }

    private static void pump(final DatagramSocket from, final DatagramSocket to, final SocketAddress[] client,
            final boolean fromClient) {
        new Thread(new Runnable() {
            public void run() {
                byte[] buf = new byte[2048];
                while (!from.isClosed()) {
                    try {
                        DatagramPacket p = new DatagramPacket(buf, buf.length);
                        from.receive(p);
                        if (fromClient) {
                            client[0] = p.getSocketAddress();
                            to.send(new DatagramPacket(p.getData(), p.getLength()));
                        } else if (client[0] != null) {
                            to.send(new DatagramPacket(p.getData(), p.getLength(), client[0]));
                        }
                    } catch (Exception e) {
                        // closed
                    }
                }
            }
        }, "shdt-udp").start();
    }

    @Implementation
    protected static synchronized void stopPortForwardUdp(long handle, int localPort) {
        Channel c = CHANNELS.get(handle);
        DatagramSocket[] relay = c == null ? null : c.relays.remove(localPort);
        if (relay != null) {
            relay[0].close();
            relay[1].close();
        }
    }
}
