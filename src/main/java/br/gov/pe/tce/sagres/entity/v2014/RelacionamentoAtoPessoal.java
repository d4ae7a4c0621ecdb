/*
 * Maps TCE.RELACIONAMENTO_ATOPESSOAL, where each row links two TipoAtoPessoal records, one in an
 * entrada role and one in a saida role, through two foreign keys to the same table. Both links are
 * optional and loaded lazily, and the id comes from the database identity column.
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

import org.hibernate.annotations.ForeignKey;

/**
 * The persistent class for the RELACIONAMENTO_ATOPESSOAL database table.
 * 
 */
@Entity
@Table(name="RELACIONAMENTO_ATOPESSOAL", schema="TCE")
@NamedQueries({
    // The query takes the entity's own name and returns every row, with no filter and no ordering.
    @NamedQuery(name = "RelacionamentoAtoPessoal",
		query = "select e from RelacionamentoAtoPessoal e")
})
public class RelacionamentoAtoPessoal extends EntityTCE {

	private static long serialVersionUID = 2L;


	// Integer rather than int, so the id stays null until the database assigns it on insert.
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Basic(optional=false)
	@Column(name="ID_RELACIONAMENTO_ATOPESSOAL", nullable=false)
	private Integer id;
	
	// Both associations target TipoAtoPessoal; separate join columns and key names keep the two
	// roles apart, and a null column leaves that side unset.
	@ManyToOne(targetEntity=TipoAtoPessoal.class, fetch=FetchType.LAZY)
	@JoinColumn(name="ID_TIPOATOPESSOAL_ENTRADA", referencedColumnName="ID_TIPOATOPESSOAL", nullable=true)
	@ForeignKey(name="FK_RELACIONAMENTO_ATOPESSOAL_TIPOATOPESSOAL_ENTRADA")
	private TipoAtoPessoal tipoAtoPessoalEntrada;
	
	@ManyToOne(targetEntity=TipoAtoPessoal.class, fetch=FetchType.LAZY)
	@JoinColumn(name="ID_TIPOATOPESSOAL_SAIDA", referencedColumnName="ID_TIPOATOPESSOAL", nullable=true)
	@ForeignKey(name="FK_RELACIONAMENTO_ATOPESSOAL_TIPOATOPESSOAL_SAIDA")
	private TipoAtoPessoal tipoAtoPessoalSaida;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	public static void setSerialVersionUID(long aSerialVersionUID) {
		serialVersionUID = aSerialVersionUID;
	}


	public TipoAtoPessoal getTipoAtoPessoalEntrada() {
		return this.tipoAtoPessoalEntrada;
	}

	public void setTipoAtoPessoalEntrada(TipoAtoPessoal tipoAtoPessoalEntrada) {
		this.tipoAtoPessoalEntrada = tipoAtoPessoalEntrada;
	}

	public TipoAtoPessoal getTipoAtoPessoalSaida() {
		return this.tipoAtoPessoalSaida;
	}

	public void setTipoAtoPessoalSaida(TipoAtoPessoal tipoAtoPessoalSaida) {
		this.tipoAtoPessoalSaida = tipoAtoPessoalSaida;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
}
