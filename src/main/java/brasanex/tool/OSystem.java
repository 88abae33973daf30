/*
 * Tells which system the program runs on, from the os.name, os.arch and os.version properties,
 * read at every call, and from the processor variables that Windows sets.
 */
package brasanex.tool;

public class OSystem {

    private OSystem() {
    }

    private static String osName() {
        return System.getProperty("os.name", "");
    }

    public static boolean isWin() {
        return osName().startsWith("Windows");
    }

    public static boolean isMac() {
        return osName().startsWith("Mac");
    }

    public static boolean isLinux() {
        return osName().startsWith("Linux");
    }

    /**
     * A 32-bit JVM on 64-bit Windows reports a 32-bit os.arch, but Windows then sets
     * PROCESSOR_ARCHITEW6432.
     */
    public static boolean isWin64() {
        return isWin() && (System.getProperty("os.arch", "").contains("64")
                || System.getenv("PROCESSOR_ARCHITEW6432") != null);
    }

    /**
     * x86, AMD64 or IA64 as Windows reports it; null where the variable is not set.
     */
    public static String getWindowsOsArch() {
        return System.getenv("PROCESSOR_ARCHITECTURE");
    }

    public static String getLinuxOSversion() {
        return System.getProperty("os.version", "");
    }

    /**
     * Linux with a kernel version, such as "2.6.32" or "6.1.0-28-amd64", of 2.6 or later.
     */
    public static boolean isLinuxVersion26AndUpper() {
        if (!isLinux()) {
            return false;
        }
        String[] parts = getLinuxOSversion().split("\\D+");
        if (parts.length < 2 || parts[0].isEmpty()) {
            return false;
        }
        int major = Integer.parseInt(parts[0]);
        int minor = Integer.parseInt(parts[1]);
        return major > 2 || (major == 2 && minor >= 6);
    }
}
