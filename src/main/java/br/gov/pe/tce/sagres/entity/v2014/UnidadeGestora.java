/*
 * Maps a managing unit to TCE.UGestora with a database-generated key, a required reference year
 * and month, a required code of up to six characters, a required description of up to 80
 * characters, and an optional starting year and month. The reference-period, code and description
 * setters pass old and new values to the inherited changeSupport, while the id and starting-period
 * setters only assign. Equality and hashing rest on the key alone, and toString returns the code,
 * so the unit is displayed by its code.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * The named query "UnidadeGestora.orderById" returns every unit sorted by the id field.
 */
@Entity
@Table(name = "UGestora", schema = "TCE")
@NamedQueries({ @NamedQuery(name = "UnidadeGestora.orderById", query = "select e from UnidadeGestora e order by id ") })
public class UnidadeGestora extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_UGestora", nullable = false)
    private Integer idUnidadeGestora;

    // Range accepts years 2000 through 2020 inclusive, so 2021 fails with the given message;
    // NotNull is needed as well because Range lets null through.
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 80, message = "A descrição deve ter no máximo 80 caracteres.")
    @Column(name = "de_UGestora", length = 80)
    private String descricao;

    @NotEmpty(message = "O código da UG é um campo de preenchimento obrigatório.")
    @Length(max = 6, message = "O código da UG pode ter no máximo 6 caracteres.")
    @Column(name = "nu_UGestora", length = 6)
    private String codigoUG;

    // Unlike the reference period, the starting year and month carry only Range, so null passes
    // validation and the columns accept nulls.
    @Range(min = 2000, max = 2020, message = "O ano inicial informado é inválido.")
    @Column(name = "dt_AnoInicial")
    private Short anoInicial;

    @Range(min = 1, max = 12, message = "O mês inicial informado é inválido.")
    @Column(name = "dt_MesInicial")
    private Short mesInicial;

    public UnidadeGestora() {
    }

    public UnidadeGestora(Integer idUGestora) {
        this.idUnidadeGestora = idUGestora;
    }

    // Takes primitive shorts that autobox into the Short fields, so the reference period built
    // here is never null, while descricao and codigoUG are left null.
    public UnidadeGestora(Integer idUGestora, short dtAnoReferencia, short dtMesReferencia) {
        this.idUnidadeGestora = idUGestora;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
    }

    public void setIdUnidadeGestora(Integer idUnidadeGestora) {
        this.idUnidadeGestora = idUnidadeGestora;
    }

    // The old value is read before the assignment so the event carries both; swapping those two
    // steps would report the new value as both old and new.
    public void setAnoReferencia(Short anoReferencia) {
        Short oldAnoReferencia = this.anoReferencia;
        this.anoReferencia = anoReferencia;
        changeSupport.firePropertyChange("anoReferencia", oldAnoReferencia, anoReferencia);
    }

    public void setMesReferencia(Short mesReferencia) {
        Short oldMesReferencia = this.mesReferencia;
        this.mesReferencia = mesReferencia;
        changeSupport.firePropertyChange("mesReferencia", oldMesReferencia, mesReferencia);
    }

    public Integer getIdUnidadeGestora() {
        return idUnidadeGestora;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public String getDescricao() {
        return this.descricao;
    }

    public String getCodigoUG() {
        return this.codigoUG;
    }

    public void setDescricao(String newValue) {
        String oldValue = descricao;
        descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public void setCodigoUG(String newValue) {
        String oldValue = codigoUG;
        codigoUG = newValue;
        changeSupport.firePropertyChange("codigoUG", oldValue, newValue);
    }

    public Short getAnoInicial() {
        return this.anoInicial;
    }

    public Short getMesInicial() {
        return this.mesInicial;
    }

    public void setAnoInicial(Short anoInicial) {
        this.anoInicial = anoInicial;
    }

    public void setMesInicial(Short mesInicial) {
        this.mesInicial = mesInicial;
    }

    // Uses only the key, so id 5 hashes to 5 and an unsaved instance with a null id hashes to 0;
    // changing the id while the object sits in a hash set leaves it under the wrong bucket.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (getIdUnidadeGestora() != null) ? getIdUnidadeGestora().hashCode() : 0;
        return hash;
    }

    // instanceof also admits subclasses. Ids decide: 7 and 7 give true, null and 7 give false, 7
    // and null give false through Integer.equals, and two null ids fall through to true.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof UnidadeGestora)) {
            return false;
        }

        UnidadeGestora other = (UnidadeGestora) object;

        //noinspection RedundantIfStatement
        if ((getIdUnidadeGestora() == null && other.getIdUnidadeGestora() != null) || (getIdUnidadeGestora() != null && !idUnidadeGestora.equals(other.idUnidadeGestora))) {
            return false;
        }

        return true;
    }

    // Returns the code alone, which is null until setCodigoUG is called.
    @Override
    public String toString() {
        return getCodigoUG();
    }
}
