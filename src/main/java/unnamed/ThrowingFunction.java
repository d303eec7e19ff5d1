/*
 * Function from T to R whose apply may throw any checked exception.
 */
package unnamed;

public interface ThrowingFunction<T, R>
{
    R apply(T t) throws Exception;
}
