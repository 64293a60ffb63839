package unnamed;

import javax.swing.SpinnerNumberModel;

/**
 * A model for the spinner for units and values
 */
class ValueSpinnerModel
    extends SpinnerNumberModel
{

    /**
     * The owning editor
     */
    final ValueEditor owner;
    
    
    /**
     * Default constructor
     */
    ValueSpinnerModel(ValueEditor owner)
    {
        super();

        this.owner = owner;
        
    }

    /**
     * Current value
     */
    Measure<NumberFormatter> currentValue = null;

    /**
     * Previously saved value
     */
    private Measure<NumberFormatter> savedValue = null;

    /**
     * Get the value
     *
     * @return Value
     */
    @Override
    @SuppressWarnings("unchecked") //$NON-NLS-1$
    public Measure<NumberFormatter> getValue()
    {
        if ( this.currentValue != null )
            {
            return this.currentValue;
        }

        return new Measure<NumberFormatter>( this.owner.format.getFormatter(),
                                                0.0 );
    }

    /**
     * Set the value
     *
     * @param value Value to use
     */
    @Override
    public void setValue( final Object value )
    {
        Measure<NumberFormatter> measure = null;

        if ( value instanceof Measure )
            {
            measure = (Measure<NumberFormatter>) value;
        }

        if ( !this.owner.adjusting )
            {
            this.savedValue = measure;
        }

        this.currentValue = measure;

        this.fireStateChanged();
    }

    /**
     * Get the saved value
     *
     * @return The value
     */
    public Measure<NumberFormatter> getSavedValue()
    {
        return this.savedValue;
    }

    /**
     * Return the next value
     *
     * @return The next potential value
     */
    @Override
    public Measure<NumberFormatter> getNextValue()
    {
        return stepBy( 1.0 );
    }

    /**
     * Return the previous value
     *
     * @return The previous potential value
     */
    @Override
    public Measure<NumberFormatter> getPreviousValue()
    {
        return stepBy( -1.0 );
    }

    /**
     * Apply a delta to the value and return it
     *
     * @param count How much to step up/down
     *
     * @return The new value
     */
    final Measure<NumberFormatter> stepBy( final double count )
    {
        final Measure<NumberFormatter> value = getValue();

        return new Measure<NumberFormatter>( value.getFormatter(), value
            .doubleValue() + (this.owner.getStepSize() * count) );
    }
}
