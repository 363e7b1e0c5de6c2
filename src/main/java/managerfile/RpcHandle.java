package managerfile;

import java.io.IOException;

import jcifs.dcerpc.DcerpcHandle;
import jcifs.dcerpc.DcerpcMessage;

/** A DCE/RPC handle (jcifs' encoding) whose pipe transport a subclass gives. */
abstract class RpcHandle extends DcerpcHandle {
    void sendRequest(DcerpcMessage message) throws IOException {
        sendrecv(message);
    }
}
