/*
 * Maps rows of the TCE.VIEW_CLASSE_NIVEL_FAIXA view, each tied to one ViewCargoSimplificado
 * through ID_CARGO and stamped with a reference month and year. Columns without an explicit name
 * take the persistence provider's default naming from the field names.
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
@Table(name = "VIEW_CLASSE_NIVEL_FAIXA",
       schema = "TCE")

public class ViewClasseNivelFaixa implements Serializable{

	private static final long serialVersionUID = 1L;
    
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(nullable = false)
	private long	    id;
    
    @Column(nullable = false)
	private short	    anoReferencia;

    @Column(nullable = false)
	private short	    mesReferencia;

    /**
     * No fetch type is set, so the ManyToOne default applies and loading a row also loads its
     * cargo.
     */
    @ManyToOne
    @JoinColumn(name = "ID_CARGO", nullable = false)
    private ViewCargoSimplificado cargo;
	
    /**
     * Length 8, the same width as numeroCargo in ViewFolhaPagamento and the 22-29 cargo range in
     * VantagemDesconto.
     */
    @Column(nullable = false, length = 8)
    private String numero;
    
    
	@Column(nullable = false, length = 20)
	private String codigo;
	
	@Column(nullable = false, length = 200)
	private String nomenclatura;
	
	/**
	 * Precision 19 with scale 2 allows up to 17 integer digits and two decimals; it is the only
	 * column here that may be null.
	 */
	@Column(precision = 19, scale = 2)
	private BigDecimal vencimentoBase;


	public short getAnoReferencia() {
		return anoReferencia;
	}


	public void setAnoReferencia(short anoReferencia) {
		this.anoReferencia = anoReferencia;
	}


	public ViewCargoSimplificado getCargo() {
		return cargo;
	}


	public void setCargo(ViewCargoSimplificado cargo) {
		this.cargo = cargo;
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


	public String getNomenclatura() {
		return nomenclatura;
	}


	public void setNomenclatura(String nomenclatura) {
		this.nomenclatura = nomenclatura;
	}


	public String getNumero() {
		return numero;
	}


	public void setNumero(String numero) {
		this.numero = numero;
	}


	public BigDecimal getVencimentoBase() {
		return vencimentoBase;
	}


	public void setVencimentoBase(BigDecimal vencimentoBase) {
		this.vencimentoBase = vencimentoBase;
	}
	
}
