package managerfile;

/** A device that receives files: its name and address, or the hotspot it offers. */
public class PeerInfo {
    public String name;
    public String address;
    public String ssid;
    public boolean isHotspot;

    public PeerInfo(String name, String address) {
        this.name = name;
        this.address = address;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof PeerInfo && String.valueOf(address).equals(((PeerInfo) o).address));
    }

    @Override
    public int hashCode() {
        return String.valueOf(address).hashCode();
    }
}
