package managerfile;

import jcifs.dcerpc.msrpc.MsrpcShareEnum;

/** The srvsvc NetShareEnumAll call (level 1) for one server. */
class ShareEnumRequest extends MsrpcShareEnum {
    ShareEnumRequest(String server) {
        super(server);
    }
}
