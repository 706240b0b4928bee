/*
 * Audit fields shared by subclasses: creation, update and deletion times, written to JSON as
 * yyyy-MM-dd HH:mm:ss, plus two user ids.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.Data;

@Data
public class BaseModel {

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    Date created_at;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    Date updated_at;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    Date deleted_at;

    Integer user_altera;
    Integer user_cadastra;

}
