/*
 * Maps the TCE view VIEW_CARGO for reading. Each instance holds a cargo's code, name and weekly
 * hours for one reference year and month. It reaches its schooling type and its management unit
 * through many-to-one joins. Fields without an explicit column name map to view columns of the
 * same name under JPA's default naming, while both joins name their columns explicitly.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Maps the TCE view VIEW_CARGO, one row per cargo and reference month.
 */
@Entity
@Table(name = "VIEW_CARGO", schema = "TCE")
public class ViewCargo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * With GenerationType.AUTO the provider chooses the key strategy; rows read from the view
	 * arrive with their stored id.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(nullable = false)
	private int id;

	/**
	 * Year and month are shorts, which can hold values up to 32767; values such as 2014 and 12 fit
	 * well within that limit.
	 */
	@Column(nullable = false)
	private short anoReferencia;

	@Column(nullable = false)
	private short mesReferencia;

	/**
	 * Conjunto composto por letras (4 posições iniciais) e números (4 posições posteriores).
	 */
	@Column(nullable = false, length = 8)
	private String numero;

	/**
	 * Descrição do cargo função ou emprego.
	 */
	@Column(nullable = false, length = 200)
	private String nome;

	/**
	 * Carga horária semanal.
	 */
	@Column(nullable = false)
	private int cargaHoraria;

	/**
	 * A many-to-one join with the JPA default of eager fetching, so loading a ViewCargo also loads
	 * its schooling type through IDTIPOESCOLARIDADE.
	 */
	@ManyToOne
	@JoinColumn(name = "IDTIPOESCOLARIDADE", nullable = false)
	private ViewTipoEscolaridade tipoEscolaridade;

	/**
	 * The management unit is also fetched eagerly, through IDUNIDADEGESTORA, and the column is
	 * declared NOT NULL.
	 */
	@ManyToOne
	@JoinColumn(name = "IDUNIDADEGESTORA", nullable = false)
	private ViewUnidadeGestora unidadeGestora;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public short getAnoReferencia() {
		return anoReferencia;
	}

	public void setAnoReferencia(short anoReferencia) {
		this.anoReferencia = anoReferencia;
	}

	public short getMesReferencia() {
		return mesReferencia;
	}

	public void setMesReferencia(short mesReferencia) {
		this.mesReferencia = mesReferencia;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public int getCargaHoraria() {
		return cargaHoraria;
	}

	public void setCargaHoraria(int cargaHoraria) {
		this.cargaHoraria = cargaHoraria;
	}

	public ViewTipoEscolaridade getTipoEscolaridade() {
		return tipoEscolaridade;
	}

	public void setTipoEscolaridade(ViewTipoEscolaridade tipoEscolaridade) {
		this.tipoEscolaridade = tipoEscolaridade;
	}

	public ViewUnidadeGestora getUnidadeGestora() {
		return unidadeGestora;
	}

	public void setUnidadeGestora(ViewUnidadeGestora unidadeGestora) {
		this.unidadeGestora = unidadeGestora;
	}

}
