/*
 * Maps the TCE.TIPO_ATOPESSOAL lookup table, whose rows pair a descricao with a numero and may
 * point to a TipoMovimentacao. The named query lists the rows ordered by numero, and toString
 * renders the pair.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "TIPO_ATOPESSOAL", schema = "TCE")
@NamedQueries(@NamedQuery(name = "TipoAtoPessoal.orderByNumero", query = "select e from TipoAtoPessoal e order by numero "))
public class TipoAtoPessoal extends EntityTCE {
	private static final long serialVersionUID = 1L;
	/**
	 * No generator is declared, so the id must be set before the entity is persisted.
	 */
	@Id
	@Basic(optional = false)
	@Column(name = "ID_TIPOATOPESSOAL", nullable = false)
	private int id;
	@NotEmpty(message = "A descrição do tipo ato pessoal é de preenchimento obrigatório.")
	@Length(max = 100, message = "A descrição do tipo ato pessoal deve ter no máximo 100 caracteres.")
	@Column(name = "DE_TIPOATOPESSOAL", nullable = false, length = 100)
	private String descricao;
	@Column(name = "NU_TIPOATOPESSOAL", nullable = false)
	private int numero;

	/**
	 * Nullable and eagerly fetched; a null value means this act type has no TipoMovimentacao
	 * linked.
	 */
	@ManyToOne(targetEntity = TipoMovimentacao.class, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_TIPOMOVIMENTACAO", referencedColumnName = "ID_TIPOMOVIMENTACAO", nullable = true)
	@ForeignKey(name = "FK_TIPOATOPESSOAL_TIPOMOVIMENTACAO")
	private TipoMovimentacao tipoMovimentacao;

	public TipoMovimentacao getTipoMovimentacao() {
		return tipoMovimentacao;
	}

	public void setTipoMovimentacao(TipoMovimentacao tipoMovimentacao) {
		this.tipoMovimentacao = tipoMovimentacao;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getNumero() {
		return numero;
	}

	public void setNumero(int numero) {
		this.numero = numero;
	}

	@Override
	public String toString() {
		// A numero of 3 with descricao Posse prints as "3 - Posse".
		return this.getNumero() + " - " + this.getDescricao();
	}

}
