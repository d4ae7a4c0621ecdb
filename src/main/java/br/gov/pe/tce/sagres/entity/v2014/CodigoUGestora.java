/*
 * Maps one row of TCE.CodUGestora: a code of up to six characters, its description and a liberada
 * flag, with bean-validation messages for the screens and a toString for lists. CodigoUGestoraAdm
 * points to it through id_CodUGestora.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * Código de Unidade Gestora registrado no banco de dados principal. CodigoUGestoraController only
 * finds codes whose liberada is false.
 */
@Entity
@Table(name = "CodUGestora", schema = "TCE")
public class CodigoUGestora extends EntityTCE {

	private static final long serialVersionUID = 1L;

	// Boxed: CodigoUGestoraController persists the entity while the id is still null.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_CodUGestora", nullable = false)
	private Integer idCodUGestora;

	/**
	 * The six-character limit matches the column length, so validation rejects a longer code
	 * before the insert is attempted.
	 */
	@NotEmpty(message = "O código da UG é um campo de preenchimento obrigatório.")
	@Length(max = 6, message = "O código da UG pode ter no máximo 6 caracteres.")
	@Column(name = "nu_CodUGestora", nullable = false, length = 6)
	private String codigoUG;

	@NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
	@Length(max = 80, message = "A descrição deve ter no máximo 80 caracteres.")
	@Column(name = "de_CodUGestora", nullable = false, length = 80)
	private String descricao;

	/**
	 * Primitive, so a new instance starts with false and is among the codes the controller finds
	 * until it is set to true; the column can never hold null.
	 */
	@Column(name = "st_Liberada", nullable = false)
	private boolean liberada;

	public Integer getIdCodUGestora() {
		return idCodUGestora;
	}

	public void setIdCodUGestora(Integer idCodUGestora) {
		this.idCodUGestora = idCodUGestora;
	}

	public String getCodigoUG() {
		return codigoUG;
	}

	public void setCodigoUG(String codigoUG) {
		this.codigoUG = codigoUG;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public boolean isLiberada() {
		return liberada;
	}

	public void setLiberada(boolean liberada) {
		this.liberada = liberada;
	}

	@Override
	public String toString() {
		// A code "201001" with description "Prefeitura" prints as "201001 - Prefeitura"; a null
		// field prints as the text "null".
		return getCodigoUG() + " - " + getDescricao();
	}
}
