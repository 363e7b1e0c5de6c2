package managerfile;

import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.connection.Connection;

import java.io.IOException;

/** Opens smbj connections; host may carry a port ("10.0.0.2:4450"), else 445. */
class SmbConnector {
    private static final SMBClient client = new SMBClient();

    Connection connect(String host) throws IOException {
        int colon = host.lastIndexOf(':');
        if (colon > 0) {
            return client.connect(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1)));
        }
        return client.connect(host);
    }
}
