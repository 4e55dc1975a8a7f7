/*
 * Implements ISearchSecurity by passing each call to SecurityMaster's single instance: display and
 * search columns are both the security fields it lists, and a search is forwarded with its
 * arguments unchanged. The class keeps no state except its own lazily created instance.
 */
package com.brirador.utils.securitymaster.search;

import com.brirador.utils.SecurityMaster;

import java.util.List;

/**
 * Searches the smf table of SecurityMaster. Every column of the table can be shown and searched.
 */
public class SearchSecurity implements ISearchSecurity {

    private static SearchSecurity instance;

    private SearchSecurity() {
    }

    /**
     * Synchronized so that threads asking at the same moment all get the same instance.
     */
    public static synchronized SearchSecurity getInstance() {
        if (instance == null) {
            instance = new SearchSecurity();
        }
        return instance;
    }

    public String[] getDisplayColumns() {
        List<String> fields = SecurityMaster.getInstance().getSecurityFields();
        return fields.toArray(new String[fields.size()]);
    }

    public String[] getSearchColumns() {
        return getDisplayColumns();
    }

    public List<String[]> search(String pattern, String[] searchColumns, String[] displayColumns,
            boolean caseSensitive, int[] securityTypeOrder, int fetchSize) throws Exception {
        return SecurityMaster.getInstance().search(pattern, searchColumns, displayColumns, caseSensitive,
                securityTypeOrder, fetchSize);
    }
}
