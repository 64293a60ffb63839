package unnamed;

import javax.swing.SpinnerNumberModel;

/**
 * Minute-based spinner model with wrap-around
 */
class MinuteSpinnerModel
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
    public MinuteSpinnerModel(DateTimeDialog dialog, int initialValue )
    {
        super( initialValue, 0, 59, 1 );

        this.dialog = dialog;        
    }

    /**
     * Return the next minute
     *
     * @return The next minute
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
     * Return the previous minute
     *
     * @return The previous minute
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
