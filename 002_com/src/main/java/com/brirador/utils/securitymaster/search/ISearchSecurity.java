package com.brirador.utils.securitymaster.search;

import java.util.List;

/**
 * Searches the security master for the security search field: which columns can be shown and
 * searched, and the rows matching what the user typed.
 */
public interface ISearchSecurity {

    public String[] getDisplayColumns();

    public String[] getSearchColumns();

    /**
     * The displayColumns of the securities where a searchColumn is like the pattern (SQL
     * wildcards, e.g. "IB%"), those of the security types listed earlier in securityTypeOrder
     * first; at most fetchSize rows.
     */
    public List<String[]> search(String pattern, String[] searchColumns, String[] displayColumns,
            boolean caseSensitive, int[] securityTypeOrder, int fetchSize) throws Exception;
}
