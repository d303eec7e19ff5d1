/*
 * A one-method callback with no arguments, called as onContinue.
 */
package unnamed;

public interface ContinuousCallback {
    void onContinue();
}
