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

@Entity
@Table(name="VIEW_HISTORICO_FUNCIONAL", schema="TCE")
public class ViewHistoricoFuncional implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * With AUTO the persistence provider chooses the generation strategy. The id is a primitive
	 * long, so an unsaved instance holds 0, not null.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	private long id;
	
	/**
	 * Ano da referência das informações.
	 */
	private short anoReferencia;
	
	/**
     * Mês da referência das informações.
     */
	private short mesReferencia;
	
	/**
     * Data da alteração do registro.
     */
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataAlteracao;
	
	/**
	 * Se este registro é ou não será apenas para 
	 * liquidação dos valores informados pelas folhas de pagamento.
	 * 0=Nao é apenas liquidação, 1=é apenas liquidação
	 */
	private int liquidacao;
	
	/**
     * A Matricula da servidor.
     */
    @Column(length=15)
    private String matricula;

    /**
     * O Cpf do servidor.
     */
    @Column(length=11)
    private String cpf;

    /**
     * Conjunto composto por letras (4 posições iniciais) e números (4 
     * posições posteriores).
     */
    @Column(length=8)
    private String codigoCargo;

    /**
     * Código da Lotação do servidor.
     */
    @Column(length=15)
    private String codigoLotacao;
	
    /**
     * A unidadeGestora do cargo.
     */
    @ManyToOne
    @JoinColumn(name="IDUNIDADEGESTORA")
    private ViewUnidadeGestora unidadeGestora;
    
    /**
     * Ato pessoal do Historico Funcional.
     */
    @ManyToOne
    @JoinColumn(name="IDATOPESSOAL")
    private ViewTipoAtoPessoal atoPessoal;
    
    /**
     * O cargo do servidor (HistoricoFuncional).
     */
    @ManyToOne
    @JoinColumn(name="IDCARGO")
    private ViewCargoSimplificado cargo;

    /**
     * Tipo de RegimePrevidenciario do HistoricoFuncional.
     */
    @ManyToOne
    @JoinColumn(name="IDREGIMEPREVIDENCIARIO")
    private ViewTipoRegimePrevidenciario regimePrevidenciario;

    /**
     * Tipo do Regime.
     */
    @ManyToOne
    @JoinColumn(name="IDREGIMETRABALHO")
    private ViewTipoRegimeTrabalho regimeTrabalho;

    /**
     * Tipo do Vinculo do cargo.
     */
    @ManyToOne
    @JoinColumn(name="IDTIPOVINCULO")
    private ViewTipoVinculoSimplificado tipoVinculo;
    
    /**
     * Código da Classe do cargo.
     */
    @Column(length=20)
    private String codigoClasseNivelFaixa;
    
    /**
     * Código do histórico.
     */
    @Column(length=46)
    private String codigoHistorico;
    
    /**
     * None of these joins sets nullable=false, so a record may have no movement type, no
     * inactivation reason, or neither.
     */
    @ManyToOne
    @JoinColumn(name="idTipoMovimentacao")
    private ViewTipoMovimentacao tipoMovimentacao;
    
    /**
     * This may be null. TIMESTAMP keeps the time of day along with the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataObito;
    
    @Column(length=100)
    private String descricaoOutros;
    
    @ManyToOne
    @JoinColumn(name="idTipoMotivoInativacao")
    private ViewTipoMotivoInativacao motivoInativacao;
    
    /**
     * Referência para o registro de inclusão no servidor correspondente a este
     */
    @ManyToOne
    @JoinColumn(name="IDHISTORICOFUNCIONALENTRADA")
    private ViewHistoricoFuncional historicoFuncional;
    
    
    
    public short getAnoReferencia() {
		return anoReferencia;
	}
	public void setAnoReferencia(short anoReferencia) {
		this.anoReferencia = anoReferencia;
	}

	public ViewTipoAtoPessoal getAtoPessoal() {
		return atoPessoal;
	}
	public void setAtoPessoal(ViewTipoAtoPessoal atoPessoal) {
		this.atoPessoal = atoPessoal;
	}
	
	public ViewCargoSimplificado getCargo() {
		return cargo;
	}
	public void setCargo(ViewCargoSimplificado cargo) {
		this.cargo = cargo;
	}

	public String getCodigoCargo() {
		return codigoCargo;
	}
	public void setCodigoCargo(String codigoCargo) {
		this.codigoCargo = codigoCargo;
	}

	public String getCodigoClasseNivelFaixa() {
		return codigoClasseNivelFaixa;
	}
	public void setCodigoClasseNivelFaixa(String codigoClasseNivelFaixa) {
		this.codigoClasseNivelFaixa = codigoClasseNivelFaixa;
	}
	
	public String getCodigoHistorico() {
		return codigoHistorico;
	}
	public void setCodigoHistorico(String codigoHistorico) {
		this.codigoHistorico = codigoHistorico;
	}
	
	public String getCodigoLotacao() {
		return codigoLotacao;
	}
	public void setCodigoLotacao(String codigoLotacao) {
		this.codigoLotacao = codigoLotacao;
	}

	public String getCpf() {
		return cpf;
	}
	public void setCpf(String cpf) {
		this.cpf = cpf;
	}
	/**
	 * The stored Date instance is returned as is, so changing it through this reference changes
	 * this entity's state.
	 */
	public Date getDataAlteracao() {
		return dataAlteracao;
	}
	public void setDataAlteracao(Date dataAlteracao) {
		this.dataAlteracao = dataAlteracao;
	}
	
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	/**
	 * @return the tipoMovimentacao
	 */
	public ViewTipoMovimentacao getTipoMovimentacao() {
		return tipoMovimentacao;
	}
	/**
	 * @param tipoMovimentacao the tipoMovimentacao to set
	 */
	public void setTipoMovimentacao(ViewTipoMovimentacao tipoMovimentacao) {
		this.tipoMovimentacao = tipoMovimentacao;
	}
	
	/**
	 * The field comment allows only 0 (not only liquidação) or 1 (only liquidação). The setter
	 * accepts any int, so callers must keep to those two values.
	 */
	public int getLiquidacao() {
		return liquidacao;
	}
	public void setLiquidacao(int liquidacao) {
		this.liquidacao = liquidacao;
	}
	public String getMatricula() {
		return matricula;
	}
	public void setMatricula(String matricula) {
		this.matricula = matricula;
	}
	public short getMesReferencia() {
		return mesReferencia;
	}
	public void setMesReferencia(short mesReferencia) {
		this.mesReferencia = mesReferencia;
	}


	public ViewTipoRegimeTrabalho getRegimeTrabalho() {
		return regimeTrabalho;
	}
	public void setRegimeTrabalho(ViewTipoRegimeTrabalho regimeTrabalho) {
		this.regimeTrabalho = regimeTrabalho;
	}
	public ViewTipoVinculoSimplificado getTipoVinculo() {
		return tipoVinculo;
	}
	public void setTipoVinculo(ViewTipoVinculoSimplificado tipoVinculo) {
		this.tipoVinculo = tipoVinculo;
	}
	public ViewUnidadeGestora getUnidadeGestora() {
		return unidadeGestora;
	}
	public void setUnidadeGestora(ViewUnidadeGestora unidadeGestora) {
		this.unidadeGestora = unidadeGestora;
	}
	/**
	 * @return the regimePrevidenciario
	 */
	public ViewTipoRegimePrevidenciario getRegimePrevidenciario() {
		return regimePrevidenciario;
	}
	/**
	 * @param regimePrevidenciario the regimePrevidenciario to set
	 */
	public void setRegimePrevidenciario(
			ViewTipoRegimePrevidenciario regimePrevidenciario) {
		this.regimePrevidenciario = regimePrevidenciario;
	}
	/**
	 * @return the dataObito
	 */
	public Date getDataObito() {
		return dataObito;
	}
	/**
	 * @param dataObito the dataObito to set
	 */
	public void setDataObito(Date dataObito) {
		this.dataObito = dataObito;
	}
	/**
	 * @return the descricaoOutros
	 */
	public String getDescricaoOutros() {
		return descricaoOutros;
	}
	/**
	 * @param descricaoOutros the descricaoOutros to set
	 */
	public void setDescricaoOutros(String descricaoOutros) {
		this.descricaoOutros = descricaoOutros;
	}
	/**
	 * @return the motivoInativacao
	 */
	public ViewTipoMotivoInativacao getMotivoInativacao() {
		return motivoInativacao;
	}
	/**
	 * @param motivoInativacao the motivoInativacao to set
	 */
	public void setMotivoInativacao(ViewTipoMotivoInativacao motivoInativacao) {
		this.motivoInativacao = motivoInativacao;
	}
	/**
	 * @return the historicoFuncional
	 */
	public ViewHistoricoFuncional getHistoricoFuncional() {
		// The reference points at another row of this same entity (IDHISTORICOFUNCIONALENTRADA).
		// It is optional, so this returns null when the column is empty. @ManyToOne fetches
		// eagerly by default, so loading one record also loads the record it points to, and that
		// record's own reference in turn.
		return historicoFuncional;
	}
	/**
	 * @param historicoFuncional the historicoFuncional to set
	 */
	public void setHistoricoFuncional(ViewHistoricoFuncional historicoFuncional) {
		this.historicoFuncional = historicoFuncional;
	}
	
}
