/*
 * Static builders for the result dictionaries that expression functions return: a success map that
 * carries a value, or an error map that carries only success=false.
 */
package com.torneno.processinsightsgeneration.functions;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

public final class FunctionReturnHelper {
    public static final String SUCCESS = "success";
    public static final String VALUE = "value";

    private FunctionReturnHelper() {

    }

    public static Value<ImmutableDictionary> returnSuccessMap(Value<?> value) {
        return Type.MAP.valueOf(ImmutableDictionary.of(
                FunctionReturnHelper.SUCCESS, Value.TRUE,
                FunctionReturnHelper.VALUE, value
        ));
    }

    public static Value<ImmutableDictionary> returnErrorMap() {
        // The error map has no value key, so callers must check success before reading value.
        return Type.MAP.valueOf(ImmutableDictionary.of(FunctionReturnHelper.SUCCESS, Value.FALSE));
    }
}
