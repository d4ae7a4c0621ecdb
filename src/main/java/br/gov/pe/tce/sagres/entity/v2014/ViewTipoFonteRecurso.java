package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * View da Classe de Controle para o Tipo da Fonte de Recurso (Compatível com o schema 2014).
 */
@Entity
@Table(name = "VIEW_TIPO_FONTERECURSO", schema = "TCE")
public class ViewTipoFonteRecurso implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID_TIPOFONTERECURSO", nullable = false)
	private int id;

	/**
	 * Número da fonte de recurso.
	 */
	@Column(name = "NU_TIPOFONTERECURSO", nullable = false)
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
