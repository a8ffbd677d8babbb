/* Stand-in for the host platform: localized texts, here the given text with its args formatted in. */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return String.format(text, args);
    }
}
