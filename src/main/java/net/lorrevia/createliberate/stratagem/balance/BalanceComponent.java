/*
 * Categories that every balance field and list field is assigned to.
 */
package net.lorrevia.createliberate.stratagem.balance;

public enum BalanceComponent { COMMON, DAMAGE, RANGE, ATTACK, PROJECTILE, EFFECT }
