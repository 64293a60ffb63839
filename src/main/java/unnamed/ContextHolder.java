/*
 * Holder subclass carrying one public DocumentModel reference, set by its constructor.
 */
package unnamed;

public class ContextHolder extends Holder {
    public DocumentModel context;

    public ContextHolder(DocumentModel context) {
        this.context = context;
    }
}
