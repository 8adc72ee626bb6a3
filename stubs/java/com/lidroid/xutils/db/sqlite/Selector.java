/* Stand-in for xUtils 2's Selector (not served by any registry): a query description (table, where, order, limit) for DbUtils. */
package com.lidroid.xutils.db.sqlite;

public class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;
    private String orderBy;
    private int limit = -1;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.where = whereBuilder;
        return this;
    }

    public Selector where(String column, String op, Object value) {
        this.where = WhereBuilder.b(column, op, value);
        return this;
    }

    /** Later calls add further sort keys. */
    public Selector orderBy(String column, boolean desc) {
        String term = WhereBuilder.quote(column) + (desc ? " DESC" : " ASC");
        orderBy = orderBy == null ? term : orderBy + ", " + term;
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhereBuilder() {
        return where;
    }

    /** The ORDER BY terms, or null. */
    public String getOrderBy() {
        return orderBy;
    }

    /** The row limit, or a negative number for none. */
    public int getLimit() {
        return limit;
    }
}
