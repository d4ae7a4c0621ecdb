package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Maps VIEW_VANTAGEM_DESCONTO in schema TCE. Each row is one vantagem or desconto of a servidor in
 * a folha for a reference year and month.
 */
@Entity
@Table(name = "VIEW_VANTAGEM_DESCONTO", schema = "TCE")
public class ViewVantagemDesconto implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(nullable = false)
    private long id;

    /**
     * Ano da referência das informações.
     */
    @Column(nullable = false)
    private short anoReferencia;

    /**
     * Mês da referência das informações.
     */
    @Column(nullable = false)
    private short mesReferencia;

    /**
     * matricula do servidor.
     */
    @Column(nullable = false, length = 15)
    private String matricula;

    /**
     * Conjunto composto por letra (4 posições iniciais) e número (4 posições posteriores) que indicam o código do cargo do servidor.
     */
    @Column(nullable = false, length = 8)
    private String numeroCargo;

    /**
     * O cpf do servidor.
     */
    @Column(nullable = false, length = 11)
    private String cpf;

    /**
     * Mês referente a folha à que o vencimento/vantagem/desconto pertencem.
     */
    @Column(nullable = false)
    private int mesFolha;

    /**
     * Ano referente a folha à que o vencimento/vantagem/desconto pertencem.
     */
    @Column(nullable = false)
    private int anoFolha;

    /**
     * Código que identifica a vantagem ou desconto informado.
     */
    @Column(nullable = false, length = 6)
    private String codigoCodigoVantagemDesconto;
    
    /**
     * This join is required and points at the ID column of the referenced entity. The plain string
     * codigoCodigoVantagemDesconto is stored as well, and nothing in this class keeps the two in
     * agreement.
     */
    @ManyToOne
    @JoinColumn(name = "IDCODIGOVANTAGEMDESCONTO", referencedColumnName = "ID", nullable = false)
    private ViewCodigoVantagemDescontoSimplificado codigoVantagemDesconto;

    /**
     * Valor da vantagem ou desconto a que o servidor perceberá (receberá de forma remuneratória ou não).
     */
    @Column(name = "VL_VANTAGEMDESCONTO", precision = 19, scale = 2)
    private BigDecimal valor;

    /**
     * Breve descrição utilizada para justificar a inclusão/exclusão da vantagem/ desconto no sistema.
     */
    private String justificativa;

    /**
     * Identifica se o vencimento/vantagem/desconto pertence à folha geral, décimo terceiro (D), rescisão contratual (R), atrasado (A) ou complementar (C).
     */
    @Column(nullable = false, name="IDTIPOFOLHA")
    private short tipoFolha;

    public int getAnoFolha() {
        return anoFolha;
    }

    public void setAnoFolha(int anoFolha) {
        this.anoFolha = anoFolha;
    }

    public short getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    public String getCodigoCodigoVantagemDesconto() {
        return codigoCodigoVantagemDesconto;
    }

    public void setCodigoCodigoVantagemDesconto(String codigoCodigoVantagemDesconto) {
        this.codigoCodigoVantagemDesconto = codigoCodigoVantagemDesconto;
    }

    public ViewCodigoVantagemDescontoSimplificado getCodigoVantagemDesconto() {
		return codigoVantagemDesconto;
	}
    
    public void setCodigoVantagemDesconto(
			ViewCodigoVantagemDescontoSimplificado codigoVantagemDesconto) {
		this.codigoVantagemDesconto = codigoVantagemDesconto;
	}

	public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMatricula() {
        return matricula;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    /**
     * The folha period (mesFolha/anoFolha) is stored separately from the reference period
     * (mesReferencia/anoReferencia), and the two may differ.
     */
    public int getMesFolha() {
        return mesFolha;
    }

    public void setMesFolha(int mesFolha) {
        this.mesFolha = mesFolha;
    }

    public short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    public String getNumeroCargo() {
        return numeroCargo;
    }

    public void setNumeroCargo(String numeroCargo) {
        this.numeroCargo = numeroCargo;
    }

    /**
     * IDTIPOFOLHA is kept as a raw short, not as a ViewTipoFolha reference. Its type matches
     * ViewTipoFolha's Short id.
     */
    public short getTipoFolha() {
        return tipoFolha;
    }

    public void setTipoFolha(short tipoFolha) {
        this.tipoFolha = tipoFolha;
    }

    /**
     * precision 19 with scale 2 allows 17 integer digits and 2 decimals; for example, 1234.5 is
     * stored as 1234.50. The column is not marked non-null, so valor may be null.
     */
    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String justificativa) {
        this.justificativa = justificativa;
    }

}
