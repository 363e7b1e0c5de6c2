package com.dalnovan.filemanager.pop.app.filetransfer;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.dalnovan.filemanager.pop.zeroconf.ZeroconfService;

import java.util.Map;

import managerfile.PeerInfo;
import managerfile.TransferManager;

/**
 * Finds receivers for the send screen: hosts that introduced themselves to this device's receiver
 * and receivers announced over mDNS. Peers are reported on the main thread.
 */
public class PeerScanner {
    private static PeerScanner active;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PeerScanListener listener;
    private ZeroconfService zeroconf;
    private PeerInfo targetPeer;

    public PeerScanner(Context context) {
        this.context = context;
    }

    public void setScanListener(PeerScanListener listener) {
        this.listener = listener;
    }

    public void startScan() {
        active = this;
        reportHosts();
        if (zeroconf == null) {
            try {
                zeroconf = new ZeroconfService(context, 0);
                zeroconf.discover(new ZeroconfService.Listener() {
                    @Override
                    public void onServiceFound(String name, String address) {
                        report(new PeerInfo(name, address));
                    }
                });
            } catch (RuntimeException e) {
                // No mDNS on this network interface: introduced hosts are still listed.
                zeroconf = null;
            }
        }
    }

    public void stopScan() {
        if (active == this) {
            active = null;
        }
        if (zeroconf != null) {
            zeroconf.close();
            zeroconf = null;
        }
    }

    /** A host introduced itself to the receiver: the running scan lists it. */
    public static void onHostsChanged() {
        if (active != null) {
            active.reportHosts();
        }
    }

    private void reportHosts() {
        for (Map.Entry<String, String> host : TransferManager.getHosts().entrySet()) {
            report(new PeerInfo(host.getValue(), host.getKey()));
        }
    }

    private void report(final PeerInfo peer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPeerFound(peer);
                }
            }
        });
    }

    public void setTargetPeer(PeerInfo peer) {
        targetPeer = peer;
    }

    /** Joining another device's hotspot is not offered: peers are reached on the current network. */
    public void connectTargetPeer() {
        if (targetPeer != null && listener != null) {
            targetPeer.address = getGatewayAddress();
            listener.onPeerConnected(targetPeer);
        }
    }

    public void cancelConnect() {
        targetPeer = null;
    }

    public String getGatewayAddress() {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wm == null ? 0 : wm.getDhcpInfo().gateway;
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    public interface PeerScanListener {
        void onPeerFound(PeerInfo info);

        void onPeerUpdated(PeerInfo info);

        void onPeerConnected(PeerInfo info);
    }
}
