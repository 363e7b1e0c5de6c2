package managerfile;

/** FileAnalyzer of a storage, every file. */
public class SdcardAnalyzer extends FileAnalyzer {
}
