/*
 * Maps one row of TCE.VIEW_LOTACAO to a JPA entity that holds a lotação code, its nomenclature and
 * the number of the related administrative unidade gestora, tagged with a reference year and
 * month. It has no relations and no logic beyond reading and writing fields.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="VIEW_LOTACAO", schema="TCE")
public class ViewLotacao implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The id comes from the provider's AUTO strategy and, being a primitive long, reads 0 rather
	 * than null until the entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private long id;
	
	private short anoReferencia;
	private short mesReferencia;
	
	/**
	 * Código da Lotacao.
	 */
	@Column(length=15)
	private String codigo;
	
	/**
	 * Nomenclatura.
	 */
	@Column(length=50)
	private String nomeclatura;
	
	/**
	 * número da unidade gestora administrativa relacionada.
	 */
	@Column(length=6)
	private String numeroUGAdm;

	public short getAnoReferencia() {
		return anoReferencia;
	}

	public void setAnoReferencia(short anoReferencia) {
		this.anoReferencia = anoReferencia;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public short getMesReferencia() {
		return mesReferencia;
	}

	public void setMesReferencia(short mesReferencia) {
		this.mesReferencia = mesReferencia;
	}

	public String getNomeclatura() {
		return nomeclatura;
	}

	public void setNomeclatura(String nomeclatura) {
		this.nomeclatura = nomeclatura;
	}

	public String getNumeroUGAdm() {
		return numeroUGAdm;
	}

	public void setNumeroUGAdm(String numeroUGAdm) {
		this.numeroUGAdm = numeroUGAdm;
	}
	
	
	
	
}
