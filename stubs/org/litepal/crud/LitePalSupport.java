package org.litepal.crud;

/**
 * Stand-in for LitePal's model base (the library is not served).
 */
public class LitePalSupport {
}
