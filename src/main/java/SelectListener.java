/**
 * Callback that receives an argument object and an integer action from a selection.
 */
public interface SelectListener
{

    void handle(Object o, int i);
}
