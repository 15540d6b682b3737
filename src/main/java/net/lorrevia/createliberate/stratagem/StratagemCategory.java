/*
 * Stratagem groupings as bare constants with no fields or methods.
 */
package net.lorrevia.createliberate.stratagem;

public enum StratagemCategory { ORBITAL, EAGLE, MISSION, DEFENSIVE, EQUIPMENT, SUPPORT_WEAPON }
