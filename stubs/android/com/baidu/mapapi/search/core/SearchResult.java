// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.core.SearchResult (no registry serves the SDK).
package com.baidu.mapapi.search.core;

/**
 * Base of every search answer: error tells whether the search found anything.
 */
public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_KEYWORD
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
