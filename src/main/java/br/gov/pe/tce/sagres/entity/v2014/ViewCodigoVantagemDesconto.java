package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Maps the TCE view VIEW_CODIGO_VANTAGEM_DESCONTO, one row per code and reference month.
 */
@Entity
@Table(name = "VIEW_CODIGO_VANTAGEM_DESCONTO",
       schema = "TCE")

public class ViewCodigoVantagemDesconto implements Serializable{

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
	 * descricao is the only column here that may be NULL.
	 */
	@Column(length = 100)
	private String descricao;
	
	/**
	 * The 6-character length matches the code span, positions 48 to 53, of the VantagemDesconto
	 * import line.
	 */
	@Column(nullable = false, length = 6)
	private String numero;
	
	private short tipoVantagemDesconto;
	
	/**
	 * obrigatorio is held as a short, not a boolean. This class gives its values no meaning.
	 */
	@Column(nullable = false)
	private short obrigatorio;

	/**
	 * @return the anoReferencia
	 */
	public short getAnoReferencia() {
		return anoReferencia;
	}

	/**
	 * @param anoReferencia the anoReferencia to set
	 */
	public void setAnoReferencia(short anoReferencia) {
		this.anoReferencia = anoReferencia;
	}

	/**
	 * @return the descricao
	 */
	public String getDescricao() {
		return descricao;
	}

	/**
	 * @param descricao the descricao to set
	 */
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the mesReferencia
	 */
	public short getMesReferencia() {
		return mesReferencia;
	}

	/**
	 * @param mesReferencia the mesReferencia to set
	 */
	public void setMesReferencia(short mesReferencia) {
		this.mesReferencia = mesReferencia;
	}

	/**
	 * @return the numero
	 */
	public String getNumero() {
		return numero;
	}

	/**
	 * @param numero the numero to set
	 */
	public void setNumero(String numero) {
		this.numero = numero;
	}

	/**
	 * @return the obrigatorio
	 */
	public short getObrigatorio() {
		return obrigatorio;
	}

	/**
	 * @param obrigatorio the obrigatorio to set
	 */
	public void setObrigatorio(short obrigatorio) {
		this.obrigatorio = obrigatorio;
	}

	/**
	 * @return the tipoVantagemDesconto
	 */
	public short getTipoVantagemDesconto() {
		return tipoVantagemDesconto;
	}

	/**
	 * @param tipoVantagemDesconto the tipoVantagemDesconto to set
	 */
	public void setTipoVantagemDesconto(short tipoVantagemDesconto) {
		this.tipoVantagemDesconto = tipoVantagemDesconto;
	}
	
}
