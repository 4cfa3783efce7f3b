// Stand-in for the host (DataFixerUpper): DataResult, a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

public class DataResult<R> {
    private final R result;
    private final String error;

    private DataResult(R result, String error) { this.result = result; this.error = error; }
    public static <R> DataResult<R> success(R result) { return new DataResult<>(result, null); }
    /**
     * Errors keep no partial result here, unlike DataFixerUpper's DataResult, which can carry one.
     */
    public static <R> DataResult<R> error(String message) { return new DataResult<>(null, message); }
    public Optional<R> result() { return Optional.ofNullable(result); }
    public Optional<String> error() { return Optional.ofNullable(error); }
    public <T> DataResult<T> map(Function<? super R, ? extends T> f) { return error != null ? error(error) : success(f.apply(result)); }
    public String toString() { return error == null ? "DataResult.Success[" + result + "]" : "DataResult.Error['" + error + "']"; }
}
