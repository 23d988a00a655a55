/*
 * Stand-in server: the PolyPLUS module's searches for non-metals, answered from stubs/data/plus.json.
 */
package standin;

final class PolyPlus {
    private PolyPlus() {
    }

    static void register() {
    }
}
