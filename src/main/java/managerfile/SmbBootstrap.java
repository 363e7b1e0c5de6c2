package managerfile;

/** jcifs (SMB1) settings, set once before the first SMB1 call: DNS names only, no DFS referrals. */
class SmbBootstrap {
    private static boolean done;

    static synchronized void init() {
        if (done) {
            return;
        }
        jcifs.Config.setProperty("jcifs.resolveOrder", "DNS");
        jcifs.Config.setProperty("jcifs.smb.client.dfs.disabled", "true");
        done = true;
    }
}
