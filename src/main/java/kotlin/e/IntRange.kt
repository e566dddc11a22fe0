package kotlin.e

class IntRange(start: Int, endInclusive: Int) : kotlin.e.IntProgression(start, endInclusive, 1), kotlin.e.ClosedRange<kotlin.Int> {

    override val start: kotlin.Int
        get() = getFirst()

    override val endInclusive: kotlin.Int
        get() = getLast()

    override fun isEmpty(): kotlin.Boolean = getFirst() > getLast()

    override fun equals(other: kotlin.Any?): kotlin.Boolean {
        if (other is kotlin.e.IntRange) {
            // All empty ranges are equal whatever their bounds, for example 1..0 equals 5..3.
            return isEmpty() && other.isEmpty() ||
                    getFirst() == other.first && getLast() == other.last
        }
        return false
    }

    override fun hashCode(): kotlin.Int {
        // Empty ranges share -1 so the hash stays consistent with equals.
        return if (isEmpty()) -1 else 31 * getFirst() + getLast()
    }

    override fun toString(): kotlin.String = "$first..$last"

    companion object {
        /**
         * Empty because first exceeds last.
         */
        val EMPTY: kotlin.e.IntRange = kotlin.e.IntRange(1, 0)
    }
}
