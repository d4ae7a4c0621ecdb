/*
 * Maps TCE.VIEW_TIPO_ATOPESSOAL to an entity whose key is supplied rather than generated, carrying
 * a numero and an optional link to a movement type that is loaded together with it.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Classe de Controle para o Tipo do Ato Pessoal (Compatível com o schema 2014).
 */
@Entity
@Table(name = "VIEW_TIPO_ATOPESSOAL", schema = "TCE")
public class ViewTipoAtoPessoal implements Serializable {

	private static long serialVersionUID = 1L;

	/**
	 * Código do Ato Pessoal.
	 */
	@Id
	@Basic(optional = false)
	@Column(name = "ID_TIPOATOPESSOAL", nullable = false)
	private int id;
	
	/**
	 * Número do ato pessoal.
	 */
	@Column(name = "NU_TIPOATOPESSOAL", nullable = false)
	private int numero;

	/**
	 * EAGER fetch loads the ViewTipoMovimentacao whenever this entity is loaded; because the join
	 * column is nullable, a type may have no movement, and the getter then returns null.
	 */
	@ManyToOne(targetEntity = ViewTipoMovimentacao.class, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_TIPOMOVIMENTACAO", referencedColumnName = "ID_TIPOMOVIMENTACAO", nullable = true)
	private ViewTipoMovimentacao tipoMovimentacao;
	
	public ViewTipoMovimentacao getTipoMovimentacao() {
		return tipoMovimentacao;
	}

	public void setTipoMovimentacao(ViewTipoMovimentacao tipoMovimentacao) {
		this.tipoMovimentacao = tipoMovimentacao;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNumero() {
		return numero;
	}

	public void setNumero(int numero) {
		this.numero = numero;
	}
}
