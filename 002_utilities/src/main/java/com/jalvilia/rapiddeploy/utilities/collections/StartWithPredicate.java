/*
 * Commons Collections predicate that matches objects whose string form starts with a fixed prefix,
 * ignoring case.
 */
package com.jalvilia.rapiddeploy.utilities.collections;

import org.apache.commons.collections.Predicate;

public class StartWithPredicate implements Predicate {
    private final String query;

    public StartWithPredicate(final String query) {
        this.query = query;
    }

    @Override
    public boolean evaluate(Object object) {
        // Null objects never match; for example, prefix "ab" matches "ABC".
        return (object != null && object.toString().toLowerCase().startsWith(query.toLowerCase()));
    }
}
