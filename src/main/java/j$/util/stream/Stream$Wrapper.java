/*
 * Adapts a j$.util.stream.Stream so it can be handed to code that expects java.util.stream.Stream.
 * Each method forwards to the held stream. Functional arguments are first turned into their j$
 * counterparts by the matching VivifiedWrapper.convert. Results that are streams come back wrapped
 * again, through this class or the Double, Int, Long or Base wrapper. Optional results pass
 * through Map$_EL.convert, and plain values such as counts, booleans and arrays are returned as
 * they are. Each intermediate operation therefore yields a fresh wrapper around the stream the
 * held one returns, so a pipeline stays wrapped at every stage.
 */
package j$.util.stream;

import j$.util.Map$_EL;
import j$.util.Spliterator$Wrapper;
import j$.util.function.BiConsumer$VivifiedWrapper;
import j$.util.function.BiFunction$VivifiedWrapper;
import j$.util.function.BinaryOperator$VivifiedWrapper;
import j$.util.function.Consumer$VivifiedWrapper;
import j$.util.function.Function$VivifiedWrapper;
import j$.util.function.IntFunction$VivifiedWrapper;
import j$.util.function.Predicate$VivifiedWrapper;
import j$.util.function.Supplier$VivifiedWrapper;
import j$.util.function.ToDoubleFunction$VivifiedWrapper;
import j$.util.function.ToIntFunction$VivifiedWrapper;
import j$.util.function.ToLongFunction$VivifiedWrapper;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Optional;
import java.util.Spliterator;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BinaryOperator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;

public final class Stream$Wrapper implements java.util.stream.Stream {
    /**
     * The adapted stream. It is set once in the constructor and read by every forwarding method,
     * and it is public so callers can read the j$ stream back out directly.
     */
    public final Stream wrappedValue;

    private Stream$Wrapper(Stream stream) {
        this.wrappedValue = stream;
    }

    /**
     * A null input gives a null output, so a possibly absent stream can be converted without a
     * check. Any other input gets a new wrapper, even if the same stream was wrapped before, which
     * is why equals and hashCode go by the held stream rather than by wrapper identity.
     */
    public static Stream$Wrapper convert(Stream stream) {
        if (stream == null) {
            return null;
        }
        return new Stream$Wrapper(stream);
    }

    public final boolean allMatch(Predicate predicate) {
        return this.wrappedValue.allMatch(Predicate$VivifiedWrapper.convert(predicate));
    }

    public final boolean anyMatch(Predicate predicate) {
        return this.wrappedValue.anyMatch(Predicate$VivifiedWrapper.convert(predicate));
    }

    public final void close() {
        // Any throwable from the held stream's close is passed on as the very same object through
        // rethrow$, so a checked exception can escape even though this close declares none.
        try {
            this.wrappedValue.close();
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    public final Object collect(Supplier supplier, BiConsumer biConsumer, BiConsumer biConsumer2) {
        return this.wrappedValue.collect(Supplier$VivifiedWrapper.convert(supplier), BiConsumer$VivifiedWrapper.convert(biConsumer), BiConsumer$VivifiedWrapper.convert(biConsumer2));
    }

    public final Object collect(java.util.stream.Collector collector) {
        return this.wrappedValue.collect(Collector$VivifiedWrapper.convert(collector));
    }

    public final long count() {
        return this.wrappedValue.count();
    }

    public final java.util.stream.Stream distinct() {
        return convert(this.wrappedValue.distinct());
    }

    /**
     * A Stream$Wrapper argument is unwrapped before comparing, so two wrappers around the same j$
     * stream are equal. The comparison itself is the held stream's equals, which keeps it
     * consistent with hashCode below.
     */
    public final boolean equals(Object obj) {
        Stream stream = this.wrappedValue;
        if (obj instanceof Stream$Wrapper) {
            obj = ((Stream$Wrapper) obj).wrappedValue;
        }
        return stream.equals(obj);
    }

    public final java.util.stream.Stream filter(Predicate predicate) {
        return convert(this.wrappedValue.filter(Predicate$VivifiedWrapper.convert(predicate)));
    }

    public final Optional findAny() {
        // Map$_EL.convert turns the j$ Optional from the held stream into the java.util Optional
        // that this interface returns; findFirst, min, max and the one-argument reduce do the
        // same.
        return Map$_EL.convert(this.wrappedValue.findAny());
    }

    public final Optional findFirst() {
        return Map$_EL.convert(this.wrappedValue.findFirst());
    }

    public final java.util.stream.Stream flatMap(Function function) {
        return convert(this.wrappedValue.flatMap(Function$VivifiedWrapper.convert(function)));
    }

    public final java.util.stream.DoubleStream flatMapToDouble(Function function) {
        return DoubleStream$Wrapper.convert(this.wrappedValue.flatMapToDouble(Function$VivifiedWrapper.convert(function)));
    }

    public final java.util.stream.IntStream flatMapToInt(Function function) {
        return IntStream$Wrapper.convert(this.wrappedValue.flatMapToInt(Function$VivifiedWrapper.convert(function)));
    }

    public final java.util.stream.LongStream flatMapToLong(Function function) {
        return LongStream$Wrapper.convert(this.wrappedValue.flatMapToLong(Function$VivifiedWrapper.convert(function)));
    }

    public final void forEach(Consumer consumer) {
        this.wrappedValue.forEach(Consumer$VivifiedWrapper.convert(consumer));
    }

    public final void forEachOrdered(Consumer consumer) {
        this.wrappedValue.forEachOrdered(Consumer$VivifiedWrapper.convert(consumer));
    }

    public final int hashCode() {
        return this.wrappedValue.hashCode();
    }

    public final boolean isParallel() {
        return this.wrappedValue.isParallel();
    }

    public final Iterator iterator() {
        // The iterator is returned exactly as the held stream gives it, with no conversion.
        return this.wrappedValue.iterator();
    }

    public final java.util.stream.Stream limit(long j) {
        return convert(this.wrappedValue.limit(j));
    }

    public final java.util.stream.Stream map(Function function) {
        return convert(this.wrappedValue.map(Function$VivifiedWrapper.convert(function)));
    }

    public final java.util.stream.DoubleStream mapToDouble(ToDoubleFunction toDoubleFunction) {
        return DoubleStream$Wrapper.convert(this.wrappedValue.mapToDouble(ToDoubleFunction$VivifiedWrapper.convert(toDoubleFunction)));
    }

    public final java.util.stream.IntStream mapToInt(ToIntFunction toIntFunction) {
        return IntStream$Wrapper.convert(this.wrappedValue.mapToInt(ToIntFunction$VivifiedWrapper.convert(toIntFunction)));
    }

    public final java.util.stream.LongStream mapToLong(ToLongFunction toLongFunction) {
        return LongStream$Wrapper.convert(this.wrappedValue.mapToLong(ToLongFunction$VivifiedWrapper.convert(toLongFunction)));
    }

    public final Optional max(Comparator comparator) {
        // The comparator is already a java.util.Comparator, the type the held stream accepts, so
        // it is passed without conversion and only the Optional result is converted.
        return Map$_EL.convert(this.wrappedValue.max(comparator));
    }

    public final Optional min(Comparator comparator) {
        return Map$_EL.convert(this.wrappedValue.min(comparator));
    }

    public final boolean noneMatch(Predicate predicate) {
        return this.wrappedValue.noneMatch(Predicate$VivifiedWrapper.convert(predicate));
    }

    /**
     * The Runnable is passed straight through. The result is wrapped as a BaseStream rather than a
     * Stream$Wrapper, as it also is for parallel, sequential and unordered.
     */
    public final java.util.stream.BaseStream onClose(Runnable runnable) {
        return BaseStream$Wrapper.convert(this.wrappedValue.onClose(runnable));
    }

    public final java.util.stream.BaseStream parallel() {
        return BaseStream$Wrapper.convert(this.wrappedValue.parallel());
    }

    public final java.util.stream.Stream peek(Consumer consumer) {
        return convert(this.wrappedValue.peek(Consumer$VivifiedWrapper.convert(consumer)));
    }

    public final Object reduce(Object obj, BiFunction biFunction, BinaryOperator binaryOperator) {
        // The identity value is passed through untouched; only the accumulator and the combiner
        // are converted.
        return this.wrappedValue.reduce(obj, BiFunction$VivifiedWrapper.convert(biFunction), BinaryOperator$VivifiedWrapper.convert(binaryOperator));
    }

    public final Object reduce(Object obj, BinaryOperator binaryOperator) {
        return this.wrappedValue.reduce(obj, BinaryOperator$VivifiedWrapper.convert(binaryOperator));
    }

    public final Optional reduce(BinaryOperator binaryOperator) {
        return Map$_EL.convert(this.wrappedValue.reduce(BinaryOperator$VivifiedWrapper.convert(binaryOperator)));
    }

    public final java.util.stream.BaseStream sequential() {
        return BaseStream$Wrapper.convert(this.wrappedValue.sequential());
    }

    public final java.util.stream.Stream skip(long j) {
        return convert(this.wrappedValue.skip(j));
    }

    public final java.util.stream.Stream sorted() {
        return convert(this.wrappedValue.sorted());
    }

    public final java.util.stream.Stream sorted(Comparator comparator) {
        return convert(this.wrappedValue.sorted(comparator));
    }

    public final Spliterator spliterator() {
        // Spliterator$Wrapper.convert adapts the j$ spliterator back to java.util.Spliterator.
        return Spliterator$Wrapper.convert(this.wrappedValue.spliterator());
    }

    public final Object[] toArray() {
        return this.wrappedValue.toArray();
    }

    public final Object[] toArray(IntFunction intFunction) {
        return this.wrappedValue.toArray(IntFunction$VivifiedWrapper.convert(intFunction));
    }

    public final java.util.stream.BaseStream unordered() {
        return BaseStream$Wrapper.convert(this.wrappedValue.unordered());
    }

    // Rethrows any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // T is erased, so this cast checks nothing at run time and the original throwable is
        // thrown unchanged. The RuntimeException return type only lets callers write throw
        // rethrow$(e); the method never returns normally.
        throw (T) thrown;
    }
}
