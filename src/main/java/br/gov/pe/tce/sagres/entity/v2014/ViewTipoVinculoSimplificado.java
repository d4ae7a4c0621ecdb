package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * View da Classe de Controle para o Tipo do Vínculo, só com o número (Compatível com o schema 2014).
 */
@Entity
@Table(name = "VIEW_TIPO_VINCULO", schema = "TCE")
public class ViewTipoVinculoSimplificado implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID_TIPOVINCULO", nullable = false)
	private int id;

	/**
	 * Número do Vínculo.
	 */
	@Column(name = "NU_TIPOVINCULO", nullable = false)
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
