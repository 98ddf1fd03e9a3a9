package ZaltaFen;

class Schema {
}
