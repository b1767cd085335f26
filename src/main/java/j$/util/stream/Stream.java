/*
 * Declares the stream operations that Stream$Wrapper forwards to, expressed in the j$ package's
 * own function types rather than the java.util.function ones. Parameter types are mixed. Several
 * take the VivifiedWrapper types directly: the predicates, the collect supplier, the
 * forEachOrdered and peek consumers, and two of the reduce operators. The rest take plain j$
 * function interfaces, while comparators stay java.util.Comparator. Only collect(Collector) and
 * map declare type parameters of their own.
 */
package j$.util.stream;

import j$.util.Optional;
import j$.util.function.BiConsumer;
import j$.util.function.BiFunction;
import j$.util.function.BinaryOperator;
import j$.util.function.BinaryOperator$VivifiedWrapper;
import j$.util.function.Consumer;
import j$.util.function.Consumer$VivifiedWrapper;
import j$.util.function.Function;
import j$.util.function.IntFunction;
import j$.util.function.Predicate$VivifiedWrapper;
import j$.util.function.Supplier$VivifiedWrapper;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

/**
 * Extends BaseStream, which supplies the operations not declared here, such as close, parallel,
 * sequential, unordered and onClose, that Stream$Wrapper also calls on the held stream.
 */
public interface Stream<T> extends BaseStream {
    boolean allMatch(Predicate$VivifiedWrapper predicate);

    boolean anyMatch(Predicate$VivifiedWrapper predicate);

    Object collect(Supplier$VivifiedWrapper supplier, BiConsumer biConsumer, BiConsumer biConsumer2);

    <R, A> R collect(Collector<? super T, A, R> collector);

    long count();

    Stream distinct();

    Stream filter(Predicate$VivifiedWrapper predicate);

    Optional findAny();

    Optional findFirst();

    Stream flatMap(Function function);

    DoubleStream flatMapToDouble(Function function);

    IntStream flatMapToInt(Function function);

    LongStream flatMapToLong(Function function);

    void forEach(Consumer consumer);

    void forEachOrdered(Consumer$VivifiedWrapper consumer);

    Stream limit(long j);

    <R> Stream<R> map(Function<? super T, ? extends R> function);

    DoubleStream mapToDouble(ToDoubleFunction toDoubleFunction);

    IntStream mapToInt(ToIntFunction toIntFunction);

    LongStream mapToLong(ToLongFunction toLongFunction);

    Optional max(Comparator comparator);

    Optional min(Comparator comparator);

    boolean noneMatch(Predicate$VivifiedWrapper predicate);

    Stream peek(Consumer$VivifiedWrapper consumer);

    Optional reduce(BinaryOperator binaryOperator);

    Object reduce(Object obj, BiFunction biFunction, BinaryOperator$VivifiedWrapper binaryOperator);

    Object reduce(Object obj, BinaryOperator$VivifiedWrapper binaryOperator);

    Stream skip(long j);

    Stream sorted();

    Stream sorted(Comparator comparator);

    Object[] toArray();

    Object[] toArray(IntFunction intFunction);
}
