/*
 * Maps a closed reference period of TCE.CVD as a year and month pair with an identity key; the
 * class only carries data and its validation.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

/**
 * Competência (mês e ano de referência) já fechada. Tratamento de Dados consulta e apaga estas
 * linhas ao excluir dados importados e ao retornar à competência anterior.
 */
@Entity
@Table(name = "CVD", schema = "TCE")
public class Cvd extends EntityTCE {

    private static long serialVersionUID = 1L;

    /**
     * Primitive int, so an unsaved instance reads 0 until the identity column assigns its value.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_CVD", nullable = false)
    private int id;

    @NotNull(message = "O ano de referência é de preenchimento obrigatório.")
    @Column(name = "DT_ANOREFERENCIA", nullable = false)
    private Short anoReferencia;

    @NotNull(message = "O mês de referência é de preenchimento obrigatório.")
    @Column(name = "DT_MESREFERENCIA", nullable = false)
    private Short mesReferencia;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(Short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }
}
