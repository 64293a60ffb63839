/*
 * Extends ContextHolder with two public DragState fields, assigned alongside the context in one
 * constructor.
 */
package unnamed;

public class PairContextHolder extends ContextHolder{
    public DragState first;
    public DragState second;

    public PairContextHolder(DragState state1, DragState state2, DocumentModel context) {
        super(context);
        this.first = state1;
        this.second = state2;
    }
}
