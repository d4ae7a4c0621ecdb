/*
 * Maps the database view VIEW_TIPO_ESCOLARIDADE in schema TCE to an entity with a
 * database-generated int id and a non-null int numero. Both fields are read and written through
 * plain getters and setters.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * View da Classe de Controle para o Tipo de Escolaridade (Compatível com o schema 2014).
 */
@Entity
@Table(name = "VIEW_TIPO_ESCOLARIDADE", schema = "TCE")
public class ViewTipoEscolaridade implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * With IDENTITY the database assigns the key on insert, so a new object keeps the int default
	 * 0 until it is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID_TIPOESCOLARIDADE", nullable = false)
	private int id;

	/**
	 * Número da escolaridade.
	 */
	@Column(name = "NU_TIPOESCOLARIDADE", nullable = false)
	private int numero;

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
