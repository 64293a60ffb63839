package unnamed;

import javax.swing.SpinnerNumberModel;

/**
 * An hour-based model with wrap-around
 */
class HourSpinnerModel
    extends SpinnerNumberModel
{
    /**
     * The owning dialog
     */
    final DateTimeDialog dialog;
        

    /**
     * Default constructor
     *
     * @param initialValue The initial value
     */
    public HourSpinnerModel(DateTimeDialog dialog, int initialValue )
    {
        super( initialValue, 0, 23, 1 );

        this.dialog = dialog;
        
    }

    /**
     * Return the next value
     *
     * @return The next hour
     */
    @Override
    public Object getNextValue()
    {
        Object next = super.getNextValue();

        if ( next == null )
            {
            next = super.getMinimum();
        }

        return next;
    }

    /**
     * Return the previous value
     *
     * @return The previous hour
     */
    @Override
    public Object getPreviousValue()
    {
        Object previous = super.getPreviousValue();

        if ( previous == null )
            {
            previous = super.getMaximum();
        }

        return previous;
    }
}
