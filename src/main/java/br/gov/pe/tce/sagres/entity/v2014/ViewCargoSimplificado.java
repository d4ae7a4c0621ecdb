package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * View do Cargo, só com o código (Compatível com o schema 2014).
 */
@Entity
@Table(name = "VIEW_CARGO", schema = "TCE")
public class ViewCargoSimplificado implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(nullable = false)
	private int id;

	/**
	 * Conjunto composto por letras (4 posições iniciais) e números (4 posições posteriores).
	 */
	@Column(nullable = false, length = 8)
	private String numero;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

}
