/*
 * Maps the TCE view VIEW_DEPENDENTE for reading. Each row describes one dependent for a reference
 * year and month. It points back to the servant through plain matrícula and CPF strings rather
 * than a join, while the management unit and the kinship type are many-to-one joins. Among the
 * plain columns only cpfDependente may be null, and the two date columns keep a time of day.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Maps the TCE view VIEW_DEPENDENTE. The servant is given by its matrícula and CPF.
 */
@Entity
@Table(name = "VIEW_DEPENDENTE", schema = "TCE")
public class ViewDependente implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(nullable = false)
	private int id;

	@Column(nullable = false)
	private short anoReferencia;

	@Column(nullable = false)
	private short mesReferencia;

	/**
	 * Matrícula do servidor.
	 */
	@Column(nullable = false, length = 15)
	private String matricula;

	/**
	 * CPF do servidor.
	 */
	@Column(nullable = false, length = 11)
	private String cpf;

	/**
	 * This column has no nullable=false, so a dependent may have no CPF and the field is then
	 * null.
	 */
	@Column(length = 11)
	private String cpfDependente;

	@Column(nullable = false, length = 80)
	private String nome;

	/**
	 * TemporalType.TIMESTAMP keeps the time part of the stored value, unlike a DATE mapping, which
	 * holds only the day.
	 */
	@Column(nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataNascimento;

	/**
	 * Also a TIMESTAMP, so comparisons on dataInclusao take the hours and minutes into account,
	 * not just the day.
	 */
	@Column(nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataInclusao;

	/**
	 * Eager by JPA default for a many-to-one join: reading a dependent also fetches the unit row
	 * joined on IDUNIDADEGESTORA.
	 */
	@ManyToOne
	@JoinColumn(name = "IDUNIDADEGESTORA", nullable = false)
	private ViewUnidadeGestora unidadeGestora;

	/**
	 * Joined on IDRELACAOPARENTESCO, which is declared NOT NULL, so every row carries a kinship
	 * type.
	 */
	@ManyToOne
	@JoinColumn(name = "IDRELACAOPARENTESCO", nullable = false)
	private ViewTipoRelacaoParentesco relacaoParentesco;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public short getAnoReferencia() {
		return anoReferencia;
	}

	public void setAnoReferencia(short anoReferencia) {
		this.anoReferencia = anoReferencia;
	}

	public short getMesReferencia() {
		return mesReferencia;
	}

	public void setMesReferencia(short mesReferencia) {
		this.mesReferencia = mesReferencia;
	}

	public String getMatricula() {
		return matricula;
	}

	public void setMatricula(String matricula) {
		this.matricula = matricula;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getCpfDependente() {
		return cpfDependente;
	}

	public void setCpfDependente(String cpfDependente) {
		this.cpfDependente = cpfDependente;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Date getDataNascimento() {
		return dataNascimento;
	}

	public void setDataNascimento(Date dataNascimento) {
		this.dataNascimento = dataNascimento;
	}

	public Date getDataInclusao() {
		return dataInclusao;
	}

	public void setDataInclusao(Date dataInclusao) {
		this.dataInclusao = dataInclusao;
	}

	public ViewUnidadeGestora getUnidadeGestora() {
		return unidadeGestora;
	}

	public void setUnidadeGestora(ViewUnidadeGestora unidadeGestora) {
		this.unidadeGestora = unidadeGestora;
	}

	public ViewTipoRelacaoParentesco getRelacaoParentesco() {
		return relacaoParentesco;
	}

	public void setRelacaoParentesco(ViewTipoRelacaoParentesco relacaoParentesco) {
		this.relacaoParentesco = relacaoParentesco;
	}

}
