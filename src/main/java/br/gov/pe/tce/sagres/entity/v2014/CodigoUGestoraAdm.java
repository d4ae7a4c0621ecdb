/*
 * Maps one row of TCE.CodUGestoraAdm, an administrative UG code tied to exactly one CodigoUGestora
 * through a required many-to-one on id_CodUGestora. Bean validation checks the description, the
 * six-character number, the status and the parent before JPA writes the row, and toString gives
 * the label used in lists.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * Código de UG administrativa registrado no banco de dados principal para uma CodigoUGestora.
 * Principal copies these rows into UnidadeGestoraAdm of the UG database.
 */
@Entity
@Table(name = "CodUGestoraAdm", schema = "TCE")
public class CodigoUGestoraAdm extends EntityTCE {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so it stays null until the IDENTITY column assigns a value on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_CodUGestoraAdm", nullable = false)
	private Integer idCodUGestoraAdm;

	@NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
	@Length(max = 80, message = "A descrição deve ter no máximo 80 caracteres.")
	@Column(name = "de_CodUGestoraAdm", nullable = false, length = 80)
	private String descricao;

	@NotEmpty(message = "O código da Unidade Gestora é um campo de preenchimento obrigatório.")
	@Length(max = 6, message = "O código da Unidade Gestora deve ter no máximo 6 caracteres.")
	@Column(name = "nu_CodUGestoraAdm", nullable = false, length = 6)
	private String numeroUGAdm;

	@NotNull(message = "O estado da Unidade Gestora é de preenchimento obrigatório.")
	@Column(name = "st_CodUGestoraAdm", nullable = false)
	private Boolean status;

	@NotNull(message = "A Unidade Gestora responsável é de preenchimento obrigatório.")
	@ManyToOne(optional = false, fetch = FetchType.EAGER)
	@JoinColumn(name = "id_CodUGestora", referencedColumnName = "id_CodUGestora", nullable = false)
	@ForeignKey(name = "FK_CODUGM_COD_UN_GESTORA")
	private CodigoUGestora codigoUnidadeGestora;

	public Integer getIdCodUGestoraAdm() {
		return idCodUGestoraAdm;
	}

	public void setIdCodUGestoraAdm(Integer idCodUGestoraAdm) {
		this.idCodUGestoraAdm = idCodUGestoraAdm;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getNumeroUGAdm() {
		return numeroUGAdm;
	}

	public void setNumeroUGAdm(String numeroUGAdm) {
		this.numeroUGAdm = numeroUGAdm;
	}

	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	public CodigoUGestora getCodigoUnidadeGestora() {
		return codigoUnidadeGestora;
	}

	public void setCodigoUnidadeGestora(CodigoUGestora codigoUnidadeGestora) {
		this.codigoUnidadeGestora = codigoUnidadeGestora;
	}

	@Override
	public String toString() {
		// Uses only this row's own number and description, so it never touches the parent
		// association.
		return getNumeroUGAdm() + " - " + getDescricao();
	}
}
