package managerfile;

import com.hierynomus.mserref.NtStatus;
import com.hierynomus.mssmb2.SMB2Packet;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.SmbConfig;
import com.hierynomus.smbj.common.SMBBuffer;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.transport.PacketHandlers;
import com.hierynomus.smbj.transport.tcp.direct.DirectTcpTransport;

import java.io.IOException;

/** Opens smbj connections; host may carry a port ("10.0.0.2:4450"), else 445. */
class SmbConnector {
    // smbj 0.2.0 reads a server's interim STATUS_PENDING answer (an async reply still to come) as the
    // final one and breaks the connection on its short body; it is read here as the error form it is,
    // which the connection then waits past.
    private static final SMBClient client = new SMBClient(SmbConfig.builder().withTransportLayerFactory(
            (handlers, config) -> new DirectTcpTransport<SMB2Packet>(config.getSocketFactory(), config.getSoTimeout(),
                    new PacketHandlers<SMB2Packet>(handlers.getSerializer(), handlers.getReceiver(),
                            data -> isInterim(data) ? new SMB2Packet() {
                                @Override
                                protected boolean isSuccess(NtStatus status) {
                                    return false;
                                }
                            }.read(new SMBBuffer(data)) : handlers.getPacketFactory().read(data)))).build());

    Connection connect(String host) throws IOException {
        int colon = host.lastIndexOf(':');
        if (colon > 0) {
            return client.connect(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1)));
        }
        return client.connect(host);
    }

    /** Status (header offset 8) STATUS_PENDING with the async flag (offset 16, 0x2) set. */
    private static boolean isInterim(byte[] data) {
        return data.length >= 20 && le32(data, 8) == NtStatus.STATUS_PENDING.getValue() && (le32(data, 16) & 2) != 0;
    }

    private static long le32(byte[] b, int off) {
        return (b[off] & 0xFFL) | (b[off + 1] & 0xFFL) << 8 | (b[off + 2] & 0xFFL) << 16 | (b[off + 3] & 0xFFL) << 24;
    }
}
