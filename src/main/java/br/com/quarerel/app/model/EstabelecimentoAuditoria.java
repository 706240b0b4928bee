/*
 * Lombok generates the getters, setters, equals and hashCode (without BaseModel's fields) for this
 * audited establishment code; id stays null until the DAO inserts it.
 */
package br.com.quarerel.app.model;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@EqualsAndHashCode(callSuper=false)
@Data
public class EstabelecimentoAuditoria extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;
    
    private Long id;
    
    private Long codigo;

    public EstabelecimentoAuditoria(Long codigo) {
        this.codigo = codigo;
    }
}
