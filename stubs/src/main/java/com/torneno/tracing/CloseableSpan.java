// Stand-in for the platform's tracing span, closed by try-with-resources.
package com.torneno.tracing;

public interface CloseableSpan extends AutoCloseable {
    @Override
    void close();
}
