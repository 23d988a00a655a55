/*
 * Stand-in server: a metal's extended-range data (stress-strain, formability, fatigue, fracture mechanics, creep), answered from stubs/data/extended.json.
 */
package standin;

final class MetalExtended {
    private MetalExtended() {
    }

    static void register() {
    }
}
