/*
 * Serializable model holding an id and a codigo. The one-argument constructor sets only codigo and
 * leaves id null. Lombok adds the no-argument constructor, setters, equals, hashCode and toString.
 */
package br.com.quarerel.app.model;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@EqualsAndHashCode
@ToString
@Setter
public class CidadeAuditoria extends BaseModel
        implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long codigo;

    public CidadeAuditoria(Long codigo) {
        this.codigo = codigo;
    }

    public Long getCodigo() {
        return codigo;
    }

    public Long getId() {
        return id;
    }
}
