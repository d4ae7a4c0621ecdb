package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * View da Classe de Controle para o Tipo da Situação Funcional (Compatível com o schema 2014).
 */
@Entity
@Table(name = "VIEW_TIPO_SITUACAOFUNCIONAL", schema = "TCE")
public class ViewTipoSituacaoFuncional implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID_TIPOSITUACAOFUNCIONAL", nullable = false)
	private int id;

	/**
	 * Número da situação funcional.
	 */
	@Column(name = "NU_TIPOSITUACAOFUNCIONAL", nullable = false)
	private short numero;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public short getNumero() {
		return numero;
	}

	public void setNumero(short numero) {
		this.numero = numero;
	}

}
