/*
 * Adds an id and a codigo to BaseModel's timestamp and user fields; the one-argument constructor
 * sets only codigo.
 */
package br.com.quarerel.app.model;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
public class BairroAuditoria extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long codigo;

    public BairroAuditoria(Long codigo) {
        this.codigo = codigo;
    }

}
