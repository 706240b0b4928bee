/*
 * Holds an app version record read from JSON, with an id, a notification date and an integer code;
 * Lombok generates the accessors, equality and toString.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class VersaoApp implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private Long id;

    @JsonProperty("dataNotificacao")
    private Date dataNotificacao;

    @JsonProperty("codigo")
    private int codigo;
}
