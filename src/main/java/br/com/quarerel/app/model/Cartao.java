/*
 * Plain model for one card: integer card and product codes, a matricula, the client's name and
 * CNPJ, two card-number strings and three Double amounts. Lombok generates the setters, equals,
 * hashCode and toString, and the getters are written out by hand.
 */
package br.com.quarerel.app.model;

import lombok.EqualsAndHashCode;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode @ToString @Setter
public class Cartao {
    private Integer cdCartao;
    private Integer cdProduto;
    private String cdMatricula;
    private String nomeCliente;
    private String cnpjCliente;
    private String numeroMascarado;
    private String panCifrado;
    private Double vlLimiteCredito;
    private Double vlSaldoCredito;
    private Double vlCalculado;

    public Cartao() {
    }

    /**
     * Cuts the first 16 characters into four groups of four joined by spaces, so
     * "1234567890123456" becomes "1234 5678 9012 3456". Any characters after the sixteenth are
     * dropped. A shorter string throws StringIndexOutOfBoundsException.
     */
    public String getNumeroMascaradoPersonalizado() {
        return numeroMascarado.substring(0,4)+" "+
                numeroMascarado.substring(4,8)+" "+
                numeroMascarado.substring(8,12)+" "+
                numeroMascarado.substring(12,16);
    }

    public Integer getCdCartao() {
        return cdCartao;
    }

    public Integer getCdProduto() {
        return cdProduto;
    }

    public String getCdMatricula() {
        return cdMatricula;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public String getCnpjCliente() {
        return cnpjCliente;
    }

    public String getNumeroMascarado() {
        return numeroMascarado;
    }

    public String getPanCifrado() {
        return panCifrado;
    }

    public Double getVlLimiteCredito() {
        return vlLimiteCredito;
    }

    public Double getVlSaldoCredito() {
        return vlSaldoCredito;
    }

    public Double getVlCalculado() {
        return vlCalculado;
    }
}
