/*
 * Mutable Lombok data holder for one dated entry with a description and a decimal amount.
 */
package br.com.quarerel.app.model;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

@Accessors(chain = false)
@Data
@Deprecated
public class LancamentoItem {
    private Date data;
    private String descricao;
    private BigDecimal valor;
}
