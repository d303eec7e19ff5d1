/*
 * Callback that hands a single double result to its listener.
 */
package com.landelor.cyberfm.dataMng;

public interface DoubleCallback {
    void onResult(double value);
}
