// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a query on one entity
// table; where() conditions are joined with AND and their values bound as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {

    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** op is one of =, !=, <>, <, <=, >, >=, LIKE; a null value with = / != tests IS [NOT] NULL. */
    public Selector where(String columnName, String op, Object value) {
        String o = op.trim().toUpperCase();
        if (!o.matches("=|!=|<>|<|<=|>|>=|LIKE")) {
            throw new IllegalArgumentException("unsupported operator " + op);
        }
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('"').append(columnName.replace("\"", "")).append('"');
        if (value == null) {
            where.append("=".equals(o) ? " IS NULL" : " IS NOT NULL");
        } else {
            where.append(' ').append(o).append(" ?");
            args.add(value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE clause without the keyword, or null for all rows. */
    public String getWhereClause() {
        return where.length() == 0 ? null : where.toString();
    }

    public String[] getWhereArgs() {
        return args.toArray(new String[args.size()]);
    }
}
