/*
 * Bare constants naming resource kinds; the enum has no fields or behaviour of its own.
 */
package net.lorrevia.createliberate.stratagem;

public enum StratagemResourceRequirement {
    ITEM,
    PERMISSION_CARD,
    COMMAND_ICON,
    ITEM_MODEL,
    RECIPE,
    ITEM_TRANSLATION,
    STRATAGEM_TRANSLATION,
    CURIOS_TAG,
    CREATIVE_TAB,
    ENTITY,
    RENDERER
}
