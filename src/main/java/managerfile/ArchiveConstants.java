package managerfile;

/**
 * Engine and codec names an archive can be opened with (see ArchiveOpener).
 */
public class ArchiveConstants {
    /** Read the archive with the 7z reader whatever its extension says. */
    public static final String SEVEN_ZIP_ENGINE = "7z";
    /** The codec tried after the default one failed: the 7z reader as well. */
    public static final String FALLBACK_CODEC = SEVEN_ZIP_ENGINE;
}
