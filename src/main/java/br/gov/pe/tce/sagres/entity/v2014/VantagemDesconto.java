/*
 * Persists one vantagem or desconto line of a FolhaPagamento in TCE.VANTAGEM_DESCONTO, with one
 * row allowed per pair of code and folha. The transient fields tie fixed character ranges to
 * property paths on FolhaPagamento or CodigoVantagemDesconto through @AtributoChave, and valor and
 * justificativa take their own ranges through @AtributoSimples. inicializaTransientes copies those
 * key values back from the loaded associations. getNamedQuery counts rows that share the unique
 * pair, and getValorFormatado and toString render the row.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import br.gov.pe.tce.sagres.importacao.AtributoChave;
import br.gov.pe.tce.sagres.importacao.AtributoSimples;
import br.gov.pe.tce.sagres.importacao.MapeamentoIndireto;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;

/**
 * Tabela das Vantagens e Descontos
 **/
@Entity
@Table(name = "VANTAGEM_DESCONTO",
       schema = "TCE",
       uniqueConstraints = @UniqueConstraint(columnNames = { "ID_CODIGOVANTAGEMDESCONTO","ID_FOLHAPAGAMENTO" }))
@NamedQueries(value = {
        @NamedQuery(name = "VantagemDesconto.orderById",
                    query = "select e from VantagemDesconto e order by id "),
        @NamedQuery(name = "VantagemDesconto.naoDeveExistir",
                    query = "select count(*) from VantagemDesconto obj where obj.codigoVantagemDesconto = :codigoVantagemDesconto and obj.folha = :folha")
        
})
public class VantagemDesconto extends EntityTCE implements Serializable {

    // Set by the database identity column on insert; it reads 0 before the entity is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID_VANTAGEMDESCONTO", nullable = false)
    private int id;

    // As a Short wrapper, a missing year stays null and fails @NotNull with this message, where a
    // primitive would hold 0.
    @NotNull(message="O ano de referência é de preenchimento obrigatório.")
    @Column(name = "DT_ANOREFERENCIA", nullable = false)
    private Short anoReferencia;

    @NotNull(message="O mês de referência é de preenchimento obrigatório.")
    @Column(name = "DT_MESREFERENCIA", nullable = false)
    private Short mesReferencia;
    
    // The ranges abut, each inicio one past the previous fim: 7-21, 22-29, 30-40, 41-42, 43-46,
    // 47, 48-53, then 54-69 and 70-169. Counted inclusively, 7 to 21 is 15 positions, the
    // matricula length in ViewFolhaPagamento.
    @Transient
    @AtributoChave(inicio=7, fim=21, classeAlvo=FolhaPagamento.class, mapeamento="servidor.matricula", nomeCampo="Matricula ou inscrição previdenciária")
    private String matricula;
    
    @Transient
    @AtributoChave(inicio=22, fim=29, classeAlvo=FolhaPagamento.class, mapeamento="cargo.numero", nomeCampo="Código de identificação do cargo função ou emprego")
    private String numeroCargo;
    
    @Transient
    @AtributoChave(inicio=30, fim=40, classeAlvo=FolhaPagamento.class, mapeamento="servidor.cpf", nomeCampo="Nº do CPF do servidor ou pensionista")
    private String cpf;
 
    @Transient
    @AtributoChave(inicio=41, fim=42, classeAlvo=FolhaPagamento.class, mapeamento="mesFolha", nomeCampo="Mês de folha")
    private Integer mesFolha;
    
    @Transient
    @AtributoChave(inicio=43, fim=46, classeAlvo=FolhaPagamento.class, mapeamento="anoFolha", nomeCampo="Ano de folha")
    private Integer anoFolha;
    
    // Primitive int, so it reads 0 until set, unlike the Integer month and year keys; its range is
    // the single position 47.
    @Transient
    @AtributoChave(inicio=47, fim=47, classeAlvo=FolhaPagamento.class, mapeamento="tipoFolha.numero", nomeCampo="Tipo de folha")
    private int tipoFolha;

    // Lazy, so it may hold an uninitialized proxy; inicializaTransientes and toString navigate
    // through it and then need an open persistence context.
    @ManyToOne(targetEntity = FolhaPagamento.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_FOLHAPAGAMENTO", referencedColumnName = "ID_FOLHAPAGAMENTO", nullable = false)
    @ForeignKey(name="FK_VANTAGEMDESCONTO_FOLHAPAGAMENTO")
    @MapeamentoIndireto
    private FolhaPagamento folha;

    // Forms the unique pair with folha and is loaded eagerly, unlike folha.
    @OneToOne(targetEntity = CodigoVantagemDesconto.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_CODIGOVANTAGEMDESCONTO", referencedColumnName = "ID_CODIGOVANTAGEMDESCONTO", nullable = false)
    @ForeignKey(name="FK_VANTAGEMDESCONTO_CODIGOVANTAGEMDESCONTO")
    @MapeamentoIndireto
    private CodigoVantagemDesconto codigoVantagemDesconto;
    
    // Positions 48 to 53 give 6 characters, the numero length in ViewCodigoVantagemDesconto.
    @Transient
    @AtributoChave(inicio=48, fim=53, classeAlvo=CodigoVantagemDesconto.class, mapeamento="numero", nomeCampo="Código da Vantagem ou Desconto")
    private String codigoCodigoVantagemDesconto;

    // Nullable; getValorFormatado turns a null value into an empty string.
    @Column(name = "VL_VANTAGEMDESCONTO", nullable = true)
    @AtributoSimples(inicio=54, fim=69, nomeCampo="Valor da Vantagem ou Desconto")
    private BigDecimal valor;

    @Column(name = "DE_JUSTIFICATIVA", nullable = true)
    @AtributoSimples(inicio=70, fim=169, nomeCampo="Justificativa de não utilização")
    private String justificativa;

     
    public Short getAnoReferencia() {
        return anoReferencia;
    }

    
    public void setAnoReferencia(Short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    
    public CodigoVantagemDesconto getCodigoVantagemDesconto() {
        return codigoVantagemDesconto;
    }

    
    public void setCodigoVantagemDesconto(CodigoVantagemDesconto codigoVantagemDesconto) {
        this.codigoVantagemDesconto = codigoVantagemDesconto;
    }

    
    public FolhaPagamento getFolha() {
        return folha;
    }

    
    public void setFolha(FolhaPagamento folha) {
        this.folha = folha;
    }

    
    public int getId() {
        return id;
    }

    
    public void setId(int id) {
        this.id = id;
    }

    
    public String getJustificativa() {
        return justificativa;
    }

    
    public void setJustificativa(String justificativa) {
        this.justificativa = justificativa;
    }

     
    public Short getMesReferencia() {
        return mesReferencia;
    }

    
    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    
    public BigDecimal getValor() {
        return valor;
    }

    
    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }
    
    
	public Integer getAnoFolha() {
		return anoFolha;
	}

	public void setAnoFolha(Integer anoFolha) {
		this.anoFolha = anoFolha;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getMatricula() {
		return matricula;
	}

	public void setMatricula(String matricula) {
		this.matricula = matricula;
	}

	public Integer getMesFolha() {
		return mesFolha;
	}

	public void setMesFolha(Integer mesFolha) {
		this.mesFolha = mesFolha;
	}

	public String getNumeroCargo() {
		return numeroCargo;
	}

	public void setNumeroCargo(String numeroCargo) {
		this.numeroCargo = numeroCargo;
	}

	public int getTipoFolha() {
		return tipoFolha;
	}

	public void setTipoFolha(int tipoFolha) {
		this.tipoFolha = tipoFolha;
	}
	
	// Reads obj, not this instance, and the cast throws ClassCastException for any other type. The
	// count covers the same (code, folha) pair as the unique constraint, so a result above zero
	// means a matching row already exists; set both associations on obj first.
	public Query getNamedQuery(Object obj, EntityManager em) {
        VantagemDesconto entity = (VantagemDesconto) obj;
        Query q = em.createNamedQuery("VantagemDesconto.naoDeveExistir");
        q.setParameter("codigoVantagemDesconto", entity.getCodigoVantagemDesconto());
        q.setParameter("folha", entity.getFolha());
        return q;
    }

	public String getCodigoCodigoVantagemDesconto() {
		return codigoCodigoVantagemDesconto;
	}

	public void setCodigoCodigoVantagemDesconto(String codigoCodigoVantagemDesconto) {
		this.codigoCodigoVantagemDesconto = codigoCodigoVantagemDesconto;
	}
	
	// A null valor gives ""; otherwise the BigDecimal's toString text, such as 1234.50, goes to
	// UtilsSagres.formataMonetario.
	public String getValorFormatado() {
		if (valor != null)
			return UtilsSagres.formataMonetario(valor.toString());
		else return "";
	}

	// Nothing here is null-checked, so folha, its servidor and codigoVantagemDesconto must be set;
	// the output looks like "Servidor: <cpf>, Mês: <mes>, Ano: <ano>, Código:
	// <numero>/<descricao>".
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Servidor: ");
		sb = sb.append(this.getFolha().getServidor().getCpf())
				.append(", ").append("Mês: ").append(this.getMesReferencia())
				.append(", ").append("Ano: ").append(this.getAnoReferencia())
				.append(", ").append("Código: ").append(this.getCodigoVantagemDesconto().getNumero()).append("/").append(this.getCodigoVantagemDesconto().getDescricao());
		
		return sb.toString();
	}

	// Reverses the key mapping by refilling the transient keys from the associations, over the
	// same property paths their @AtributoChave entries name. A null association skips its block
	// and leaves those fields as they were.
	public void inicializaTransientes() {
		
		// Only folha is checked; its servidor, cargo and tipoFolha must be non-null too.
		if (folha != null) {
			cpf = folha.getServidor().getCpf();
			matricula = folha.getServidor().getMatricula();
			numeroCargo = folha.getCargo().getNumero();
			mesFolha = folha.getMesFolha();
			anoFolha = folha.getAnoFolha();
			tipoFolha = folha.getTipoFolha().getId().shortValue();
		}
				
		if (codigoVantagemDesconto != null) {
			codigoCodigoVantagemDesconto = codigoVantagemDesconto.getNumero();
		}
	}


}
