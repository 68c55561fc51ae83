// Stand-in for an XML-RPC client library (xmlrpc.lib.client) that no registry serves: writes a Java
// value as the content of an XML-RPC <value> element (XML-RPC specification types).
package xmlrpc.lib.client.serializer;

import android.util.Base64;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import xmlrpc.lib.client.XmlRpcException;

public class ValueSerializer {

    private static final ValueSerializer INSTANCE = new ValueSerializer();

    public static ValueSerializer getInstance() {
        return INSTANCE;
    }

    /** null, String, Integer/Short/Byte, Long (as i8), Boolean, Double/Float, Date, byte[], arrays, Collections, Maps. */
    public String serialize(Object v) throws XmlRpcException {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private void write(StringBuilder sb, Object v) throws XmlRpcException {
        if (v == null) {
            sb.append("<nil/>");
        } else if (v instanceof String || v instanceof Character) {
            sb.append("<string>").append(escape(v.toString())).append("</string>");
        } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            sb.append("<int>").append(v).append("</int>");
        } else if (v instanceof Long) {
            sb.append("<i8>").append(v).append("</i8>");
        } else if (v instanceof Boolean) {
            sb.append("<boolean>").append(((Boolean) v) ? "1" : "0").append("</boolean>");
        } else if (v instanceof Double || v instanceof Float) {
            sb.append("<double>").append(((Number) v).doubleValue()).append("</double>");
        } else if (v instanceof Date) {
            sb.append("<dateTime.iso8601>")
                    .append(new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss", Locale.US).format((Date) v))
                    .append("</dateTime.iso8601>");
        } else if (v instanceof byte[]) {
            sb.append("<base64>").append(Base64.encodeToString((byte[]) v, Base64.NO_WRAP)).append("</base64>");
        } else if (v instanceof Collection) {
            sb.append("<array><data>");
            for (Object o : (Collection<?>) v) {
                sb.append("<value>");
                write(sb, o);
                sb.append("</value>");
            }
            sb.append("</data></array>");
        } else if (v.getClass().isArray()) {
            sb.append("<array><data>");
            for (int i = 0; i < Array.getLength(v); i++) {
                sb.append("<value>");
                write(sb, Array.get(v, i));
                sb.append("</value>");
            }
            sb.append("</data></array>");
        } else if (v instanceof Map) {
            sb.append("<struct>");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append("<member><name>").append(escape(String.valueOf(e.getKey()))).append("</name><value>");
                write(sb, e.getValue());
                sb.append("</value></member>");
            }
            sb.append("</struct>");
        } else {
            throw new XmlRpcException("cannot serialize " + v.getClass().getName());
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
