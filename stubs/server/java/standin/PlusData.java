/*
 * Stand-in server: a non-metal's data screens, answered from stubs/data/plus.json.
 */
package standin;

final class PlusData {
    private PlusData() {
    }

    static void register() {
    }
}
