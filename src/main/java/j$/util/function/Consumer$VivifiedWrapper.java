/*
 * Adapts a java.util.function.Consumer to the j$.util.function Consumer interface by forwarding
 * each call to the wrapped consumer.
 */
package j$.util.function;

public final class Consumer$VivifiedWrapper implements Consumer {
    public final java.util.function.Consumer wrappedValue;

    private Consumer$VivifiedWrapper(java.util.function.Consumer wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    public static Consumer$VivifiedWrapper convert(java.util.function.Consumer wrappedValue) {
        // Null input yields null rather than a wrapper around null.
        return wrappedValue == null ? null : new Consumer$VivifiedWrapper(wrappedValue);
    }

    @Override
    public final void accept(Object obj) {
        wrappedValue.accept(obj);
    }

    @Override
    public final boolean equals(Object o) {
        // Unwraps another wrapper first, so wrappers around equal consumers compare equal,
        // matching the delegated hashCode.
        return  wrappedValue.equals( o instanceof Consumer$VivifiedWrapper ?
                ((Consumer$VivifiedWrapper)o).wrappedValue : o );
    }

    @Override
    public final int hashCode() {
        return wrappedValue.hashCode();
    }
}
