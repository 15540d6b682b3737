package net.lorrevia.createliberate.entity;

/** Marker interface for stratagem blast handling. */
public interface StratagemBlastAware {
}
