// Stand-in for the expression engine's function registry: the functions that a module supplies, by id.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.Id;

import java.util.Map;

public class FunctionSupplier {
    private final Map<Id, Function> functions;

    public FunctionSupplier(Map<Id, Function> functions) {
        this.functions = functions;
    }

    public Function get(Id id) {
        return functions.get(id);
    }
}
