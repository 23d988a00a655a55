/*
 * Stand-in server: the Extended Range module's property searches.
 */
package standin;

final class ExtendedRange {
    private ExtendedRange() {
    }

    static void register() {
    }
}
