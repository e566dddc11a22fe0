/*
 * Solution states, each carrying an integer code. NONE is 0 and every following constant is one
 * more, giving SINGLE 1 through ADD 11. fromValue finds a constant by linear search and throws
 * IllegalArgumentException for an unknown code. Inserting or reordering constants shifts the codes
 * of all constants after the change.
 */
package com.torbetra.util;

public enum SolutionStatus {

    /** Solution not computed */
    NONE (0),

    SINGLE,

    UNKNOWN,

    WASS,

    RTD,

    /** PPP Float */
    PPP_FLOAT,

    /** PPP Fixed */
    PPP_FIXED,

    /** Float */
    RTK_FLOAT,

    /** Fixed */
    RTK_FIXED,

    Fix_POS,

    TOOL_CAL,

    ADD;

    // 常量值
    private int value;
    // constants without an explicit value take the previous value plus one
    private static int valueCounter = -1;

    /**
     * Constants are built in declaration order, so each no-argument constant gets one more than
     * the one before. The -1 initializer of valueCounter runs only after all constants exist, so
     * the codes start from NONE setting the counter to 0.
     */
    SolutionStatus() {
        this.value = nextValue();
    }
    SolutionStatus(int value) {
        this.value = value;
        setValueCounter(value);
    }

    private int nextValue() {
        return ++valueCounter;
    }

    public static SolutionStatus fromValue(int value) {
        for (SolutionStatus v : SolutionStatus.values()) {
            if (v.hasValue(value))
                return v;
        }
        throw new IllegalArgumentException();
    }

    private void setValueCounter(int value) {
        valueCounter = value;
    }

    public int getValue() {
        return value;
    }
    public boolean hasValue(int value) {
        return this.value == value;
    }
    public boolean sameValueAs(SolutionStatus enumValue) {
        return this.value == enumValue.getValue();
    }

    /**
     * Returns 1, 0 or -1, for example 1 for RTK_FIXED (8) against 7.
     */
    public int compareToValue(int value2) {
        if (this.value > value2)
            return 1;
        else
            return this.value == value2 ? 0 : -1;
    }

}
