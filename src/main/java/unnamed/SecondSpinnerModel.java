package unnamed;

import javax.swing.SpinnerNumberModel;

/**
 * Second-based model with wrap-around
 */
class SecondSpinnerModel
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
    public SecondSpinnerModel(DateTimeDialog dialog, int initialValue )
    {
        super( initialValue, 0, 59, 1 );
        
        this.dialog = dialog;
    }

    /**
     * Return the next value
     *
     * @return The value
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
     * @return The value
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
