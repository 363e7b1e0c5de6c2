package managerfile;

/** A fixed header row of HeaderAdapter, known by its view type. */
public class HeaderItem {
    public final int type;

    public HeaderItem(int type) {
        this.type = type;
    }
}
