/*
 * Lists banks as constants that pair a numeric code with a display label, with SELECIONE as a
 * placeholder at code 0. getListEnumBanco fixes the display order, and getPosition maps a code
 * back to an index in that order, so both depend on the same list.
 */
package br.com.quarerel.app.model;

import java.util.ArrayList;
import java.util.List;

public enum EnumBanco {
	
	SELECIONE(0, "-- Selecione um banco --"), BANCO_DO_BRASIL(1, "BANCO DO BRASIL S.A"),
	BANCO_DA_AMAZONIA(3, "BANCO DA AMAZONIA S.A"), BANCO_SANTANDER(33, "BANCO SANTANDER BRASIL S.A"), 
	BANCO_INTER(77, "BANCO INTER S.A"), CAIXA_ECONOMICA_FEDERAL(104, "CAIXA ECONÔMICA FEDERAL"), 
	BANCO_ORIGINAL (212, "BANCO ORIGINAL S.A"), BRADESCO(237, "BRADESCO S.A"), NU_PAGAMENTOS(260, "NU PAGAMENTOS S.A"), 
	ITAU_UNIBANCO(341, "ITAÚ UNIBANCO S.A"), NEON_PAGAMENTOS(655, "NEON PAGAMENTOS S.A"), BANCOOB(756, "BANCOOB");
	
	private Integer codigo;
	private String descricao;
	private List<EnumBanco> listEnumBanco;
	
	EnumBanco(Integer codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}
	
	public final Integer getCodigo() {
		return this.codigo;
	}
	
	public final String getDescricao() {
		return this.descricao;
	}
	
	/**
	 * Builds a new list on each call, in display order, with SELECIONE at index 0.
	 */
	public static List<EnumBanco> getListEnumBanco() {
		List<EnumBanco> listEnumBanco = new ArrayList<EnumBanco>();
		listEnumBanco.add(SELECIONE);
		listEnumBanco.add(BANCO_DO_BRASIL);
		listEnumBanco.add(BANCO_DA_AMAZONIA);
		listEnumBanco.add(BANCO_SANTANDER);
		listEnumBanco.add(BANCO_INTER);
		listEnumBanco.add(CAIXA_ECONOMICA_FEDERAL);	
		listEnumBanco.add(BANCO_ORIGINAL);
		listEnumBanco.add(BRADESCO);
		listEnumBanco.add(NU_PAGAMENTOS);
		listEnumBanco.add(ITAU_UNIBANCO);
		listEnumBanco.add(NEON_PAGAMENTOS);
		listEnumBanco.add(BANCOOB);
		return listEnumBanco;
	}
	
	/**
	 * Scans the list for a matching code and returns its index, so 237 gives 7; an unlisted or
	 * null code leaves 0, the same index as SELECIONE.
	 */
	public static Integer getPosition(Integer codigo) {
		Integer posicao = 0;
		for (int i = 0; i < getListEnumBanco().size(); i++) {
			if (getListEnumBanco().get(i).getCodigo().equals(codigo)) {
				posicao = i;
				break;
			}
		}
		return posicao;
	}
}
