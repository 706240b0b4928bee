/*
 * Serializable Lombok value with six string fields filled by its constructor; Lombok also adds
 * setters, and equals, hashCode and toString cover all six.
 */
package br.com.quarerel.app.model;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode
@ToString
@Accessors(chain = false)
public class LoginNew implements Serializable{

	private static final long serialVersionUID = 1L;
	String  cdCpf;
	String cdCarteira;
	String  cdProduto;
	String  cdMovimento;
	String  anoRef;
	String mesRef;

	/**
	 * Arguments are stored in declared order without checks; anoRef and mesRef stay strings.
	 */
	public LoginNew(String cdCpf, String cdCarteira, String  cdProduto, String cdMovimento, String anoRef, String mesRef) {
		super();
		this.cdCpf = cdCpf;
		this.cdCarteira = cdCarteira;
		this.cdProduto = cdProduto;
		this.cdMovimento = cdMovimento;
		this.anoRef = anoRef;
		this.mesRef = mesRef;
	}

}
