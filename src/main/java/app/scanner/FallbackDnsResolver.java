/*
 * OkHttp DNS resolver that defers to the system resolver and, for one fixed host name only,
 * supplies a fixed IPv4 address when the system lookup fails or returns nothing.
 */
package app.scanner;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class FallbackDnsResolver
        implements Dns {
    public static final String FALLBACK_HOST = "api.service.example";
    public static final String FALLBACK_IP = "203.0.113.10";
    public static final Dns systemDns = Dns.SYSTEM;

    @Override
    public List<InetAddress> lookup(String string) throws UnknownHostException {
        List<InetAddress> list;
        try {
            list = systemDns.lookup(string);
        } catch (UnknownHostException e) {
            // Failures for any other host are rethrown unchanged, so only the fixed host gets the
            // fallback.
            if (!FALLBACK_HOST.equals(string)) {
                throw e;
            }
            list = null;
        }
        if ((list == null || list.isEmpty()) && FALLBACK_HOST.equals(string)) {
            // The system resolver found nothing: use the fixed address for this host
            String[] array = FALLBACK_IP.split("\\.");
            byte[] byArray = new byte[4];
            int n = 0;
            while (n < byArray.length) {
                byArray[n] = (byte) (Integer.parseInt(array[n]) & 0xFF);
                ++n;
            }
            InetAddress inetAddress = InetAddress.getByAddress(FALLBACK_HOST, byArray);
            list = new ArrayList<InetAddress>();
            list.add(inetAddress);
        }
        return list;
    }
}
