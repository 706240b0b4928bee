/*
 * Serializable holder of a CPF and a validator derived from a password.
 */
package br.com.quarerel.app.model;

import br.com.quarerel.app.util.GenerateHashUtil;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode
@ToString
@Accessors(chain = false)
public class Login implements Serializable{

	private static final long serialVersionUID = 1L;


	String cpf;
	String validador;

	public Login(String cpf,String senha ) {
		// The validator is the MD5 hash of the password followed by its SHA-1 hash, so the
		// password itself is never kept.
		String val = GenerateHashUtil.getHash(senha, "MD5")+GenerateHashUtil.getHash(senha,"SHA-1");
		this.cpf = cpf;
		this.validador = val;
	}






}
