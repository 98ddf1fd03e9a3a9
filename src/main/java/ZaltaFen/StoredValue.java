package ZaltaFen;

class StoredValue {
}
