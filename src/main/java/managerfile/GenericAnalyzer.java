package managerfile;

/** FileAnalyzer of a plain folder, every file. */
public class GenericAnalyzer extends FileAnalyzer {
}
