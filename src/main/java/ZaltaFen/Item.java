package ZaltaFen;

class Item {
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

    /** A table reference by catalog, schema and name. */
    static Item create(String catalog, String schema, String name) {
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
}
