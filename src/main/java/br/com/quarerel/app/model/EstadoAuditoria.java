/*
 * Carries an audit record with an id and a codigo; the one-argument constructor sets codigo alone
 * and leaves id null.
 */
package br.com.quarerel.app.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class EstadoAuditoria extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long codigo;

    public EstadoAuditoria() {
    }

    public EstadoAuditoria(Long codigo) {
        this.codigo = codigo;
    }

}
