/*
 * Maps rows of the TCE.VIEW_FOLHA_PAGAMENTO view. Each row carries the matricula, cargo number,
 * cpf and folha month and year that VantagemDesconto uses as its FolhaPagamento key, plus links to
 * ViewUnidadeGestora, ViewTipoFolha and ViewTipoFonteRecurso and two calculation bases.
 */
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

@Entity
@Table(name = "VIEW_FOLHA_PAGAMENTO",
       schema = "TCE")

public class ViewFolhaPagamento implements Serializable{

	private static final long serialVersionUID = 1L;
    
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(nullable = false)
	private long	    id;
    
    /**
     * The widths 15, 8 and 11 of matricula, numeroCargo and cpf match the key ranges 7-21, 22-29
     * and 30-40 of VantagemDesconto, counted inclusively.
     */
    @Column(nullable = false, length = 15)
	private String    matricula;

    @Column(nullable = false, length = 8)
	private String    numeroCargo;
	
    @Column(nullable = false, length = 11)
	private String    cpf;

    /**
     * The reference period is held as short, while mesFolha and anoFolha below are int; the two
     * pairs are separate columns.
     */
    @Column(nullable = false)
	private short	    anoReferencia;

    @Column(nullable = false)
	private short	    mesReferencia;

    /**
     * Primitive and non-null, so a null value coming from the view would fail on load, because an
     * int cannot hold null.
     */
    @Column(nullable = false)
	private int	    mesFolha;

    @Column(nullable = false)
	private int	    anoFolha;
    
    /**
     * Joined on IDUNIDADEGESTORA, without the underscore the other join columns use; the name must
     * match the view's column exactly.
     */
    @ManyToOne(targetEntity = ViewUnidadeGestora.class)
    @JoinColumn(name = "IDUNIDADEGESTORA", nullable = false)
    private ViewUnidadeGestora unidadeGestora;
    
    /**
     * With no fetch type set, these ManyToOne links load eagerly with each row.
     */
    @ManyToOne
    @JoinColumn(name = "ID_TIPOFOLHA", nullable = false)
    private ViewTipoFolha tipoFolha;

    @ManyToOne
    @JoinColumn(name = "ID_FONTERECURSO", nullable = false)
    private ViewTipoFonteRecurso fonteRecurso;
	
    @Column(nullable = false)
    private int cargaHoraria;
    
    /**
     * Precision 19, scale 2 and non-null: always two decimals, with up to 17 integer digits.
     */
    @Column(nullable = false, precision = 19, scale = 2)
	private BigDecimal bcContribPrevidenciaria;

    @Column(nullable = false, precision = 19, scale = 2)
	private BigDecimal bcImpostoRenda;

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

	public BigDecimal getBcContribPrevidenciaria() {
		return bcContribPrevidenciaria;
	}

	public void setBcContribPrevidenciaria(BigDecimal bcContribPrevidenciaria) {
		this.bcContribPrevidenciaria = bcContribPrevidenciaria;
	}

	public BigDecimal getBcImpostoRenda() {
		return bcImpostoRenda;
	}

	public void setBcImpostoRenda(BigDecimal bcImpostoRenda) {
		this.bcImpostoRenda = bcImpostoRenda;
	}

	public int getCargaHoraria() {
		return cargaHoraria;
	}

	public void setCargaHoraria(int cargaHoraria) {
		this.cargaHoraria = cargaHoraria;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public ViewTipoFonteRecurso getFonteRecurso() {
		return fonteRecurso;
	}

	public void setFonteRecurso(ViewTipoFonteRecurso fonteRecurso) {
		this.fonteRecurso = fonteRecurso;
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

	public ViewTipoFolha getTipoFolha() {
		return tipoFolha;
	}

	public void setTipoFolha(ViewTipoFolha tipoFolha) {
		this.tipoFolha = tipoFolha;
	}

	public ViewUnidadeGestora getUnidadeGestora() {
		return unidadeGestora;
	}

	public void setUnidadeGestora(ViewUnidadeGestora unidadeGestora) {
		this.unidadeGestora = unidadeGestora;
	}
	
}
