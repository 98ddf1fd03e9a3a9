package ZaltaFen;

class Item {
    private final String typeId;

    Item(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeId() {
        return typeId;
    }
}
