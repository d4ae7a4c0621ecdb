package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Classe de Controle para o Tipo do Vínculo (Compatível com o schema 2014).
 */
@Entity
@Table(name = "VIEW_TIPO_VINCULO", schema = "TCE")
public class ViewTipoVinculo implements Serializable {

	private static long serialVersionUID = 1L;

	/**
	 * Código do Vínculo.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID_TIPOVINCULO", nullable = false)
	private int id;

	/**
	 * Número do Vínculo.
	 */
	@Column(name = "NU_TIPOVINCULO", nullable = false)
	private int numero;
	
	/**
	 * Informa se exige vencimento Base de acordo com Sagres.
	 * */
	@Column(name = "ST_VENCIMENTOBASE", nullable = false)
	private boolean exigeVencimentoBase;
	
	/**
	 * Loaded eagerly with each vínculo. The join is nullable, so getSituacaoFuncional returns null
	 * when ID_TIPOSITUACAOFUNCIONAL is empty.
	 */
	@ManyToOne(targetEntity = ViewTipoSituacaoFuncional.class, fetch=FetchType.EAGER)
    @JoinColumn(name="ID_TIPOSITUACAOFUNCIONAL",referencedColumnName="ID_TIPOSITUACAOFUNCIONAL", nullable = true)
	private ViewTipoSituacaoFuncional situacaoFuncional;

	/**
	 * @return the id
	 */
	public int getId() {
		// The id comes from IDENTITY and is a primitive int, so an unsaved instance holds 0.
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the numero
	 */
	public int getNumero() {
		return numero;
	}

	/**
	 * @param numero the numero to set
	 */
	public void setNumero(int numero) {
		this.numero = numero;
	}

	/**
	 * @return the exigeVencimentoBase
	 */
	public boolean isExigeVencimentoBase() {
		// ST_VENCIMENTOBASE is declared not null. The primitive boolean is false on a new instance
		// until it is set.
		return exigeVencimentoBase;
	}

	/**
	 * @param exigeVencimentoBase the exigeVencimentoBase to set
	 */
	public void setExigeVencimentoBase(boolean exigeVencimentoBase) {
		this.exigeVencimentoBase = exigeVencimentoBase;
	}

	/**
	 * @return the situacaoFuncional
	 */
	public ViewTipoSituacaoFuncional getSituacaoFuncional() {
		return situacaoFuncional;
	}

	/**
	 * @param situacaoFuncional the situacaoFuncional to set
	 */
	public void setSituacaoFuncional(ViewTipoSituacaoFuncional situacaoFuncional) {
		this.situacaoFuncional = situacaoFuncional;
	}

}
