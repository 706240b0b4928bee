/*
 * Contact kinds: other, residential or mobile.
 */
package br.com.quarerel.app.model;

public enum TipoContato {
	OUTRO, RESIDENCIAL, CELULAR;
}
