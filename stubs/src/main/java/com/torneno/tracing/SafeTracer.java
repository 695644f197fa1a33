// Stand-in for the platform's tracer: a debug span is only opened under a parent span, and the host opens none here.
package com.torneno.tracing;

public class SafeTracer {
    public CloseableSpan createDebugCloseableSpanIfParent(String operationName) {
        return () -> {};
    }
}
