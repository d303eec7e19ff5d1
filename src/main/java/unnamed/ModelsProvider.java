/*
 * Single-method source that returns a value of type T on request.
 */
package unnamed;

public interface ModelsProvider<T>
{
    T getModels();
}
