/*
 * Maps TCE.VIEW_TIPO_FOLHA to an entity holding a database-generated key and the SAGRES folha
 * number.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "VIEW_TIPO_FOLHA", schema = "TCE")
public class ViewTipoFolha implements Serializable {

    private static long serialVersionUID = 1L;

    /**
     * Código do ViewTipoFolha.
     */
    @Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
    @Column(name = "ID_TIPOFOLHA", nullable = false)
    private Short id;

    /**
     * Número do tipo da folha SAGRES.
     */
    @Column(name = "NU_TIPOFOLHA", nullable = false)
    private int numero;

	/**
	 * id is a boxed Short filled by the identity column on insert, so it is null on an unsaved
	 * instance; numero is a primitive and defaults to 0.
	 */
	public Short getId() {
		return id;
	}

	public void setId(Short id) {
		this.id = id;
	}

	public int getNumero() {
		return numero;
	}

	public void setNumero(int numero) {
		this.numero = numero;
	}

    
}
