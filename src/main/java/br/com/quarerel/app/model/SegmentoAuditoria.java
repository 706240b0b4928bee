/*
 * Serializable Lombok model holding an id and codigo; the one-argument constructor sets only
 * codigo, leaving id null.
 */
package br.com.quarerel.app.model;

import java.io.Serializable;

@lombok.Data

public class SegmentoAuditoria extends BaseModel implements Serializable{

	private static final long serialVersionUID = 1L;
	private Long id;
	private Long codigo;

	public SegmentoAuditoria() {
		
	}

	public SegmentoAuditoria(Long codigo) {
		this.codigo = codigo;
	}

}
