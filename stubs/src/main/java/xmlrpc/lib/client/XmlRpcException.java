// Stand-in for an XML-RPC client library (xmlrpc.lib.client) that no registry serves: a value
// that can't be written or read as XML-RPC.
package xmlrpc.lib.client;

public class XmlRpcException extends Exception {
    public XmlRpcException(String message) {
        super(message);
    }
}
