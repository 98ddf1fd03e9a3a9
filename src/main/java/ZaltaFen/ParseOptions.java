package ZaltaFen;

class ParseOptions {
}
