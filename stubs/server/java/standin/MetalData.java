/*
 * Stand-in server: a metal's data screens (cross-reference, SmartCross, composition, mechanical, physical, heat treatment, metallography, machinability), answered from stubs/data/properties.json.
 */
package standin;

final class MetalData {
    private MetalData() {
    }

    static void register() {
    }
}
