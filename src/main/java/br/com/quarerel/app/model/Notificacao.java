/*
 * Notification holder with an id, title and content.
 */
package br.com.quarerel.app.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = false)
public class Notificacao {

	/**
	 * Left out of equals and hashCode, so two notifications with the same title and content
	 * compare equal whatever their ids.
	 */
	@EqualsAndHashCode.Exclude
	private Long idNotificacao;

	private String title;
	private String content;

	public Notificacao() {
		super();
	}

	public Notificacao(Long idNotificacao,String title ,String content) {
		super();
		this.idNotificacao = idNotificacao;
		this.title = title;
		this.content = content;
	}

}
