/*
 * Callback handed the ApiResponse that wraps a result of type T.
 */
package unnamed;

import com.landelor.cyberfm.ypylibs.model.ApiResponse;

public interface ResponseCallback<T> {
    void onResult(ApiResponse<T> response);
}
