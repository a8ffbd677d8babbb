/* Stand-in for the host platform: a form's metadata, its items (controls) in order. */
package kd.bos.metadata.form;

import java.util.List;

public class FormMetadata {

    private final List<Object> items;

    public FormMetadata(List<Object> items) {
        this.items = items;
    }

    public List<Object> getItems() {
        return items;
    }
}
