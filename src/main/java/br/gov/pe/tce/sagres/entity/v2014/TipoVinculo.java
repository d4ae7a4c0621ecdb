/*
 * Maps a type of employment bond to TCE.TIPO_VINCULO: a database-generated key, a required
 * description of up to 70 characters, a required number, a flag stored in ST_VENCIMENTOBASE, and
 * an optional many-to-one link to TipoSituacaoFuncional through ID_TIPOSITUACAOFUNCIONAL. A named
 * JPQL query lists the rows ordered by number, and toString joins number and description for
 * display.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.validation.constraints.Digits;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * Classe de entidade que contém informações sobre um tipo de vinculo de
 * servidor com a administração pública.
 * 
 */
@Entity
@Table(name = "TIPO_VINCULO", schema = "TCE")
@NamedQueries({
// Unfiltered, so callers running it by name get every row sorted ascending by numero.
@NamedQuery(name = "TipoVinculo.orderByNumero", query = "select e from TipoVinculo e order by numero ")
})
public class TipoVinculo extends EntityTCE {

	private static long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID_TIPOVINCULO", nullable = false)
    private int id;

    @NotEmpty(message = "A descrição do cargo é de preenchimento obrigatório.")
    @Length(max = 70, message = "A descrição deve ter no máximo 70 caracteres.")
    @Column(name = "DE_TIPOVINCULO", nullable = false, length = 70)
    private String descricao;

    @NotNull(message = "O número do vínculo é de preenchimento obrigatório.")
    @Digits(integer = 40, fraction = 0, message = "O número do vínculo deve ter no máximo 50 caracteres.")
    @Column(name = "NU_TIPOVINCULO", nullable = false)
    private int numero;

    // A primitive boolean, so a flag that was never set is false and is written as false, which
    // keeps the not-null column filled.
    @Column(name = "ST_VENCIMENTOBASE", nullable = false)
    private boolean exigeVencimentoBase;

    // With LAZY fetch the related row is loaded only when first accessed, which needs an open
    // persistence context if it was not loaded earlier. nullable = true allows a bond type with no
    // functional situation, and the ForeignKey annotation names the constraint Hibernate generates
    // in the schema.
    @ManyToOne(targetEntity = TipoSituacaoFuncional.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_TIPOSITUACAOFUNCIONAL", referencedColumnName = "ID_TIPOSITUACAOFUNCIONAL", nullable = true)
    @ForeignKey(name = "FK_TIPOVINCULO_TIPOSITUACAOFUNCIONAL")
    private TipoSituacaoFuncional situacaoFuncional;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public static void setSerialVersionUID(long aSerialVersionUID) {
		serialVersionUID = aSerialVersionUID;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getNumero() {
		return numero;
	}

	public void setNumero(int numero) {
		this.numero = numero;
	}

	public boolean isExigeVencimentoBase() {
		return exigeVencimentoBase;
	}

	public void setExigeVencimentoBase(boolean exigeVencimentoBase) {
		this.exigeVencimentoBase = exigeVencimentoBase;
	}

	public TipoSituacaoFuncional getSituacaoFuncional() {
		return situacaoFuncional;
	}

	public void setSituacaoFuncional(TipoSituacaoFuncional situacaoFuncional) {
		this.situacaoFuncional = situacaoFuncional;
	}

	// Same format as TipoMovimentacao, e.g. 2 and "Efetivo" give "2 - Efetivo".
	@Override
	public String toString() {
		return getNumero() + " - " + getDescricao();
	}
}
