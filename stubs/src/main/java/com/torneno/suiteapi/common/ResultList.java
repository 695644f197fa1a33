// Stand-in for the platform's result list: a result code and a result for each item asked for, in order.
package com.torneno.suiteapi.common;

public class ResultList {
    private final Integer[] resultCodes;
    private final Object[] results;

    public ResultList(Integer[] resultCodes, Object[] results) {
        this.resultCodes = resultCodes;
        this.results = results;
    }

    public int getNumResults() {
        return results.length;
    }

    public Integer[] getResultCodes() {
        return resultCodes;
    }

    public Object[] getResults() {
        return results;
    }
}
