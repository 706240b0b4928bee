/*
 * Lists account types as code and label pairs, with SELECIONE as a placeholder at code 0, and maps
 * a code to its index in the display list.
 */
package br.com.quarerel.app.model;

import java.util.ArrayList;
import java.util.List;

public enum EnumTipoConta {
	
	SELECIONE(0, "-- Selecione um tipo de conta --"), CONTA_CORRENTE(1, "CONTA CORRENTE INDIVIDUAL"), 
	CONTA_POUPANCA(2, "CONTA POUPANÇA INDIVIDUAL");
	
	private Integer codigo;
	private String descricao;
	
	EnumTipoConta(Integer codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}
	
	public final Integer getCodigo() {
		return this.codigo;
	}
	
	public final String getDescricao() {
		return this.descricao;
	}
	
	public static List<EnumTipoConta> getListTipoConta() {
		List<EnumTipoConta> listTipoConta = new ArrayList<EnumTipoConta>();
		listTipoConta.add(SELECIONE);
		listTipoConta.add(CONTA_CORRENTE);
		listTipoConta.add(CONTA_POUPANCA);
		return listTipoConta;
	}
	
	/**
	 * Returns the index of the entry whose code matches, so 2 gives 2 for CONTA_POUPANCA; no
	 * match, including null, returns 0, which is the SELECIONE index.
	 */
	public static int getPosition(Integer codigo) {
		int posicao = 0;
		for (int i = 0; i < getListTipoConta().size(); i++) {
			if (getListTipoConta().get(i).getCodigo() == codigo) {
				posicao = i;
				break;
			}
		}
		return posicao;
	}
}
