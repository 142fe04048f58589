package ixrirex;

/** Base type of value providers. */
public interface BaseProvider {}
