/*
 * Maps the TCE view VIEW_SERVIDOR_PENSIONISTA for reading, with one row per servant or pensioner
 * for each reference year and month. A row holds identity documents, birth data, parents, the
 * origin servant of a pension and a professional council registration. The functional situation
 * and the management unit are many-to-one joins that JPA loads eagerly by default; every other
 * value is a plain column named after its field. Identity, name, birth date, sex and the reference
 * period are required, while the parents, origin servant, council and voter title fields may be
 * null.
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
 * Maps the TCE view VIEW_SERVIDOR_PENSIONISTA. The states are given by their UF sigla.
 */
@Entity
@Table(name = "VIEW_SERVIDOR_PENSIONISTA", schema = "TCE")
public class ViewServidor implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * With GenerationType.AUTO the provider picks the key strategy; rows come from the view with
	 * their own id.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(nullable = false)
	private int id;

	/**
	 * Reference year and month are shorts; a value such as 2014 is far below the 32767 a short can
	 * hold.
	 */
	@Column(nullable = false)
	private short anoReferencia;

	@Column(nullable = false)
	private short mesReferencia;

	@Column(nullable = false, length = 15)
	private String matricula;

	/**
	 * Eleven characters hold the CPF's eleven digits only without dots or dash; cpfPai, cpfMae and
	 * cpfServidorOrigem use the same length.
	 */
	@Column(nullable = false, length = 11)
	private String cpf;

	/**
	 * The RG and the sigla of its issuer are both required text of up to 15 characters.
	 */
	@Column(nullable = false, length = 15)
	private String rg;

	@Column(nullable = false, length = 15)
	private String siglaEmissor;

	/**
	 * UF do servidor.
	 */
	@Column(nullable = false, length = 2)
	private String estado;

	@Column(nullable = false, length = 80)
	private String nome;

	/**
	 * TemporalType.DATE keeps only the day, unlike the TIMESTAMP birth dates in the
	 * VIEW_DEPENDENTE mapping.
	 */
	@Column(nullable = false)
	@Temporal(TemporalType.DATE)
	private Date dataNascimento;

	/**
	 * A single required character; the mapping does not restrict which letter it holds.
	 */
	@Column(nullable = false, length = 1)
	private String sexo;

	@Column(length = 15)
	private String tituloEleitor;

	/**
	 * Joined on ID_SITUACAOFUNCIONAL, which is declared NOT NULL, so every row names a functional
	 * situation that is fetched eagerly along with the servant.
	 */
	@ManyToOne
	@JoinColumn(name = "ID_SITUACAOFUNCIONAL", nullable = false)
	private ViewTipoSituacaoFuncional situacaoFuncional;

	/**
	 * The parents' names and CPFs are all nullable, and each may be absent independently of the
	 * others.
	 */
	@Column(length = 80)
	private String nomePai;

	@Column(length = 80)
	private String nomeMae;

	@Column(length = 11)
	private String cpfPai;

	@Column(length = 11)
	private String cpfMae;

	/**
	 * Servidor que originou o benefício do pensionista.
	 */
	@Column(length = 15)
	private String matriculaServidorOrigem;

	/**
	 * Like matriculaServidorOrigem and cpfServidorOrigem, this column is nullable, so any of the
	 * three origin fields can be absent.
	 */
	@Column(length = 80)
	private String nomeServidorOrigem;

	@Column(length = 11)
	private String cpfServidorOrigem;

	/**
	 * The council number is text of up to 10 characters and may be null.
	 */
	@Column(length = 10)
	private String numeroOrgaoClasse;

	@Column(length = 20)
	private String nomeOrgaoClasse;

	/**
	 * UF do órgão de classe.
	 */
	@Column(length = 2)
	private String estadoOrgaoClasse;

	/**
	 * Joined on IDUNIDADEGESTORA, the same column name that the cargo and dependent mappings use
	 * for their unit.
	 */
	@ManyToOne
	@JoinColumn(name = "IDUNIDADEGESTORA", nullable = false)
	private ViewUnidadeGestora unidadeGestora;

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

	public String getRg() {
		return rg;
	}

	public void setRg(String rg) {
		this.rg = rg;
	}

	public String getSiglaEmissor() {
		return siglaEmissor;
	}

	public void setSiglaEmissor(String siglaEmissor) {
		this.siglaEmissor = siglaEmissor;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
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

	public String getSexo() {
		return sexo;
	}

	public void setSexo(String sexo) {
		this.sexo = sexo;
	}

	public String getTituloEleitor() {
		return tituloEleitor;
	}

	public void setTituloEleitor(String tituloEleitor) {
		this.tituloEleitor = tituloEleitor;
	}

	public ViewTipoSituacaoFuncional getSituacaoFuncional() {
		return situacaoFuncional;
	}

	public void setSituacaoFuncional(ViewTipoSituacaoFuncional situacaoFuncional) {
		this.situacaoFuncional = situacaoFuncional;
	}

	public String getNomePai() {
		return nomePai;
	}

	public void setNomePai(String nomePai) {
		this.nomePai = nomePai;
	}

	public String getNomeMae() {
		return nomeMae;
	}

	public void setNomeMae(String nomeMae) {
		this.nomeMae = nomeMae;
	}

	public String getCpfPai() {
		return cpfPai;
	}

	public void setCpfPai(String cpfPai) {
		this.cpfPai = cpfPai;
	}

	public String getCpfMae() {
		return cpfMae;
	}

	public void setCpfMae(String cpfMae) {
		this.cpfMae = cpfMae;
	}

	public String getMatriculaServidorOrigem() {
		return matriculaServidorOrigem;
	}

	public void setMatriculaServidorOrigem(String matriculaServidorOrigem) {
		this.matriculaServidorOrigem = matriculaServidorOrigem;
	}

	public String getNomeServidorOrigem() {
		return nomeServidorOrigem;
	}

	public void setNomeServidorOrigem(String nomeServidorOrigem) {
		this.nomeServidorOrigem = nomeServidorOrigem;
	}

	public String getCpfServidorOrigem() {
		return cpfServidorOrigem;
	}

	public void setCpfServidorOrigem(String cpfServidorOrigem) {
		this.cpfServidorOrigem = cpfServidorOrigem;
	}

	public String getNumeroOrgaoClasse() {
		return numeroOrgaoClasse;
	}

	public void setNumeroOrgaoClasse(String numeroOrgaoClasse) {
		this.numeroOrgaoClasse = numeroOrgaoClasse;
	}

	public String getNomeOrgaoClasse() {
		return nomeOrgaoClasse;
	}

	public void setNomeOrgaoClasse(String nomeOrgaoClasse) {
		this.nomeOrgaoClasse = nomeOrgaoClasse;
	}

	public String getEstadoOrgaoClasse() {
		return estadoOrgaoClasse;
	}

	public void setEstadoOrgaoClasse(String estadoOrgaoClasse) {
		this.estadoOrgaoClasse = estadoOrgaoClasse;
	}

	public ViewUnidadeGestora getUnidadeGestora() {
		return unidadeGestora;
	}

	public void setUnidadeGestora(ViewUnidadeGestora unidadeGestora) {
		this.unidadeGestora = unidadeGestora;
	}

}
