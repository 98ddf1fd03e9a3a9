package ZaltaFen;

public class Target {
}
