/*
 * Jackson-bound holder of a Buttons list and a check string; unknown JSON properties are skipped.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@Accessors(chain = false)
public class Pad {

	@Getter @Setter
	private List<Buttons> buttons;

	@Getter @Setter
	private String check;

}
