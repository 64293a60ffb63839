package unnamed;

import app.fisheye.StitchExporter;

import javax.swing.SwingWorker;

/**
 * A worker that runs the exporter on a drag state in the background
 */
class ValidationWorker
    extends SwingWorker<Boolean, Boolean>
{
    /**
     * The drag state to process
     */
    private final DragState state;

    /**
     * Default constructor
     *
     * @param state The drag state
     */
    ValidationWorker( final DragState state )
    {
        this.state = state;
    }

    /**
     * Perform the export in the background.
     *
     * @return The exporter's result
     */
    @Override
    protected Boolean doInBackground()
    {
        return StitchExporter.exportImage(this.state);
    }
}
