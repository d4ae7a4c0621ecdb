/*
 * Maps the TCE view VIEW_HISTORICO_PESSOAL for reading. Each row records a servant's address,
 * phones, bank details and schooling for one reference year and month, together with the date of
 * the change. The servant is identified by plain matrícula and CPF strings, and the schooling type
 * is the only many-to-one join. The bank is stored as a plain three-character number. Most address
 * fields are required, while the complement, the phones and the bank data may be null.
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
 * Maps the TCE view VIEW_HISTORICO_PESSOAL. The servant is given by its matrícula and CPF, the
 * state by its UF sigla and the bank by its number.
 */
@Entity
@Table(name = "VIEW_HISTORICO_PESSOAL", schema = "TCE")
public class ViewHistoricoPessoal implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * GenerationType.AUTO leaves the key strategy to the provider; rows read from the view keep
	 * their own id.
	 */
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
	 * UF do endereço.
	 */
	@Column(nullable = false, length = 2)
	private String estado;

	/**
	 * Here nullable and length only shape the DDL that JPA can generate; they are not checked when
	 * rows are read from the view.
	 */
	@Column(nullable = false, length = 80)
	private String logradouro;

	/**
	 * Stored as text of up to 10 characters, so the street number is not limited to digits.
	 */
	@Column(nullable = false, length = 10)
	private String numeroLogradouro;

	/**
	 * Optional, like fone and celular below; a null value here means an address with no
	 * complement.
	 */
	@Column(length = 50)
	private String complemento;

	@Column(nullable = false, length = 50)
	private String bairro;

	/**
	 * Eight characters: the CEP's eight digits fit only when written without the hyphen.
	 */
	@Column(nullable = false, length = 8)
	private String cep;

	@Column(nullable = false, length = 50)
	private String municipio;

	@Column(length = 15)
	private String fone;

	@Column(length = 15)
	private String celular;

	/**
	 * A TIMESTAMP mapping, so the change date keeps its time of day and two changes made on the
	 * same day can still be ordered.
	 */
	@Column(nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataAlteracao;

	/**
	 * agencia, conta and numeroBanco are each nullable on their own, and the mapping does not
	 * require them to be filled or left empty together.
	 */
	@Column(length = 10)
	private String agencia;

	@Column(length = 15)
	private String conta;

	/**
	 * Número do banco; null quando o histórico não tem banco.
	 */
	@Column(length = 3)
	private String numeroBanco;

	/**
	 * Joined on ID_TIPOESCOLARIDADE, with an underscore, whereas the VIEW_CARGO mapping uses
	 * IDTIPOESCOLARIDADE; each name must match the column of its own view.
	 */
	@ManyToOne
	@JoinColumn(name = "ID_TIPOESCOLARIDADE", nullable = false)
	private ViewTipoEscolaridade tipoEscolaridade;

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

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}

	public String getNumeroLogradouro() {
		return numeroLogradouro;
	}

	public void setNumeroLogradouro(String numeroLogradouro) {
		this.numeroLogradouro = numeroLogradouro;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getMunicipio() {
		return municipio;
	}

	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}

	public String getFone() {
		return fone;
	}

	public void setFone(String fone) {
		this.fone = fone;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public Date getDataAlteracao() {
		return dataAlteracao;
	}

	public void setDataAlteracao(Date dataAlteracao) {
		this.dataAlteracao = dataAlteracao;
	}

	public String getAgencia() {
		return agencia;
	}

	public void setAgencia(String agencia) {
		this.agencia = agencia;
	}

	public String getConta() {
		return conta;
	}

	public void setConta(String conta) {
		this.conta = conta;
	}

	public String getNumeroBanco() {
		return numeroBanco;
	}

	public void setNumeroBanco(String numeroBanco) {
		this.numeroBanco = numeroBanco;
	}

	public ViewTipoEscolaridade getTipoEscolaridade() {
		return tipoEscolaridade;
	}

	public void setTipoEscolaridade(ViewTipoEscolaridade tipoEscolaridade) {
		this.tipoEscolaridade = tipoEscolaridade;
	}

}
