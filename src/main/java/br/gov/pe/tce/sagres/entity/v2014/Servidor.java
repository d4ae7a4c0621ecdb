/*
 * Maps one servidor or pensionista row of table TCE.SERVIDOR_PENSIONISTA as a JPA entity. Its
 * fields also carry import annotations that give each value's start and end positions and field
 * name within a fixed-width text line. The pair cpf and matricula identifies a record throughout:
 * it is the table's unique constraint, the only input to equals and hashCode, the parameters of
 * the Servidor.naoDeveExistir count built by getNamedQuery, and the text
 * montaIdentificadorRegistro cuts from a raw line. Two UF sigla strings are transient and mirror
 * persisted CodigoUF relations, and inicializaTransientes copies the siglas back once those
 * relations are set. The formatting getters derive display strings from cpf and dataNascimento
 * rather than from their own fields.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import br.gov.pe.tce.sagres.importacao.AtributoChave;
import br.gov.pe.tce.sagres.importacao.AtributoSimples;
import br.gov.pe.tce.sagres.importacao.MapeamentoDireto;
import br.gov.pe.tce.sagres.importacao.MapeamentoIndireto;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint on nu_cpf and nu_matricula matches the key used by equals, hashCode and
 * naoDeveExistir, so changing the identity means changing all four together.
 * Servidor.naoDeveExistir returns a count, not entities, and a result above zero means the cpf and
 * matricula pair is already stored.
 */
@Entity
@Table(name = "SERVIDOR_PENSIONISTA", schema = "TCE", uniqueConstraints = @UniqueConstraint(columnNames = { "nu_cpf", "nu_matricula" }))
@NamedQueries(

{ @NamedQuery(name = "Servidor.orderById", query = "select e from Servidor e order by id "),
		@NamedQuery(name = "Servidor.naoDeveExistir", query = "select count(*) from Servidor obj "
				+ "where obj.cpf = :cpf and obj.matricula = :matricula") })
public class Servidor extends EntityTCE {

	private static final long serialVersionUID = 115649461L;

	// With IDENTITY the database assigns the value on insert, so a new instance holds 0 until it
	// is persisted.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@NotNull(message = "O Id do servidor é de preenchimento obrigatório.")
	@Column(name = "ID_SERVIDOR", nullable = false)
	private int id;

	// Accepted values run from 2000 to 2020 inclusive, and null fails validation.
	@NotNull(message = "O ano de referência do servidor é de preenchimento obrigatório.")
	@Range(min = 2000, max = 2020, message = "O mês de referência informado é inválido.")
	@Column(name = "DT_ANOREFERENCIA", nullable = false)
	private Short anoReferencia;

	@NotNull(message = "O mês de referência do servidor é de preenchimento obrigatório.")
	@Range(min = 1, max = 12, message = "O mês de referência informado é inválido.")
	@Column(name = "DT_MESREFERENCIA", nullable = false)
	private Short mesReferencia;

	// Positions 7 to 21 give 15 characters, the same as the column length and the @Length limit;
	// montaIdentificadorRegistro reads this same span as substring(6, 21).
	@NotNull(message = "A matricula do servidor é de preenchimento obrigatório.")
	@Length(max = 15, message = "A matrícula deve ter no máximo 15 caracteres.")
	@Column(name = "NU_MATRICULA", nullable = false, length = 15)
	@AtributoSimples(inicio = 7, fim = 21, nomeCampo = "Matricula ou inscrição previdenciária")
	private String matricula;

	// Positions 22 to 32 hold 11 characters, matching the column length; getCpfFormatado formats
	// only a value of exactly this length.
	@NotNull(message = "O CPF do servidor é de preenchimento obrigatório.")
	@Length(max = 11, message = "O CPF deve ter no máximo 11 caracteres.")
	@Column(name = "NU_CPF", nullable = false, length = 11)
	@AtributoSimples(inicio = 22, fim = 32, nomeCampo = "Nº do CPF do servidor ou pensionista")
	private String cpf;

	// getCpfFormatado never reads this field and builds its result from cpf on each call, so
	// setCpfFormatado only stores a value here.
	@Transient
	private String cpfFormatado;

	@NotNull(message = "O RG do servidor é de preenchimento obrigatório.")
	@Length(max = 15, message = "O RG deve ter no máximo 15 caracteres.")
	@Column(name = "NU_RG", nullable = false, length = 15)
	@AtributoSimples(inicio = 33, fim = 47, nomeCampo = "RG do servidor ou pensionista")
	private String rg;

	@NotNull(message = "O orgão emissor é de preenchimento obrigatório.")
	@Length(max = 15, message = "O orgão emissor deve ter no máximo 15 caracteres.")
	@Column(name = "NO_SIGLAEMISSOR", nullable = false, length = 15)
	@AtributoSimples(inicio = 48, fim = 62, nomeCampo = "Sigla do órgão emissor do RG")
	private String siglaEmissor;

	// Transient holder for the two characters at positions 63 to 64. The annotation names CodigoUF
	// and its sigla as the lookup target, and the persisted result is uf. After loading,
	// inicializaTransientes refills this field from uf.getSigla().
	@Transient
	@AtributoChave(inicio = 63, fim = 64, classeAlvo = CodigoUF.class, mapeamento = "sigla", nomeCampo = "Estado do órgão emissor de RG")
	public String estado;

	// Required and eagerly fetched, so every loaded Servidor brings its CodigoUF with it; this is
	// the stored counterpart of estado.
	@NotNull(message = "A UF do órgão emissor de RG é de preenchimento obrigatório.")
	@ManyToOne(targetEntity = CodigoUF.class, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_CODIGOUF", referencedColumnName = "ID_CODIGOUF", nullable = false)
	@ForeignKey(name = "FK_HISTORICOPESSOALR_CODIGOUF")
	@MapeamentoIndireto
	public CodigoUF uf;

	@NotNull(message = "O nome do servidor é de preenchimento obrigatório.")
	@Length(max = 80, message = "O nome do servidor deve ter no máximo 80 caracteres.")
	@Column(name = "NO_SERVIDOR", nullable = false, length = 80)
	@AtributoSimples(inicio = 65, fim = 144, nomeCampo = "Nome completo do servidor ou pensionista")
	private String nome;

	// Occupies eight positions, 145 to 152, and only the date part is stored because of
	// TemporalType.DATE.
	@NotNull(message = "A data de nascimento é de preenchimento obrigatório.")
	@Column(name = "DT_NASCIMENTO", nullable = false)
	@Temporal(TemporalType.DATE)
	@AtributoSimples(inicio = 145, fim = 152, nomeCampo = "Data Nascimento do servidor")
	private Date dataNascimento;

	private String dataNascimentoFormatada;

	// Three checks apply: the value must not be null, must be at most one character, and must
	// match the regular expression, which accepts only a single M or F.
	@Pattern(regexp = "[MF]", message = "O Sexo deve ser M ou F.")
	@NotNull(message = "O sexo do servidor é de preenchimento obrigatório.")
	@Length(max = 1, message = "O sexo do servidor deve ter no máximo 1 caractere.")
	@Column(name = "TP_SEXO", nullable = false, length = 1)
	@AtributoSimples(inicio = 153, fim = 153, nomeCampo = "Sexo")
	private String sexo;

	@Length(max = 15, message = "O titulo de eleitor deve ter no máximo 15 caracteres.")
	@Column(name = "NU_TITULOELEITOR", nullable = true, length = 15)
	@AtributoSimples(inicio = 154, fim = 168, nomeCampo = "Título de eleitor")
	private String tituloEleitor;

	// Reads the single character at position 169 and matches it against TipoSituacaoFuncional by
	// its numero property, read as a Short.
	@NotNull(message = "O Tipo da Situação Funcional é de preenchimento obrigatório.")
	@ManyToOne(targetEntity = TipoSituacaoFuncional.class, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_TIPOSITUACAOFUNCIONAL", referencedColumnName = "ID_TIPOSITUACAOFUNCIONAL", nullable = false)
	@ForeignKey(name = "FK_SERVIDOR_TIPOSITUACAOFUNCIONAL")
	@MapeamentoDireto(inicio = 169, fim = 169, mapeamento = "numero", typeParametroMapeamento = Short.class, classeAlvo = TipoSituacaoFuncional.class, nomeCampo = "Tipo Situação Funcional")
	private TipoSituacaoFuncional situacaoFuncional;

	@Length(max = 10, message = "Número do órgão de classe deve ter no máximo 10 caracteres.")
	@Column(name = "NU_ORGAO_CLASSE", nullable = true)
	@AtributoSimples(inicio = 170, fim = 179, nomeCampo = "Número do órgão de classe")
	private String numeroOrgaoClasse;

	@Length(max = 20, message = "Nome do órgão de classe deve ter no máximo 20 caracteres.")
	@Column(name = "NO_ORGAO_CLASSE", nullable = true)
	@AtributoSimples(inicio = 180, fim = 199, nomeCampo = "Nome do órgão de classe")
	private String nomeOrgaoClasse;

	// Follows the same pattern as estado, but for positions 200 to 201, and is stored through
	// ufOrgaoClasse.
	@Transient
	@AtributoChave(inicio = 200, fim = 201, classeAlvo = CodigoUF.class, mapeamento = "sigla", nomeCampo = "Estado do órgão de classe")
	public String estadoOrgaoClasse;

	// Optional, unlike uf: the join column is nullable, there is no @NotNull, and the indirect
	// mapping sets geraIncosistencia to false.
	@ManyToOne(targetEntity = CodigoUF.class, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_CODIGOUF_ORGAO_CLASSE", referencedColumnName = "ID_CODIGOUF", nullable = true)
	@ForeignKey(name = "FK_HISTORICOPESSOALR_CODIGOUF_ORGAO_CLASSE")
	@MapeamentoIndireto(geraIncosistencia = false)
	public CodigoUF ufOrgaoClasse;

	// The parent, benefit-origin and órgão de classe fields are nullable columns. Each keeps a
	// @Length limit equal to its span; for example, 213 to 292 is 80 characters.
	@Length(max = 11, message = "O cpf do pai deve ter no máximo 11 caracteres.")
	@Column(name = "NU_CPFPAI", nullable = true, length = 11)
	@AtributoSimples(inicio = 202, fim = 212, nomeCampo = "CPF do pai")
	private String cpfPai;

	@Length(max = 80, message = "O nome do pai deve ter no máximo 80 caracteres.")
	@Column(name = "NO_PAI", nullable = true, length = 80)
	@AtributoSimples(inicio = 213, fim = 292, nomeCampo = "Nome do pai")
	private String nomePai;

	@Length(max = 11, message = "O cpf da mãe deve ter no máximo 11 caracteres.")
	@Column(name = "NU_CPFMAE", nullable = true, length = 11)
	@AtributoSimples(inicio = 293, fim = 303, nomeCampo = "CPF da mãe")
	private String cpfMae;

	@Length(max = 80, message = "O nome da mãe deve ter no máximo 80 caracteres.")
	@Column(name = "NO_MAE", nullable = true, length = 80)
	@AtributoSimples(inicio = 304, fim = 383, nomeCampo = "Nome do mãe")
	private String nomeMae;

	@Length(max = 15, message = "A matrícula do servidor origem deve ter no máximo 15 caracteres.")
	@Column(name = "NU_MATRICULASERVIDORORIGEM", nullable = true, length = 15)
	@AtributoSimples(inicio = 384, fim = 398, nomeCampo = "Matricula do servidor que originou o beneficio")
	private String matriculaServidorOrigem;

	@Length(max = 80, message = "O nome servidor origem deve ter no máximo 80 caracteres.")
	@Column(name = "NO_SERVIDORORIGEM", nullable = true, length = 80)
	@AtributoSimples(inicio = 399, fim = 478, nomeCampo = "Nome do servidor que originou o beneficio")
	private String nomeServidorOrigem;

	@Length(max = 11, message = "O CPF do servidor que originou o benefício deve ter no máximo 11 caracteres.")
	@Column(name = "NU_CPFSERVIDORORIGEM", nullable = true, length = 11)
	@AtributoSimples(inicio = 479, fim = 489, nomeCampo = "CPF do servidor que originou o benefício")
	private String cpfServidorOrigem;

	// Fetched lazily, so the entity is loaded on first access and needs an open persistence
	// context at that point. It is required in the database but carries no import annotation.
	@ManyToOne(targetEntity = UnidadeGestora.class, fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_UGESTORA", referencedColumnName = "ID_UGESTORA", nullable = false)
	@ForeignKey(name = "FK_LOTACAO_UGESTORA")
	private UnidadeGestora unidadeGestora;

	// Removing a Servidor through the EntityManager also removes its Dependente rows, and the same
	// cascade applies to the two history lists below. In each case the other side owns the foreign
	// key through its servidor field.
	@OneToMany(mappedBy = "servidor", cascade = CascadeType.REMOVE)
	private List<Dependente> dependenteList;

	@OneToMany(mappedBy = "servidor", cascade = CascadeType.REMOVE)
	private List<HistoricoFuncional> historicoFuncionalList;

	@OneToMany(mappedBy = "servidor", cascade = CascadeType.REMOVE)
	private List<HistoricoPessoal> historicoPessoalList;

	// Call this after uf and ufOrgaoClasse are loaded so the transient siglas match them; a null
	// relation leaves its string unchanged rather than clearing it.
	public void inicializaTransientes() {
		if (this.uf != null) {
			this.estado = this.uf.getSigla();
		}
		if (this.ufOrgaoClasse != null) {
			this.estadoOrgaoClasse = this.ufOrgaoClasse.getSigla();
		}
	}

	public List<HistoricoPessoal> getHistoricoPessoalList() {
		return historicoPessoalList;
	}

	public void setHistoricoPessoalList(List<HistoricoPessoal> historicoPessoalList) {
		this.historicoPessoalList = historicoPessoalList;
	}

	public List<HistoricoFuncional> getHistoricoFuncionalList() {
		return historicoFuncionalList;
	}

	public void setHistoricoFuncionalList(List<HistoricoFuncional> historicoFuncionalList) {
		this.historicoFuncionalList = historicoFuncionalList;
	}

	public List<Dependente> getDependenteList() {
		return dependenteList;
	}

	public void setDependenteList(List<Dependente> dependenteList) {
		this.dependenteList = dependenteList;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Short getAnoReferencia() {
		return anoReferencia;
	}

	public void setAnoReferencia(Short anoReferencia) {
		this.anoReferencia = anoReferencia;
	}

	public Short getMesReferencia() {
		return mesReferencia;
	}

	public void setMesReferencia(Short mesReferencia) {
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

	// Masks an 11-character cpf as ddd.ddd.ddd-dd; for example, 12345678901 becomes
	// 123.456.789-01. A null cpf or any other length returns an empty string, and the characters
	// are not checked to be digits.
	public String getCpfFormatado() {
		if (cpf != null && !cpf.equals("") && cpf.length() == 11) {
			return cpf.substring(0, 3) + "." + cpf.substring(3, 6) + "." + cpf.substring(6, 9) + "-"
					+ cpf.substring(9, 11);
		} else {
			return "";
		}
	}

	public void setCpfFormatado(String cpfFormatado) {
		this.cpfFormatado = cpfFormatado;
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

	public String getCpfPai() {
		return cpfPai;
	}

	public void setCpfPai(String cpfPai) {
		this.cpfPai = cpfPai;
	}

	public String getNomePai() {
		return nomePai;
	}

	public void setNomePai(String nomePai) {
		this.nomePai = nomePai;
	}

	public String getCpfMae() {
		return cpfMae;
	}

	public void setCpfMae(String cpfMae) {
		this.cpfMae = cpfMae;
	}

	public String getNomeMae() {
		return nomeMae;
	}

	public void setNomeMae(String nomeMae) {
		this.nomeMae = nomeMae;
	}

	public String getNomeServidorOrigem() {
		return nomeServidorOrigem;
	}

	public void setNomeServidorOrigem(String nomeServidorOrigem) {
		this.nomeServidorOrigem = nomeServidorOrigem;
	}

	public String getMatriculaServidorOrigem() {
		return matriculaServidorOrigem;
	}

	public void setMatriculaServidorOrigem(String matriculaServidorOrigem) {
		this.matriculaServidorOrigem = matriculaServidorOrigem;
	}

	public TipoSituacaoFuncional getSituacaoFuncional() {
		return situacaoFuncional;
	}

	public void setSituacaoFuncional(TipoSituacaoFuncional situacaoFuncional) {
		this.situacaoFuncional = situacaoFuncional;
	}

	public UnidadeGestora getUnidadeGestora() {
		return unidadeGestora;
	}

	public void setUnidadeGestora(UnidadeGestora unidadeGestora) {
		this.unidadeGestora = unidadeGestora;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public CodigoUF getUf() {
		return uf;
	}

	public void setUf(CodigoUF uf) {
		this.uf = uf;
	}

	public String getEstadoOrgaoClasse() {
		return estadoOrgaoClasse;
	}

	public void setEstadoOrgaoClasse(String estadoOrgaoClasse) {
		this.estadoOrgaoClasse = estadoOrgaoClasse;
	}

	public String getNomeOrgaoClasse() {
		return nomeOrgaoClasse;
	}

	public void setNomeOrgaoClasse(String nomeOrgaoClasse) {
		this.nomeOrgaoClasse = nomeOrgaoClasse;
	}

	public String getNumeroOrgaoClasse() {
		return numeroOrgaoClasse;
	}

	public void setNumeroOrgaoClasse(String numeroOrgaoClasse) {
		this.numeroOrgaoClasse = numeroOrgaoClasse;
	}

	public CodigoUF getUfOrgaoClasse() {
		return ufOrgaoClasse;
	}

	public void setUfOrgaoClasse(CodigoUF ufOrgaoClasse) {
		this.ufOrgaoClasse = ufOrgaoClasse;
	}

	@Override
	public String toString() {
		// For matricula 123, cpf 12345678901 and nome Ana, this yields "Matrícula: 123 - CPF:
		// 12345678901 - Nome: Ana"; null fields print as null.
		return "Matrícula: " + this.getMatricula() + " - CPF: " + this.getCpf() + " - Nome: " +this.getNome();
	}

	// Creates a new SimpleDateFormat on each call, so no formatter instance is shared between
	// callers; a birth date of 5 March 1980 gives 05/03/1980. The stored dataNascimentoFormatada
	// value is not consulted.
	public String getDataNascimentoFormatada() {
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		return formatter.format(this.getDataNascimento());
	}

	public void setDataNascimentoFormatada(String dataNascimentoFormatada) {
		this.dataNascimentoFormatada = dataNascimentoFormatada;
	}

	public String getCpfServidorOrigem() {
		return cpfServidorOrigem;
	}

	public void setCpfServidorOrigem(String cpfServidorOrigem) {
		this.cpfServidorOrigem = cpfServidorOrigem;
	}

	// Two Servidor objects are equal when both cpf and matricula are equal, with two nulls
	// counting as equal. id and every other field are ignored, so an unsaved copy equals its
	// persisted row.
	@Override
	public boolean equals(Object objeto) {

		if (objeto == null) {
			return false;
		}

		if (!(objeto instanceof Servidor)) {
			return false;
		}

		Servidor other = (Servidor) objeto;

		if ((this.cpf == null) ? (other.cpf != null) : !this.cpf.equals(other.cpf)) {
			return false;
		}

		if ((this.matricula == null) ? (other.matricula != null) : !this.matricula.equals(other.matricula)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Starts from 5 and folds in matricula, then cpf, with multiplier 41; with both null the
		// result is 41 * (41 * 5) = 8405. It uses the same two fields as equals, so equal objects
		// always hash alike.
		int hash = 5;
		hash = 41 * hash + (this.matricula != null ? this.matricula.hashCode() : 0);
		hash = 41 * hash + (this.cpf != null ? this.cpf.hashCode() : 0);
		return hash;
	}

	// objeto must be a Servidor, or the cast throws ClassCastException. em is used only to create
	// the query, which is returned unexecuted with cpf and matricula bound, for the caller to run
	// as a count.
	public javax.persistence.Query getNamedQuery(Object objeto, EntityManager em) {

		Servidor entity = (Servidor) objeto;

		Query q = em.createNamedQuery("Servidor.naoDeveExistir");
		q.setParameter("cpf", entity.getCpf());
		q.setParameter("matricula", entity.getMatricula());

		return q;
	}

	// row is the raw fixed-width line. substring(21, 32) and substring(6, 21) are the 0-based
	// spans of the cpf annotation (positions 22 to 32) and the matricula annotation (positions 7
	// to 21).
	public String montaIdentificadorRegistro(String row) {
		try {
			return " Id: CPF Servidor " + row.substring(21, 32) + ", matrícula " + row.substring(6, 21);
		} catch (Exception e) {
			return "Linha do Arquivo [" + row + "]";
		}
	}

}
