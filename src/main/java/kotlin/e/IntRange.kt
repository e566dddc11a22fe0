/*
 * A closed Int range with step 1, built on IntProgression, whose start and endInclusive are its
 * first and last values.
 */
package kotlin.e

class IntRange(start: Int, endInclusive: Int) : kotlin.ranges.IntProgression(start, endInclusive, 1), kotlin.ranges.ClosedRange<kotlin.Int> {

    override val start: kotlin.Int
        get() = first

    override val endInclusive: kotlin.Int
        get() = last

    override fun isEmpty(): kotlin.Boolean = first > last

    override fun equals(other: kotlin.Any?): kotlin.Boolean {
        if (other is kotlin.e.IntRange) {
            // Every empty range equals every other, so IntRange(5, 2) equals EMPTY (1..0).
            return isEmpty() && other.isEmpty() ||
                    first == other.first && last == other.last
        }
        return false
    }

    override fun hashCode(): kotlin.Int {
        // Empty ranges share the hash -1 to stay consistent with equals. The range 1..3 hashes to
        // 31*1+3 = 34.
        return if (isEmpty()) -1 else 31 * first + last
    }

    override fun toString(): kotlin.String = "$first..$last"

    companion object {
        val EMPTY: kotlin.e.IntRange = kotlin.e.IntRange(1, 0)
    }
}
