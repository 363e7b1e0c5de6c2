package managerfile;

/**
 * Met when the new file (size, -1 when unknown) is at least minSize bytes.
 */
public class FileSizeCondition extends SceneCondition {
    public long size = -1;
    public final long minSize;

    public FileSizeCondition(long minSize) {
        this.minSize = minSize;
    }

    @Override
    public boolean isMet() {
        return size >= minSize;
    }
}
