/*
 * Maps TCE.VIEW_UGestora to an entity describing a unidade gestora for one reference year and
 * month: its six-character number and the year and month it started in SAGRES. Hibernate Validator
 * range-checks the start fields. ViewHistoricoFuncional points to this entity through its
 * IDUNIDADEGESTORA join column.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Range;

/**
 * View da Classe de Controle para o Unidade Gestora (Compatível com o schema 2014).
 */
@Entity
@Table(name = "VIEW_UGestora", schema = "TCE")
public class ViewUnidadeGestora implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * idUnidadeGestora is filled by the identity column on insert and stays null on a new
	 * instance.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_UGestora", nullable = false)
	private Integer idUnidadeGestora;

	/**
	 * Ano da referência das informações.
	 */
	@Column(name = "dt_AnoReferencia", nullable = false)
	private Short anoReferencia;

	/**
	 * Mês da referência das informações.
	 */
	@Column(name = "dt_MesReferencia", nullable = false)
	private Short mesReferencia;

	/**
	 * Número de identificação da Unidade Gestora.
	 */
	@Column(name = "nu_UGestora", length = 6)
	private String codigoUG;
	
    /**
     * Ano inicial de registro no Sistema SAGRES.
     */
	@Range(min = 2000, max = 2020, message = "O ano inicial informado é inválido.")
    @Column(name="dt_AnoInicial")
    private Short anoInicial;
    
    /**
     * Mês inicial de registro no Sistema SAGRES.
     */
	@Range(min = 1, max = 12, message = "O mês inicial informado é inválido.")
    @Column(name="dt_MesInicial")
    private Short mesInicial;

	public void setIdUnidadeGestora(Integer idUnidadeGestora) {
		this.idUnidadeGestora = idUnidadeGestora;
	}

	public void setAnoReferencia(Short anoReferencia) {
		this.anoReferencia = anoReferencia;
	}

	public void setMesReferencia(Short mesReferencia) {
		this.mesReferencia = mesReferencia;
	}

	public Integer getIdUnidadeGestora() {
		return idUnidadeGestora;
	}

	/**
	 * anoReferencia and mesReferencia are boxed, but their columns are declared non-null, so both
	 * must be set before a row is written.
	 */
	public Short getAnoReferencia() {
		return anoReferencia;
	}

	public Short getMesReferencia() {
		return mesReferencia;
	}

	public String getCodigoUG() {
		return codigoUG;
	}
	/**
	 * codigoUG is limited to six characters and has no null rule; nothing here checks its format.
	 */
	public void setCodigoUG(String newValue) {
		this.codigoUG = newValue;
	}

	public Short getAnoInicial() {
		return anoInicial;
	}

	public Short getMesInicial() {
		return mesInicial;
	}

	public void setAnoInicial(Short anoInicial) {
		this.anoInicial = anoInicial;
	}

	public void setMesInicial(Short mesInicial) {
		this.mesInicial = mesInicial;
	}

}
