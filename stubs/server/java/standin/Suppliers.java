/*
 * Stand-in server: the Suppliers module and a metal's direct and alternative suppliers, answered from stubs/data/suppliers.json.
 */
package standin;

final class Suppliers {
    private Suppliers() {
    }

    static void register() {
    }
}
