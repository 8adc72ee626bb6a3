/* Stand-in for xUtils 2's WhereBuilder (not served by any registry): builds a WHERE clause with ? bindings for DbUtils. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhereBuilder {
    private static final List<String> OPS = Arrays.asList("=", "==", "!=", "<>", "<", "<=", ">", ">=");

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    /** Adds "column op ?"; "==" means "=". A null value gives IS NULL / IS NOT NULL, or "op NULL" (never true). */
    public WhereBuilder and(String column, String op, Object value) {
        String o = op == null ? "" : op.trim();
        if (!OPS.contains(o)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        if ("==".equals(o)) {
            o = "=";
        }
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append(quote(column));
        if (value == null && "=".equals(o)) {
            sql.append(" IS NULL");
        } else if (value == null && ("!=".equals(o) || "<>".equals(o))) {
            sql.append(" IS NOT NULL");
        } else if (value == null) {
            sql.append(' ').append(o).append(" NULL");
        } else {
            sql.append(' ').append(o).append(" ?");
            args.add(value);
        }
        return this;
    }

    /** The clause without the WHERE keyword; empty when nothing was added. */
    public String toSql() {
        return sql.toString();
    }

    /** The values for the ? placeholders, in order. */
    public List<Object> getArgs() {
        return args;
    }

    /** Quotes an SQL identifier (backticks: SQLite would take an unknown "name" for a string). */
    public static String quote(String name) {
        return "`" + name.replace("`", "``") + "`";
    }
}
