// Stand-in for the expression engine's dictionary: values by key.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;

public interface Dictionary {
    Value get(String key);
}
