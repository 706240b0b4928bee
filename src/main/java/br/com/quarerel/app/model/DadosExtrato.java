/*
 * Holder for a card code, token, year and month; the all-arguments constructor takes them in field
 * order.
 */
package br.com.quarerel.app.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class DadosExtrato {
    
    private Integer cdCartao;
    private String token;
    private Integer ano;
    private String mes;
}
