package kotlin.f

/**
 * A sequence which returns the results of applying the given [transformer] function to the values
 * in the original [sequence].
 *
 * The operation is _stateless_ and can be called multiple times.
 */
class TransformingSequence<T, R>
constructor(private val sequence: kotlin.sequences.Sequence<T>, private val transformer: (T) -> R) : kotlin.sequences.Sequence<R> {
    override fun iterator(): Iterator<R> {
        return object : Iterator<R> {
            /**
             * Each iterator() call opens a fresh source iterator, so a second pass runs the
             * transformer again.
             */
            val iterator = sequence.iterator()
            override fun next(): R {
                // The transformer runs lazily, once per next().
                return transformer(iterator.next())
            }
            override fun hasNext(): Boolean {
                return iterator.hasNext()
            }
        }
    }
}
