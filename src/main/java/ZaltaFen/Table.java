package ZaltaFen;

class Table {
}
