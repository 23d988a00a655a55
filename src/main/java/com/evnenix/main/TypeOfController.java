/*
 * Declares fourteen plain constants with no fields or methods of their own.
 */
package com.evnenix.main;

public enum TypeOfController {
	CrossRefPLUS, CrossRef, Mechanical, MechanicalPLUS, PhysicalPLUS, PhysicalPLUSThermal, ManufacturingPLUS, StressStrainPLUS, StressStrain, FatiguePLUS, CreepPLUS, Formability, CompositionPLUS, Physical
}
