/*
 * Maps one personal-history row of TCE.HISTORICO_PESSOAL and also describes how a fixed-width line
 * of the import file fills it. Each file field carries its 1-based, inclusive positions in an
 * import annotation: simple strings and the date go straight into columns, the UF, bank and
 * schooling codes are resolved to their lookup entities, and matricula plus cpf are key fields
 * used to find the Servidor. After loading, inicializaTransientes refills those two keys from the
 * servidor; getNamedQuery gives the duplicate count on servidor plus dataAlteracao, and
 * montaIdentificadorRegistro labels a file line in inconsistency messages.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import br.gov.pe.tce.sagres.importacao.AtributoChave;
import br.gov.pe.tce.sagres.importacao.AtributoSimples;
import br.gov.pe.tce.sagres.importacao.MapeamentoDireto;
import br.gov.pe.tce.sagres.importacao.MapeamentoIndireto;

import java.text.SimpleDateFormat;
import java.util.Date;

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
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;

/**
 * Histórico pessoal (endereço, contatos, escolaridade e conta bancária) de um servidor a partir de
 * uma data de alteração. The servidor and dataAlteracao identify it: the unique constraint and
 * naoDeveExistir use these two fields. The file fields follow the order of view_historico_pessoal.
 */
@Entity
@Table(name = "HISTORICO_PESSOAL", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"id_servidor", "dt_alteracao"})})
@NamedQueries({
    // Lists every row ordered by its generated key; naoDeveExistir below returns a single count,
    // not entities.
    @NamedQuery(name = "HistoricoPessoal.orderById", query = "select e from HistoricoPessoal e order by id "),
    @NamedQuery(name = "HistoricoPessoal.naoDeveExistir", query = "select count(*) from HistoricoPessoal obj where obj.servidor = :servidor and obj.dataAlteracao = :dataAlteracao")
})
public class HistoricoPessoal extends EntityTCE {

    private static long serialVersionUID = 115649462L;

    // Primitive int, so it reads 0 before the insert assigns the identity value.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_HISTORICOPESSOAL", nullable = false)
    private int id;

    // Year and month of reference carry no position annotation, so they are not read from the line
    // by these mappings; being boxed Short lets @NotNull catch them when left unset.
    @NotNull(message = "O ano de referência do histórico pessoal é de preenchimento obrigatório.")
    @Column(name = "DT_ANOREFERENCIA", nullable = false)
    private Short anoReferencia;

    @NotNull(message = "O mês de referência do histórico pessoal é de preenchimento obrigatório.")
    @Column(name = "DT_MESREFERENCIA", nullable = false)
    private Short mesReferencia;

    // Not stored: positions 7 to 21 and 22 to 32, tied to the matricula and cpf of Servidor, as
    // in Dependente. inicializaTransientes refills them from servidor.
    @Transient
    @AtributoChave(inicio = 7, fim = 21, classeAlvo = Servidor.class, mapeamento = "matricula", nomeCampo = "Matricula ou inscrição previdenciária")
    private String matricula;

    // Positions 22 to 32 span 11 characters, and the matricula range ends at 21, so the two key
    // fields sit next to each other in the line.
    @Transient
    @AtributoChave(inicio = 22, fim = 32, classeAlvo = Servidor.class, mapeamento = "cpf", nomeCampo = "Nº do CPF do servidor ou pensionista")
    private String cpf;

    // The two-letter sigla at positions 33 to 34, matched against CodigoUF.sigla.
    @NotNull(message = "A UF do endereço é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = CodigoUF.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_CODIGOUF", referencedColumnName = "ID_CODIGOUF", nullable = false)
    @ForeignKey(name = "FK_HISTORICOPESSOAL_CODIGOUF")
    @MapeamentoDireto(inicio = 33, fim = 34, mapeamento = "sigla", typeParametroMapeamento = String.class, classeAlvo = CodigoUF.class, nomeCampo = "Estado do endereço")
    private CodigoUF uf;

    // Each simple field's width equals its column length: 35 to 114 is 80 characters, the @Length
    // and column limit, and likewise 115 to 124 gives 10, 125 to 174 gives 50 and 225 to 232 gives
    // 8. Changing a position range means changing the length limits with it, or the file width,
    // validation and column will disagree.
    @NotNull(message = "O logradouro é de preenchimento obrigatório.")
    @Length(max = 80, message = "O logradouro deve ter no máximo 80 caracteres.")
    @Column(name = "NO_LOGRADOURO", nullable = false, length = 80)
    @AtributoSimples(inicio = 35, fim = 114, nomeCampo = "Logradouro")
    private String logradouro;

    @NotNull(message = "O número do logradouro é de preenchimento obrigatório.")
    @Length(max = 10, message = "O número do logradouro deve ter no máximo 10 caracteres.")
    @Column(name = "NU_LOGRADOURO", nullable = false, length = 10)
    @AtributoSimples(inicio = 115, fim = 124, nomeCampo = "Número do logradouro")
    private String numeroLogradouro;

    // Nullable and without @NotNull, so an empty complement is accepted; the same holds for the
    // phones, agency and account below.
    @Length(max = 50, message = "O complemento deve ter no máximo 50 caracteres.")
    @Column(name = "DE_COMPLEMENTO", nullable = true, length = 50)
    @AtributoSimples(inicio = 125, fim = 174, nomeCampo = "Complemento")
    private String complemento;

    @NotNull(message = "O bairro é de preenchimento obrigatório.")
    @Length(max = 50, message = "O bairro deve ter no máximo 50 caracteres.")
    @Column(name = "NO_BAIRRO", nullable = false, length = 50)
    @AtributoSimples(inicio = 175, fim = 224, nomeCampo = "Bairro")
    private String bairro;

    @NotNull(message = "O CEP é de preenchimento obrigatório.")
    @Length(max = 8, message = "O CEP deve ter no máximo 8 caracteres.")
    @Column(name = "NU_CEP", nullable = false, length = 8)
    @AtributoSimples(inicio = 225, fim = 232, nomeCampo = "CEP")
    private String cep;

    @NotNull(message = "O município é de preenchimento obrigatório.")
    @Length(max = 50, message = "O município deve ter no máximo 50 caracteres.")
    @Column(name = "NO_MUNICIPIO", nullable = false, length = 50)
    @AtributoSimples(inicio = 233, fim = 282, nomeCampo = "Município")
    private String municipio;

    @Length(max = 15, message = "O telefone fixo deve ter no máximo 15 caracteres.")
    @Column(name = "NU_FONEFIXO", nullable = true, length = 15)
    @AtributoSimples(inicio = 283, fim = 297, nomeCampo = "Telefone fixo")
    private String fone;

    @Length(max = 15, message = "O telefone celular deve ter no máximo 15 caracteres.")
    @Column(name = "NU_CELULAR", nullable = true, length = 15)
    @AtributoSimples(inicio = 298, fim = 312, nomeCampo = "Telefone celular")
    private String celular;

    // Validador reads the year and month of this date without a null check.
    @NotNull(message = "A data de alteração é de preenchimento obrigatório.")
    @Column(name = "DT_ALTERACAO", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @AtributoSimples(inicio = 313, fim = 320, nomeCampo = "Data de alteração")
    private Date dataAlteracao;

    // Positions 321 to 345 hold agency (10 characters) and account (15), and the bank number
    // follows at 346, so the three bank fields sit together right after the date of change.
    @Length(max = 10, message = "A agência deve ter no máximo 10 caracteres.")
    @Column(name = "NU_AGENCIA", nullable = true, length = 10)
    @AtributoSimples(inicio = 321, fim = 330, nomeCampo = "Agência")
    private String agencia;

    @Length(max = 15, message = "A conta deve ter no máximo 15 caracteres.")
    @Column(name = "NU_CONTA", nullable = true, length = 15)
    @AtributoSimples(inicio = 331, fim = 345, nomeCampo = "Conta")
    private String conta;

    // Optional: positions 346 to 348 hold the bank number, and a number that matches no
    // CodigoBanco leaves the bank empty without making the record inconsistent.
    @ManyToOne(targetEntity = CodigoBanco.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_BANCO", referencedColumnName = "ID_BANCO", nullable = true)
    @ForeignKey(name = "FK_HISTORICOPESSOAL_CODIGOBANCO")
    @MapeamentoDireto(inicio = 346, fim = 348, mapeamento = "numero", typeParametroMapeamento = String.class, classeAlvo = CodigoBanco.class, nomeCampo = "Banco", geraIncosistencia = false)
    private CodigoBanco banco;

    // Position 349 is a single character read as an Integer, so only TipoEscolaridade rows whose
    // numero is 0 to 9 can be matched from the file; @NotNull makes the schooling required, unlike
    // the optional bank above.
    @NotNull(message = "A escolaridade é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = TipoEscolaridade.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_TIPOESCOLARIDADE", referencedColumnName = "ID_TIPOESCOLARIDADE", nullable = false)
    @ForeignKey(name = "FK_HISTORICOPESSOAL_TIPOESCOLARIDADE")
    @MapeamentoDireto(inicio = 349, fim = 349, mapeamento = "numero", typeParametroMapeamento = Integer.class, classeAlvo = TipoEscolaridade.class, nomeCampo = "Escolaridade")
    private TipoEscolaridade tipoEscolaridade;

    // Has no row positions of its own; it is found from the matricula and cpf key fields above.
    @ManyToOne(targetEntity = Servidor.class, fetch = FetchType.LAZY)
    @NotNull(message = "O servidor do histórico pessoal é de preenchimento obrigatório.")
    @JoinColumn(name = "ID_SERVIDOR", referencedColumnName = "ID_SERVIDOR", nullable = false)
    @ForeignKey(name = "FK_HISTORICOPESSOAL_SERVIDOR")
    @MapeamentoIndireto
    private Servidor servidor;

    // Copies the servidor's cpf and matricula into the transient key fields, as Dependente does.
    public void inicializaTransientes() {
        // Guarded so that an instance without servidor keeps whatever cpf and matricula it already
        // holds, such as those read from the file line.
        if (this.servidor != null) {
            // servidor is mapped LAZY, so these getters may load it from the database and need the
            // entity manager that loaded this row to still be open.
            this.cpf = this.servidor.getCpf();
            this.matricula = this.servidor.getMatricula();
        }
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

    public CodigoUF getUf() {
        return uf;
    }

    public void setUf(CodigoUF uf) {
        this.uf = uf;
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

    public CodigoBanco getBanco() {
        return banco;
    }

    public void setBanco(CodigoBanco banco) {
        this.banco = banco;
    }

    public TipoEscolaridade getTipoEscolaridade() {
        return tipoEscolaridade;
    }

    public void setTipoEscolaridade(TipoEscolaridade tipoEscolaridade) {
        this.tipoEscolaridade = tipoEscolaridade;
    }

    public Servidor getServidor() {
        return servidor;
    }

    public void setServidor(Servidor servidor) {
        this.servidor = servidor;
    }

    // Binds the same two fields as the unique constraint. The servidor parameter is compared as an
    // entity, which JPQL does by identifier.
    public Query getNamedQuery(Object obj, EntityManager em) {
        // The cast assumes obj is a HistoricoPessoal; any other type throws ClassCastException.
        HistoricoPessoal entity = (HistoricoPessoal) obj;
        Query q = em.createNamedQuery("HistoricoPessoal.naoDeveExistir");
        // Both parameters are set before the query is returned: a stored row with the same
        // servidor and the same dataAlteracao, to the full timestamp, counts as 1, so a result
        // above 0 means the record already exists.
        q.setParameter("servidor", entity.getServidor());
        q.setParameter("dataAlteracao", entity.getDataAlteracao());
        return q;
    }

    // Positions 22 to 32 in the annotations become substring(21, 32): the start drops by one for
    // 0-based indexing while the inclusive end equals the exclusive one, giving 11 characters;
    // matricula 7 to 21 gives 15 and the date 313 to 320 gives 8.
    public String montaIdentificadorRegistro(String row) {
        try {
            // 0-based, end-exclusive: (21, 32) is the CPF, (6, 21) the matricula and (312, 320)
            // the date of change. A shorter or null row falls back to echoing the whole row.
            return " Id: CPF Servidor " + row.substring(21, 32) + ", matrícula " + row.substring(6, 21)
                    + ", Data de Alteração " + row.substring(312, 320);
        } catch (Exception ex) {
            // Same text as the default in EntityTCE, so a line too short to reach the date still
            // gets a label.
            return "Linha do Arquivo [" + row + "]";
        }
    }

    @Override
    public String toString() {
        // Formats the date day first, with two digits each for day and month and four for the
        // year, so the label reads "Servidor: " plus the CPF, then " - Data Alteração: " plus that
        // date; servidor is lazy, so this call may load it.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // Throws NullPointerException when servidor or dataAlteracao is null, as Dependente does.
        return "Servidor: " + this.getServidor().getCpf() + " - Data Alteração: " + dateFormat.format(this.getDataAlteracao());
    }
}
