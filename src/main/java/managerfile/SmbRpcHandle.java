package managerfile;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ImpersonationLevel;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.share.NamedPipe;
import com.hierynomus.smbj.share.PipeShare;

import java.io.IOException;
import java.util.EnumSet;

import jcifs.util.Encdec;

/** DCE/RPC over the \PIPE\srvsvc named pipe of an SMB2 session (IPC$). */
class SmbRpcHandle extends RpcHandle {
    private final PipeShare ipc;
    private final NamedPipe pipe;

    SmbRpcHandle(String server, SmbSession session) throws IOException {
        binding = parseBinding("ncacn_np:" + server + "[\\PIPE\\srvsvc]");
        ipc = (PipeShare) session.connectShare("IPC$");
        try {
            pipe = ipc.open("srvsvc", SMB2ImpersonationLevel.Impersonation,
                    EnumSet.of(AccessMask.GENERIC_READ, AccessMask.GENERIC_WRITE), null,
                    EnumSet.of(SMB2ShareAccess.FILE_SHARE_READ, SMB2ShareAccess.FILE_SHARE_WRITE),
                    SMB2CreateDisposition.FILE_OPEN, null);
        } catch (RuntimeException e) {
            try {
                ipc.close();
            } catch (Exception ce) {
                e.addSuppressed(ce);
            }
            throw e;
        }
    }

    @Override
    protected void doSendFragment(byte[] buf, int off, int length, boolean isDirect) {
        pipe.write(buf, off, length);
    }

    @Override
    protected void doReceiveFragment(byte[] buf, boolean isDirect) throws IOException {
        int got = pipe.read(buf, 0, buf.length);
        if (buf[0] != 5) {
            throw new IOException("Unexpected DCERPC PDU header");
        }
        int length = Encdec.dec_uint16le(buf, 8) & 0xFFFF;
        while (got < length) {
            got += pipe.read(buf, got, length - got);
        }
    }

    @Override
    public void close() throws IOException {
        pipe.close();
        ipc.close();
    }
}
