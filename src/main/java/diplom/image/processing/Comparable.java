/*
 * Package-local ordering contract with equality, less-than and greater-than tests.
 */
package diplom.image.processing;

public interface Comparable

{

    boolean equals(Object obj);

    boolean isLess(Object obj);

    boolean isGreater(Object obj);

    int hashCode();

}
