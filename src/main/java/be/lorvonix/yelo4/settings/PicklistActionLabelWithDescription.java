package be.lorvonix.yelo4.settings;

/**
 * Class used to store a label, a description, an action and a value.
 */

public class PicklistActionLabelWithDescription {
    /**
     * Label of the picked list item.
     */
    private final String mLabel;

    /**
     * Description of the picked list item.
     */
    private final String mDescription;

    /**
     * Action assigned to this picked list item.
     */
    private final String mAction;

    /**
     * Value (of double type here) assigned to this picked list item.
     */
    private final double mValue;

    /**
     * Constructs a new instance.
     *
     * @param label The label of the picked list item.
     * @param description The description of the picked list item.
     * @param action The action of the picked list item.
     * @param value The value assigned to the picked list item.
     */
    public PicklistActionLabelWithDescription(String label, String description, String action, double value) {
        this.mLabel = label;
        this.mDescription = description;
        this.mAction = action;
        this.mValue = value;
    }

    /**
     * All four fields take part, so two items with the same value but different text are not
     * equal. OffnetHelper's indexOf depends on this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PicklistActionLabelWithDescription that = (PicklistActionLabelWithDescription) o;

        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0. This keeps
        // equals consistent with the doubleToLongBits used in hashCode.
        if (Double.compare(that.mValue, mValue) != 0) return false;
        if (mLabel != null ? !mLabel.equals(that.mLabel) : that.mLabel != null) return false;
        if (mDescription != null ? !mDescription.equals(that.mDescription) : that.mDescription != null)
            return false;
        return mAction != null ? mAction.equals(that.mAction) : that.mAction == null;

    }

    /**
     * This must use the same fields as equals, or equal items could hash differently.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = mLabel != null ? mLabel.hashCode() : 0;
        result = 31 * result + (mDescription != null ? mDescription.hashCode() : 0);
        result = 31 * result + (mAction != null ? mAction.hashCode() : 0);
        temp = Double.doubleToLongBits(mValue);
        // The 64-bit pattern of the value is folded into 32 bits by XOR-ing its high and low
        // halves.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * Gets the description of this picked list item.
     *
     * @return The description of this picked list item.
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Gets the label of this picked list item.
     *
     * @return The label of this picked list item.
     */
    public String getLabel() {
        return mLabel;
    }

    /**
     * Gets the value of this picked list item.
     *
     * @return The value of this picked list item.
     */
    public double getValue() {
        return mValue;
    }
}
