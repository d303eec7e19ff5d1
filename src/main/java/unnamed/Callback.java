/*
 * A one-method callback that takes nothing and returns nothing.
 */
package unnamed;

public interface Callback {
    void run();
}
