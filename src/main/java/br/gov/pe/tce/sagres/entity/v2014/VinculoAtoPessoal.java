/*
 * Maps TCE.VINCULO_ATOPESSOAL, a link table in which each row pairs one TipoVinculo with one
 * TipoAtoPessoal. Unlike the View entities beside it, it extends EntityTCE and references the
 * non-view types. Both sides are required and fetched eagerly, so loading a row also loads the two
 * types it joins.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.ForeignKey;

/**
 * Representa o vínculo entre o tipo do ato pessoal e o tipo do vínculo, criando
 * uma representação correta da informação.
 */

@Entity
@Table(name = "VINCULO_ATOPESSOAL", schema = "TCE")
public class VinculoAtoPessoal extends EntityTCE {

	private static long serialVersionUID = 1L;

	/**
	 * The id comes from the identity column and reads 0 until the row is inserted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "ID_VINCULOATOPESSOAL", nullable = false)
	private int id;

	@ManyToOne(targetEntity = TipoVinculo.class, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_TIPOVINCULO", referencedColumnName = "ID_TIPOVINCULO", nullable = false)
	@ForeignKey(name = "FK_VINCULOATOPESSOAL_TIPOVINCULO")
	private TipoVinculo tipoVinculo;

	@ManyToOne(targetEntity = TipoAtoPessoal.class, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_TIPOATOPESSOAL", referencedColumnName = "ID_TIPOATOPESSOAL", nullable = false)
	@ForeignKey(name = "FK_VINCULOATOPESSOAL_TIPOATOPESSOAL")
	private TipoAtoPessoal atoPessoal;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public static void setSerialVersionUID(long aSerialVersionUID) {
		serialVersionUID = aSerialVersionUID;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public TipoAtoPessoal getAtoPessoal() {
		return atoPessoal;
	}

	public void setAtoPessoal(TipoAtoPessoal atoPessoal) {
		this.atoPessoal = atoPessoal;
	}

	/**
	 * The annotations declare no unique rule on the pair, so the same vínculo and ato pessoal can
	 * appear in several rows unless the database prevents it.
	 */
	public TipoVinculo getTipoVinculo() {
		return tipoVinculo;
	}

	public void setTipoVinculo(TipoVinculo tipoVinculo) {
		this.tipoVinculo = tipoVinculo;
	}

}
