/* Stand-in for the host platform: the runtime metadata of the forms that the host declared. */
package kd.bos.metadata.dao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kd.bos.metadata.form.FormMetadata;

public class MetadataDao {

    private static final Map<String, FormMetadata> FORMS = new HashMap<>();

    /** Declares a form by its number; the number serves as its id. */
    public static void declareForm(String number, Object... items) {
        FORMS.put(number, new FormMetadata(Arrays.asList(items)));
    }

    public static String getIdByNumber(String number, MetaCategory category) {
        return FORMS.containsKey(number) ? number : null;
    }

    public static Object readRuntimeMeta(String id, MetaCategory category) {
        return FORMS.get(id);
    }
}
