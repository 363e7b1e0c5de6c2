package managerfile;

/** Processes the memory scan leaves out: those of the system, named without a package ("system"). */
public class ProcessFilter {
    public static boolean isIgnored(String processName) {
        return processName.indexOf('.') < 0;
    }
}
