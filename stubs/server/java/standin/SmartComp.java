/*
 * Stand-in server: the SmartComp module's composition searches and PMI basket, answered from stubs/data/materials.json.
 */
package standin;

final class SmartComp {
    private SmartComp() {
    }

    static void register() {
    }
}
