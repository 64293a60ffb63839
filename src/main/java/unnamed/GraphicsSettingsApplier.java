/*
 * Runs one of three Settings4 adjustments chosen by the constructor flags, then sends
 * ON_UPDATE_GRAPHICAl_SETTINGS to every AppContext with this applier as the source.
 */
package unnamed;

public class GraphicsSettingsApplier {

    private boolean clearFirst;
    private boolean enabled;
    private boolean partial;

    public GraphicsSettingsApplier(
            boolean clearFirst,
            boolean enabled,
            boolean partial) {

        this.clearFirst = clearFirst;
        this.enabled = enabled;
        this.partial = partial;
    }

    public void apply() {
        DocumentModel dm = DocumentModel.getCurrent();
        // False when there is no current document or when it is in gray mode.
        boolean colorByData = (dm != null && dm.getViewMode().getColorMode() != ColorMode.GRAY);

        // clearFirst takes precedence over partial, and enabled is ignored on that branch.
        if (clearFirst) {
            Settings4.restoreArrayValues();
        } else if (partial) {
            Settings4.adjustLevel(enabled);
        } else {
            Settings4.adjustScale(enabled, colorByData);
        }

        AppContext.forEachInstance((AppContext appContext) ->
                appContext.fireAction(ToolbarAction.ON_UPDATE_GRAPHICAl_SETTINGS, this));
    }
}
