/*
 * Callback that hands a raw, untyped ArrayList to its listener.
 */
package com.landelor.cyberfm.dataMng;

import java.util.ArrayList;

public interface WalletTypesCallback {
    void onWalletTypes(ArrayList list);
}
