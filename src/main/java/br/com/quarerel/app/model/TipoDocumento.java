package br.com.quarerel.app.model;

/**
 * Tipos de Documento
 * CNPJ, CPF
 */
public enum TipoDocumento {
	/**
	 * Order fixes ordinal(): CNPJ is 0 and CPF is 1.
	 */
	CNPJ, CPF ;	 
}
