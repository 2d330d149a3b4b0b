// Stand-in for the music catalog SDK: facts about a search's results.
package com.selvanix.sdk.entities;

public class QueryInfo {
    private final int resultCount;

    public QueryInfo(int resultCount) {
        this.resultCount = resultCount;
    }

    public int getResultCount() {
        return resultCount;
    }
}
