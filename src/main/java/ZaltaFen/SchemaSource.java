package ZaltaFen;

class SchemaSource {
}
