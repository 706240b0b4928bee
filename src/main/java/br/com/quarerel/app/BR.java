/*
 * Holds the data-binding id constant _all, whose value is 0.
 */
package br.com.quarerel.app;

public class BR {
    public static final int _all = 0;
}
