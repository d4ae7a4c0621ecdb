/*
 * Maps one staff-history row of table HISTORICO_FUNCIONAL as a JPA entity and also describes how
 * the same record is read from a fixed-width import line. Each import annotation gives 1-based
 * inclusive positions (inicio/fim) in that line. Transient key fields hold the codes read there,
 * and the relations marked MapeamentoIndireto are the entities those codes point to.
 * inicializaTransientes works the other way, filling the codes back from loaded relations. The
 * natural key (servidor, dataAlteracao, atoPessoal) is shared by the unique constraint,
 * equals/hashCode and the naoDeveExistir count query. codigoHistorico links a record to its entry
 * record in historicoFuncional.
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
 * Informações de histórico funcional para o servidor.
 *
 */
@Entity
@Table(name = "HISTORICO_FUNCIONAL", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {
        "id_servidor", "dt_movimentacao", "id_tipoatopessoal"})})
@NamedQueries({@NamedQuery(name = "HistoricoFuncional.orderById", query = "select e from HistoricoFuncional e order by id "),
    @NamedQuery(name = "HistoricoFuncional.naoDeveExistir", query = "select count(*) from HistoricoFuncional obj where obj.servidor = :servidor and obj.atoPessoal = :tipoAtoPessoal and obj.dataAlteracao = :dataAlteracao")})
public class HistoricoFuncional extends EntityTCE {

    // Assigned by the database identity column on insert, so it stays 0 on a new, unsaved
    // instance.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @NotNull(message = "O Id é de preenchimento obrigatório.")
    @Column(name = "ID_HISTORICOFUNCIONAL", nullable = false)
    private int id;

    // Has no import position, so it is not read from the line and must be set before validation
    // because of NotNull.
    @NotNull(message = "O ano de referência é de preenchimento obrigatório.")
    @Column(name = "DT_ANOREFERENCIA", nullable = false)
    private Short anoReferencia;

    @NotNull(message = "O mês de referência é de preenchimento obrigatório.")
    @Column(name = "DT_MESREFERENCIA", nullable = false)
    private Short mesReferencia;

    // Read from positions 43 to 50 (eight characters). It is part of the natural key and is
    // formatted as dd/MM/yyyy inside the history code.
    @NotNull(message = "A data de movimentação é de preenchimento obrigatório.")
    @Column(name = "DT_MOVIMENTACAO", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @AtributoSimples(inicio = 43, fim = 50, nomeCampo = "Data da movimentação funcional")
    private Date dataAlteracao;

    // Carries no import annotation, so it is filled by other code rather than from the line.
    @NotNull(message = "O número da liquidação é de preenchimento obrigatório.")
    @Column(name = "NU_LIQUIDACAO", nullable = false)
    private int liquidacao;

    // Not persisted. Positions 7 to 21 (15 characters) are matched against Servidor.matricula. It
    // is also refilled from servidor by inicializaTransientes and getCodigoHistorico.
    @Transient
    @AtributoChave(inicio = 7, fim = 21, classeAlvo = Servidor.class, mapeamento = "matricula", nomeCampo = "Matricula ou inscrição previdenciária")
    private String matricula;

    // Positions 22 to 32 (11 characters) are matched against Servidor.cpf, together with
    // matricula.
    @Transient
    @AtributoChave(inicio = 22, fim = 32, classeAlvo = Servidor.class, mapeamento = "cpf", nomeCampo = "Nº do CPF do servidor ou pensionista")
    private String cpf;

    // Positions 33 to 40 are matched through the path cargo.numero on ClasseNivelFaixa, not on
    // Cargo directly.
    @Transient
    @AtributoChave(inicio = 33, fim = 40, classeAlvo = ClasseNivelFaixa.class, mapeamento = "cargo.numero", nomeCampo = "Código de identificação do cargo, função ou emprego")
    private String codigoCargo;

    // Positions 53 to 67 are matched against Lotacao.codigo to find lotacao.
    @Transient
    @AtributoChave(inicio = 53, fim = 67, classeAlvo = Lotacao.class, mapeamento = "codigo", nomeCampo = "Lotação do servidor no cargo ou função")
    private String codigoLotacao;

    // Has no line position of its own; the AtributoChave fields whose target is Servidor
    // (matricula and cpf) carry the values for it.
    @NotNull(message = "O servidor é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = Servidor.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_SERVIDOR", referencedColumnName = "ID_SERVIDOR", nullable = false)
    @ForeignKey(name = "FK_HISTORICOFUNCIONAL_SERVIDOR")
    @MapeamentoIndireto
    private Servidor servidor;

    // Has no import annotation and no NotNull, yet its join column is declared not nullable, so it
    // has to be set by other code before insert.
    @ManyToOne(targetEntity = UnidadeGestora.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_UGESTORA", referencedColumnName = "ID_UGESTORA", nullable = false)
    @ForeignKey(name = "FK_HISTORICOFUNCIONAL_UGESTORA")
    private UnidadeGestora unidadeGestora;

    // Positions 41 to 42 are parsed as an Integer and matched against TipoAtoPessoal.numero. This
    // is the only relation fetched eagerly, and its numero is part of the history code.
    @NotNull(message = "O ato pessoal é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = TipoAtoPessoal.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_TIPOATOPESSOAL", referencedColumnName = "ID_TIPOATOPESSOAL", nullable = false)
    @ForeignKey(name = "FK_HISTORICOFUNCIONAL_TIPOATOPESSOAL")
    @MapeamentoDireto(inicio = 41, fim = 42, mapeamento = "numero", typeParametroMapeamento = Integer.class, classeAlvo = TipoAtoPessoal.class, nomeCampo = "Tipo de ato que identifica a movimentação")
    private TipoAtoPessoal atoPessoal;

    // Not persisted. It is derived from classeNivelFaixa in inicializaTransientes, so it is null
    // until that method or setCargo runs.
    @Transient
    private Cargo cargo;

    // Resolved from codigoLotacao; NotNull means a line whose code matches no Lotacao cannot pass
    // validation.
    @NotNull(message = "A lotação é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = Lotacao.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_LOTACAO", referencedColumnName = "ID_LOTACAO", nullable = false)
    @ForeignKey(name = "FK_HISTORICOFUNCIONAL_LOTACAO")
    @MapeamentoIndireto
    private Lotacao lotacao;

    // Taken from the single character at position 51, read as an Integer and matched on numero.
    @NotNull(message = "O tipo de regime previdenciário é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = TipoRegimePrevidenciario.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_TIPOREGIMEPREVIDENCIARIO", referencedColumnName = "ID_TIPOREGIMEPREVIDENCIARIO", nullable = false)
    @ForeignKey(name = "FK_HISTORICOFUNCIONAL_TIPOREGIMEPREVIDENCIARIO")
    @MapeamentoDireto(inicio = 51, fim = 51, mapeamento = "numero", typeParametroMapeamento = Integer.class, classeAlvo = TipoRegimePrevidenciario.class, nomeCampo = "Tipo de regime previdenciário")
    private TipoRegimePrevidenciario regimePrevidenciario;

    // Optional. The column is nullable and the mapping sets geraIncosistencia = false, so a record
    // may be stored without it.
    @ManyToOne(targetEntity = TipoMotivoInativacao.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_TIPOMOTIVOINATIVACAO", referencedColumnName = "ID_TIPOMOTIVOINATIVACAO", nullable = true)
    @ForeignKey(name = "FK_HISTORICOFUNCIONAL_TIPOMOTIVOINATIVACAO")
    @MapeamentoDireto(inicio = 68, fim = 68, mapeamento = "numero", typeParametroMapeamento = Integer.class, classeAlvo = TipoMotivoInativacao.class, nomeCampo = "Motivo da inativação", geraIncosistencia = false)
    private TipoMotivoInativacao motivoInativacao;

    // Taken from the single character at position 52 and matched on TipoRegimeTrabalho.numero.
    @NotNull(message = "O tipo de regime de trabalho é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = TipoRegimeTrabalho.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_TIPOREGIMETRABALHO", referencedColumnName = "ID_TIPOREGIMETRABALHO", nullable = false)
    @ForeignKey(name = "FK_HISTORICOFUNCIONAL_TIPOREGIMETRABALHO")
    @MapeamentoDireto(inicio = 52, fim = 52, mapeamento = "numero", typeParametroMapeamento = Integer.class, classeAlvo = TipoRegimeTrabalho.class, nomeCampo = "Tipo de regime de trabalho")
    private TipoRegimeTrabalho regimeTrabalho;

    // Positions 69 to 70 are read as an Integer and matched on TipoVinculo.numero.
    @NotNull(message = "O tipo de vínculo é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = TipoVinculo.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_TIPOVINCULO", referencedColumnName = "ID_TIPOVINCULO", nullable = false)
    @ForeignKey(name = "FK_HISTORICOFUNCIONAL_TIPOVINCULO")
    @MapeamentoDireto(inicio = 69, fim = 70, mapeamento = "numero", typeParametroMapeamento = Integer.class, classeAlvo = TipoVinculo.class, nomeCampo = "Tipo de vínculo público")
    private TipoVinculo tipoVinculo;

    // Positions 71 to 78 hold the date. The column is nullable, so a record may have no date of
    // death.
    @Column(name = "DT_OBITO", nullable = true)
    @Temporal(TemporalType.TIMESTAMP)
    @AtributoSimples(inicio = 71, fim = 78, nomeCampo = "Data do óbito")
    private Date dataObito;

    // Two key fields target this class, codigoCargo through cargo.numero and
    // codigoClasseNivelFaixa through codigo, and together they supply the lookup values.
    @NotNull(message = "A Classe, Nível, Faixa é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = ClasseNivelFaixa.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_CLASSENIVELFAIXA", referencedColumnName = "ID_CLASSENIVELFAIXA", nullable = false)
    @ForeignKey(name = "FK_HISTORICOFUNCIONAL_CLASSENIVELFAIXA")
    @MapeamentoIndireto
    private ClasseNivelFaixa classeNivelFaixa;

    // Positions 79 to 98 (20 characters) are matched against ClasseNivelFaixa.codigo.
    @Transient
    @AtributoChave(inicio = 79, fim = 98, classeAlvo = ClasseNivelFaixa.class, mapeamento = "codigo", nomeCampo = "Código de identificação da Classe, Nível, Faixa")
    private String codigoClasseNivelFaixa;

    // Positions 99 to 198 span exactly 100 characters, matching both the Length limit and the
    // column length.
    @Length(max = 100, message = "A Descrição para o tipo de ato Outros deve ter no máximo 100 caracteres.")
    @Column(name = "DE_TIPOATOOUTROS", nullable = true, length = 100)
    @AtributoSimples(inicio = 99, fim = 198, nomeCampo = "Descrição para o tipo de ato Outros")
    private String descricaoOutros;

    // Self-reference to the entry record. It is nullable and is resolved through
    // codigoHistoricoEntrada against another record's codigoHistorico.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_HISTORICOFUNCIONALENTRADA", referencedColumnName = "ID_HISTORICOFUNCIONAL", nullable = true)
    @ForeignKey(name = "FK_HISTORICOFUNCIONALENTRADA")
    @MapeamentoIndireto(geraIncosistencia = false)
    private HistoricoFuncional historicoFuncional;

    // Persisted so that later records can find this one. When it is null it is built on demand by
    // getCodigoHistorico.
    @AtributoSimples(inicio = 1, fim = 1, nomeCampo = "Codigo do histórico")
    @Column(name = "DE_CODIGOHISTORICO", nullable = true, length = 46)
    /* Codigo para amarração com histórico de entrada */
    private String codigoHistorico;

    // Filled from historicoFuncional.getCodigoHistorico() in inicializaTransientes when the entry
    // record is set.
    @Transient
    @AtributoChave(inicio = 1, fim = 1, classeAlvo = HistoricoFuncional.class, mapeamento = "codigoHistorico", nomeCampo = "Codigo do histórico de entrada")
    /* Codigo para amarração com histórico de entrada */
    private String codigoHistoricoEntrada;

    // Carries no import annotation; it is optional and set only through its setter.
    @ManyToOne(targetEntity = TipoMovimentacao.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_TIPOMOVIMENTACAO", referencedColumnName = "ID_TIPOMOVIMENTACAO", nullable = true)
    @ForeignKey(name = "FK_HISTORICOFUNCIONAL_TIPOMOVIMENTACAO")
    private TipoMovimentacao tipoMovimentacao;

    public TipoMovimentacao getTipoMovimentacao() {
        return tipoMovimentacao;
    }

    public void setTipoMovimentacao(TipoMovimentacao tipoMovimentacao) {
        this.tipoMovimentacao = tipoMovimentacao;
    }

    /**
     * Inicializa os campos transientes a partir das entidades relacionadas.
     */
    public void inicializaTransientes() {
        // Obtém o Cargo através da Classe, Nível, Faixa.
        if (this.classeNivelFaixa != null) {
            // Copies the code back so the transient key matches what the import would have read
            // for this record.
            this.codigoClasseNivelFaixa = this.classeNivelFaixa.getCodigo();
            // Cargo is reached only through ClasseNivelFaixa, so a record without one leaves both
            // cargo and codigoCargo untouched.
            this.cargo = this.classeNivelFaixa.getCargo();

            if (this.cargo != null) {
                this.codigoCargo = this.cargo.getNumero();
            }

        }

        if (this.lotacao != null) {
            // A null lotacao leaves codigoLotacao with whatever value it had before.
            this.codigoLotacao = this.lotacao.getCodigo();
        }

        if (this.servidor != null) {
            // cpf and matricula must be set before getCodigo runs, because getCodigo reads them
            // through their getters.
            this.cpf = this.servidor.getCpf();
            this.matricula = this.servidor.getMatricula();
            // Always overwrites the stored code, unlike getCodigoHistorico, which builds it only
            // when null. It needs atoPessoal and dataAlteracao set.
            this.codigoHistorico = getCodigo();
        }
        if (this.historicoFuncional != null) {
            // Uses the getter so the entry record computes and caches its own code if it has not
            // stored one.
            this.setCodigoHistoricoEntrada(this.historicoFuncional.getCodigoHistorico());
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

    public Date getDataAlteracao() {
        return dataAlteracao;
    }

    public void setDataAlteracao(Date dataAlteracao) {
        this.dataAlteracao = dataAlteracao;
    }

    public int getLiquidacao() {
        return liquidacao;
    }

    public void setLiquidacao(int liquidacao) {
        this.liquidacao = liquidacao;
    }

    public Servidor getServidor() {
        return servidor;
    }

    public void setServidor(Servidor servidor) {
        this.servidor = servidor;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora unidadeGestora) {
        this.unidadeGestora = unidadeGestora;
    }

    public TipoAtoPessoal getAtoPessoal() {
        return atoPessoal;
    }

    public void setAtoPessoal(TipoAtoPessoal atoPessoal) {
        this.atoPessoal = atoPessoal;
    }

    public Cargo getCargo() {
        return cargo;
    }

    public void setCargo(Cargo cargo) {
        this.cargo = cargo;
    }

    public Lotacao getLotacao() {
        return lotacao;
    }

    public void setLotacao(Lotacao lotacao) {
        this.lotacao = lotacao;
    }

    public TipoRegimePrevidenciario getRegimePrevidenciario() {
        return regimePrevidenciario;
    }

    public void setRegimePrevidenciario(TipoRegimePrevidenciario regimePrevidenciario) {
        this.regimePrevidenciario = regimePrevidenciario;
    }

    public TipoMotivoInativacao getMotivoInativacao() {
        return motivoInativacao;
    }

    public void setMotivoInativacao(TipoMotivoInativacao motivoInativacao) {
        this.motivoInativacao = motivoInativacao;
    }

    public TipoRegimeTrabalho getRegimeTrabalho() {
        return regimeTrabalho;
    }

    public void setRegimeTrabalho(TipoRegimeTrabalho regimeTrabalho) {
        this.regimeTrabalho = regimeTrabalho;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getMatricula() {
        return matricula;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    public String getCodigoCargo() {
        return codigoCargo;
    }

    public void setCodigoCargo(String codigoCargo) {
        this.codigoCargo = codigoCargo;
    }

    public String getCodigoLotacao() {
        return codigoLotacao;
    }

    public void setCodigoLotacao(String codigoLotacao) {
        this.codigoLotacao = codigoLotacao;
    }

    public TipoVinculo getTipoVinculo() {
        return tipoVinculo;
    }

    public void setTipoVinculo(TipoVinculo tipoVinculo) {
        this.tipoVinculo = tipoVinculo;
    }

    public HistoricoFuncional getHistoricoFuncional() {
        return historicoFuncional;
    }

    public void setHistoricoFuncional(HistoricoFuncional historicoFuncional) {
        this.historicoFuncional = historicoFuncional;
    }

    // Two records are equal when servidor, dataAlteracao and atoPessoal match, the same columns as
    // the unique constraint. Both objects must be of exactly the same class.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final HistoricoFuncional other = (HistoricoFuncional) obj;
        if (this.servidor == null ? other.getServidor() != null : !this.servidor.equals(other.getServidor())) {
            return false;
        }
        if (this.dataAlteracao == null ? other.dataAlteracao != null : !this.dataAlteracao.equals(other.dataAlteracao)) {
            return false;
        }
        if (this.atoPessoal == null ? other.atoPessoal != null : !this.atoPessoal.equals(other.atoPessoal)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The three fields equals compares, not the transient matricula and cpf.
        int hash = 3;
        // With all three fields null the hash is 3*71 = 213, then 213*71 = 15123, then 15123*71 =
        // 1073733.
        hash = 71 * hash + (this.servidor != null ? this.servidor.hashCode() : 0);
        hash = 71 * hash + (this.dataAlteracao != null ? this.dataAlteracao.hashCode() : 0);
        hash = 71 * hash + (this.atoPessoal != null ? this.atoPessoal.hashCode() : 0);
        return hash;
    }

    // Binds the three natural-key values of obj, which must be a HistoricoFuncional, to the count
    // query. A non-zero result means a row with the same servidor, date and act type already
    // exists.
    public javax.persistence.Query getNamedQuery(Object obj, javax.persistence.EntityManager em) {
        HistoricoFuncional entity = (HistoricoFuncional) obj;
        Query q = em.createNamedQuery("HistoricoFuncional.naoDeveExistir");
        q.setParameter("servidor", entity.getServidor());
        q.setParameter("dataAlteracao", entity.getDataAlteracao());
        q.setParameter("tipoAtoPessoal", entity.getAtoPessoal());

        return q;
    }

    public String montaIdentificadorRegistro(String row) {

        try {
            // Converts the 1-based positions of the import annotations to substring indexes. For
            // example, CPF positions 22 to 32 become substring(21, 32), matricula 7 to 21 becomes
            // substring(6, 21), and the date 43 to 50 becomes substring(42, 50).
            return " Id: CPF Servidor " + row.substring(21, 32) + ", matrícula " + row.substring(6, 21)
                    + ", Data Movimentação " + row.substring(42, 50);

        } catch (Exception ex) {

            // Reached when the line is shorter than 50 characters or is null. A null row gives
            // "Linha do Arquivo [null]".
            return "Linha do Arquivo [" + row + "]";
        }

    }

    @Override
    public String toString() {
    	
		// A new formatter is created on each call because SimpleDateFormat instances are not safe
		// to share between threads. Both servidor and dataAlteracao must be non-null here.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        return "Servidor: "
                + this.getServidor().getCpf()
                + " Data Movimentação: "
                + dateFormat.format(this.getDataAlteracao());
    }
    
    public String getDataAlteracaoFormatada() {
    	
		// Produces the ten-character dd/MM/yyyy text used at the end of the history code. It needs
		// dataAlteracao to be non-null.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        return dateFormat.format(this.getDataAlteracao());
    }

    /**
     * Função que retorna o código do Histórico
     */
    protected String getCodigo() {
        // Plain concatenation with no separators. Matricula "123", CPF "456" and act number 7 give
        // "1234567" followed by the formatted date, and a null matricula or CPF is written as the
        // text "null".
        return getMatricula() + getCpf() + getAtoPessoal().getNumero() + this.getDataAlteracaoFormatada();
    }

    public String getCodigoHistorico() {
        // Builds the code lazily and caches it. Once set it is not rebuilt when servidor or the
        // date changes, only by setCodigoHistorico or inicializaTransientes.
        if (this.codigoHistorico == null && this.servidor != null) {
            // Refreshes cpf and matricula from servidor as a side effect, because getCodigo reads
            // those transient fields.
            this.cpf = this.servidor.getCpf();
            this.matricula = this.servidor.getMatricula();
            this.codigoHistorico = getCodigo();
        }

        return codigoHistorico;
    }

    public void setCodigoHistorico(String codigoHistorico) {
        this.codigoHistorico = codigoHistorico;
    }

    public String getCodigoHistoricoEntrada() {
        return codigoHistoricoEntrada;
    }

    public void setCodigoHistoricoEntrada(String codigoHistoricoEntrada) {
        this.codigoHistoricoEntrada = codigoHistoricoEntrada;
    }

    public ClasseNivelFaixa getClasseNivelFaixa() {
        return classeNivelFaixa;
    }

    public void setClasseNivelFaixa(ClasseNivelFaixa classeNivelFaixa) {
        this.classeNivelFaixa = classeNivelFaixa;
    }

    public String getCodigoClasseNivelFaixa() {
        return codigoClasseNivelFaixa;
    }

    public void setCodigoClasseNivelFaixa(String codigoClasseNivelFaixa) {
        this.codigoClasseNivelFaixa = codigoClasseNivelFaixa;
    }

    public Date getDataObito() {
        return dataObito;
    }

    public void setDataObito(Date dataObito) {
        this.dataObito = dataObito;
    }

    public String getDescricaoOutros() {
        return descricaoOutros;
    }

    public void setDescricaoOutros(String descricaoOutros) {
        this.descricaoOutros = descricaoOutros;
    }
}
