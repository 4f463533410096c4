/**
 * A parameterless command; each implementation does all of its work in run.
 */
public interface Action {
   void run();
}
