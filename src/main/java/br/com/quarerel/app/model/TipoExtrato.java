/*
 * Statement kinds, paid in full or in instalments, marked deprecated.
 */
package br.com.quarerel.app.model;

@Deprecated
public enum TipoExtrato {
	AVISTA, PARCELADO;
}
