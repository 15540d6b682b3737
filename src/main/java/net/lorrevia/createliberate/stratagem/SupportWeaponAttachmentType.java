/*
 * Attachment kinds; only SCOPE is reported by scopeAttachmentId.
 */
package net.lorrevia.createliberate.stratagem;

public enum SupportWeaponAttachmentType {
    SCOPE,
    EXTENDED_MAG
}
