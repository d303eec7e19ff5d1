/*
 * Connects Android's built-in Conscrypt TLS to the socket-adapter layer used with OkHttp.
 * buildIfSupported returns an instance only on Android at API level 29 or above when the Conscrypt
 * parameters class loads. configureTls enables session tickets and sets the ALPN protocol names on
 * a socket, and getSelectedProtocol reads back the protocol the handshake negotiated.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.net.ssl.SSLSockets;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

@SuppressLint("NewApi")
class ConscryptSocketAdapter extends SocketAdapter {
    /**
     * Hands only the parameters class to the superclass; its other five arguments are null.
     */
    ConscryptSocketAdapter(Class<?> sslParametersClass) {
        super(sslParametersClass, null, null, null, null, null);
    }

    /** Only built on Android with SDK_INT >= 29. */
    public static Platform buildIfSupported() {
        if (!Platform.isAndroid()) return null;

        try {
            String sslParametersClassName2 = "com.android.org.conscrypt.SSLParametersImpl";
            // SSLSockets and getApplicationProtocol exist only from API 29, so lower versions, or
            // a failed class lookup, get null.
            if (SocketAdapter.getSdkInt() >= 29) {
                Class<?> sslParametersClass = Class.forName(
                        sslParametersClassName2);
                return new ConscryptSocketAdapter(sslParametersClass);
            }
        } catch (ReflectiveOperationException ignored) {
        }
        return null;
    }

    private void enableSessionTickets(SSLSocket sslSocket) {
        // setUseSessionTickets throws IllegalArgumentException for sockets SSLSockets does not
        // support, so those sockets are skipped.
        if (SSLSockets.isSupportedSocket(sslSocket)) {
            SSLSockets.setUseSessionTickets(sslSocket, true);
        }
    }

    @SuppressLint("NewApi")
    @IgnoreJRERequirement
    @Override public void configureTls(SSLSocket sslSocket, String hostname, final List<Protocol> protocols)
            throws IOException {
        try {
            enableSessionTickets(sslSocket);

            SSLParameters sslParameters = sslSocket.getSSLParameters();
            sslParameters.setApplicationProtocols(
                    Platform.alpnProtocolNames(protocols).toArray(new String[0]));
            sslSocket.setSSLParameters(sslParameters);
        } catch (IllegalArgumentException e) {
            // Platform argument errors are rethrown as IOException, so callers handle them as a
            // connection failure.
            throw new IOException("Android internal error", e);
        }
    }

    @IgnoreJRERequirement
    @Override public String getSelectedProtocol(SSLSocket sslSocket) {
        String applicationProtocol = sslSocket.getApplicationProtocol();
        // A null or empty result means no protocol was negotiated, and it is reported as null.
        return applicationProtocol != null && !applicationProtocol.isEmpty()
                ? applicationProtocol
                : null;
    }
}
