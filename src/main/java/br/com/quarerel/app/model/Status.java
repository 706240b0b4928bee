/*
 * Two-state active/inactive flag, with INATIVO at ordinal 0.
 */
package br.com.quarerel.app.model;

public enum Status {
	INATIVO,
	ATIVO
}
