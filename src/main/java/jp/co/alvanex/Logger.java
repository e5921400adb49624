/*
 * Writes tagged log lines to standard output or standard error, and drops any message whose level
 * number is above the static level. The public helpers fix the level and tag, then call
 * logWithClass or logWithObject. Those add a "[SimpleName::method]" prefix before logFormatted
 * applies the caller's arguments and picks the stream.
 */
package jp.co.alvanex;

/**
 * Logging manager
 */
public class Logger {

    /**
     * Highest logLevel that prints: at 0, error (2) and trace (5) calls all return early; at 2,
     * errors print and traces do not; at 5 both print.
     */
    private static int level = 0;

    protected static void logWithClass(int logLevel, String tag, Class cls, String method, String message, Object... objs) {
        if (logLevel > level) {
            return;
        }
        logFormatted(logLevel, tag, String.format("[%s::%s] %s", cls.getSimpleName(), method, message), objs);
    }

    protected static void logWithObject(int logLevel, String tag, Object obj, String method, String message, Object... objs) {
        if (logLevel > level) {
            return;
        }
        logFormatted(logLevel, tag, String.format("[%s::%s] %s", obj.getClass().getSimpleName(), method, message), objs);
    }

    protected static void logFormatted(int logLevel, String tag, String message, Object... objs) {
        if (logLevel > level) {
            return;
        }
        String str;
        try {
            // The prefixing step inserted message through %s, so its own specifiers survive to
            // this inner format, which applies objs; if specifiers and arguments don't match, the
            // catch prints the message unformatted instead of losing the line.
            str = String.format("[%s] %s\n", tag, String.format(message, objs));
        } catch (Exception e) {
            str = String.format("[%s] %s\n", tag, message);
        }
        // Levels above 3, such as the trace calls at 5, go to stdout; 3 and below, such as errors
        // at 2, go to stderr.
        if (logLevel > 3) {
            System.out.print(str);
        } else {
            System.err.print(str);
        }
    }

    public static void logError(Class cls, String method, String message, Object... objs) {
        logWithClass(2, "error", cls, method, message, objs);
    }

    public static void logTrace(Object obj, String method, String message, Object... objs) {
        logWithObject(5, "trace", obj, method, message, objs);
    }

    public static void traceClass(Class cls, String method, String message, Object... objs) {
        logWithClass(5, "trace", cls, method, message, objs);
    }
}
