// Stand-in for the platform's object selection result: one page holding every selected object.
package com.torneno.object;

import com.torneno.core.data.Dictionary;

import java.util.List;

public class AppianObjectSelectionResult {
    private final ResultPage resultPage;

    AppianObjectSelectionResult(List<Dictionary> results) {
        this.resultPage = new ResultPage(results);
    }

    public ResultPage getResultPage() {
        return resultPage;
    }

    public static class ResultPage {
        private final List<Dictionary> results;

        ResultPage(List<Dictionary> results) {
            this.results = results;
        }

        public List<Dictionary> getResults() {
            return results;
        }
    }
}
