package standin.server;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in server paths of the property hubs' keeper ("ZJ") download: the keeper APK that
 * PropertyNewFragment, PropertyFragment, MKPropertyFragment and PropertyFragmentHelper fetch from
 * the fixed address http://203.0.113.10:802/downloadmkgj.aspx, which reaches this server through
 * the proxy settings. The file is standin/files/mkgj.apk (an empty package archive).
 */
final class LeftoversApi implements Backend.Area {

    @Override
    public void register(Backend b) {
        try (InputStream in = LeftoversApi.class.getResourceAsStream("/standin/files/mkgj.apk")) {
            b.putFile("/downloadmkgj.aspx", in.readAllBytes());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
