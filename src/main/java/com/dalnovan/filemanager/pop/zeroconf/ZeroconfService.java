package com.dalnovan.filemanager.pop.zeroconf;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.util.ArrayDeque;

/**
 * Announces the file receiver on the local network over mDNS (Android's NsdManager), and finds
 * the receivers other devices announce.
 */
public class ZeroconfService {
    public static final String SERVICE_TYPE = "_esfiletransfer._tcp.";
    private final NsdManager nsd;
    private NsdManager.RegistrationListener registration;
    private NsdManager.DiscoveryListener discovery;
    private final ArrayDeque<NsdServiceInfo> pending = new ArrayDeque<>();
    private boolean resolving;

    public ZeroconfService(Context context, int mode) {
        nsd = (NsdManager) context.getApplicationContext().getSystemService(Context.NSD_SERVICE);
    }

    public void register(String type, String name, int port) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceType(type);
        info.setServiceName(name);
        info.setPort(port);
        registration = new NsdManager.RegistrationListener() {
            public void onRegistrationFailed(NsdServiceInfo s, int error) {
            }

            public void onUnregistrationFailed(NsdServiceInfo s, int error) {
            }

            public void onServiceRegistered(NsdServiceInfo s) {
            }

            public void onServiceUnregistered(NsdServiceInfo s) {
            }
        };
        nsd.registerService(info, NsdManager.PROTOCOL_DNS_SD, registration);
    }

    public void unregister() {
        if (registration != null) {
            nsd.unregisterService(registration);
            registration = null;
        }
    }

    /** Reports each announced receiver once resolved: its name and host address. */
    public void discover(final Listener listener) {
        discovery = new NsdManager.DiscoveryListener() {
            public void onStartDiscoveryFailed(String t, int e) {
            }

            public void onStopDiscoveryFailed(String t, int e) {
            }

            public void onDiscoveryStarted(String t) {
            }

            public void onDiscoveryStopped(String t) {
            }

            public void onServiceLost(NsdServiceInfo s) {
            }

            public void onServiceFound(NsdServiceInfo s) {
                synchronized (pending) {
                    pending.add(s);
                }
                resolveNext(listener);
            }
        };
        nsd.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discovery);
    }

    private void resolveNext(final Listener listener) {
        NsdServiceInfo next;
        synchronized (pending) {
            if (resolving || pending.isEmpty()) return;
            resolving = true;
            next = pending.poll();
        }
        nsd.resolveService(next, new NsdManager.ResolveListener() {
            public void onResolveFailed(NsdServiceInfo s, int e) {
                resolveDone(listener);
            }

            public void onServiceResolved(NsdServiceInfo s) {
                listener.onServiceFound(s.getServiceName(), s.getHost().getHostAddress());
                resolveDone(listener);
            }
        });
    }

    private void resolveDone(Listener listener) {
        synchronized (pending) {
            resolving = false;
        }
        resolveNext(listener);
    }

    public void close() {
        if (discovery != null) {
            nsd.stopServiceDiscovery(discovery);
            discovery = null;
        }
    }

    public interface Listener {
        void onServiceFound(String name, String address);
    }
}
