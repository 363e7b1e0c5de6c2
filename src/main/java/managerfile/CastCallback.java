package managerfile;

/** Told whether a renderer accepted a file to play. */
public interface CastCallback {
    void onCastResult(DlnaDevice device, boolean success);
}
