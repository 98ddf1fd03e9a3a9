package ZaltaFen;

class Item implements TableNode {
    private final String typeId;

    Item(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeId() {
        return typeId;
    }

    private String catalog;
    private String schema;
    private String name;

    /**
     * A table (or procedure) reference; its qualified name is the item itself.
     */
    static Item create(String catalog, String schema, String name) {
        // A table reference has no typeId.
        Item item = new Item(null);
        item.catalog = catalog;
        item.schema = schema;
        item.name = name;
        return item;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    /**
     * getTable and getTableName both give the bare name, without catalog or schema.
     */
    public String getTable() {
        return name;
    }

    public String getTableName() {
        return name;
    }

    /**
     * The item is its own identifier, qualified name, source and object name.
     */
    public Item getIdentifier() {
        return this;
    }

    public Item getQualifiedName() {
        return this;
    }

    public Item getSource() {
        return this;
    }

    public Item getObjectName() {
        return this;
    }

    /**
     * The database name is the catalog.
     */
    @Override
    public String getDatabaseName() {
        return catalog;
    }

    /**
     * The query a derived table reads from; a named table has none.
     */
    public Object getSubquery() {
        return null;
    }

    /**
     * Each item has its own ColumnSet. It is never null and is empty until columns are defined.
     */
    private final ColumnSet columnSet = new ColumnSet();

    /** The columns of the table, when it is being defined. */
    public ColumnSet getColumnSet() {
        return columnSet;
    }
}
