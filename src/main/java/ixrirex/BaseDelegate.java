package ixrirex;

/** Base type of motion delegates. */
public interface BaseDelegate {}
