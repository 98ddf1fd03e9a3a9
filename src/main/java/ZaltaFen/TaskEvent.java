package ZaltaFen;

public class TaskEvent {
}
