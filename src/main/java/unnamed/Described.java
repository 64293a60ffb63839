/*
 * Declares a contract requiring implementers to supply their own toString.
 */
package unnamed;

interface Described
{
    @Override
    String toString();
}
