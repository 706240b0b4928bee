/*
 * Holds two fixed sets of product, rule, table and origin codes, each keyed by an id equal to the
 * constant's name; Lombok generates the getters.
 */
package br.com.quarerel.app.model;

import lombok.Getter;

public enum EnumFuncao {
	
	GOV_AMAZONAS("GOV_AMAZONAS", "000023", "000001", "000075", "000001", "000001", "000014", "000023", "230000"),
	PREF_MANAUS("PREF_MANAUS", "000023", "000001", "000037", "000001", "000001", "000014", "000024", "024000");
	
	@Getter private String codigoProduto;
	@Getter private String codigoRegra;
	@Getter private String codigoTabela;
	@Getter private String id;
	@Getter private String origem1;
	@Getter private String origem2;
	@Getter private String origem3;
	@Getter private String origem4;
	@Getter private String origem5;
	
	/**
	 * The arguments come in a different order from the fields: the third sets codigoTabela and the
	 * fourth sets codigoRegra, so GOV_AMAZONAS gets table 000001 and rule 000075.
	 */
	EnumFuncao (String id, String codigoProduto, String codigoTabela, String codigoRegra, String origem1, String origem2, String origem3, String origem4, String origem5) {
		this.id = id;
		this.codigoProduto = codigoProduto;
		this.codigoTabela = codigoTabela;
		this.codigoRegra = codigoRegra;
		this.origem1 = origem1;
		this.origem2 = origem2;
		this.origem3 = origem3;
		this.origem4 = origem4;
		this.origem5 = origem5;
	}
}
