package managerfile;

import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.Share;

/** A logged-in smbj session; disk shares come back as SmbShare, other shares as smbj's own. */
class SmbSession {
    final Session session;

    SmbSession(Session session) {
        this.session = session;
    }

    Connection getConnection() {
        return session.getConnection();
    }

    Object connectShare(String name) {
        Share share = session.connectShare(name);
        return share instanceof DiskShare ? new SmbShare((DiskShare) share) : share;
    }
}
